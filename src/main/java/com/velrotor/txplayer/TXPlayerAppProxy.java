/*
 * Runs when the uni-app Application is created: it initialises the super player plugin with that
 * Application, then sets CheckUtil.enable to true.
 */
package com.velrotor.txplayer;

import android.app.Application;

import com.velrotor.tx.common.util.CheckUtil;
import com.velrotor.tx.superplayer.TXSuperPlayerPlugin;

import io.dcloud.feature.uniapp.UniAppHookProxy;

public class TXPlayerAppProxy implements UniAppHookProxy {

    @Override
    public void onCreate(Application mApplication) {
        TXSuperPlayerPlugin.initPlugin(mApplication);
        CheckUtil.enable = true;
    }

    /**
     * Left empty, so sub-processes neither initialise the plugin nor set CheckUtil.enable.
     */
    @Override
    public void onSubProcessCreate(Application mApplication) {
    }
}
