package io.dcloud.feature.uniapp.common;

/**
 * Stand-in for the uni-app runtime's module base class; the runtime forwards the page activity's
 * destruction to it.
 */
public class UniModule {

    public void onActivityDestroy() {
    }
}
