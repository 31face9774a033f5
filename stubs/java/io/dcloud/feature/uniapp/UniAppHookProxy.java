package io.dcloud.feature.uniapp;

import android.app.Application;

/**
 * Stand-in for the uni-app runtime's app hook: the runtime creates the plugin's hook class at app
 * start and calls onCreate in the main process, onSubProcessCreate in others.
 */
public interface UniAppHookProxy {

    void onCreate(Application application);

    void onSubProcessCreate(Application application);
}
