/*
 * Prepares the plugin: it initialises DBUtil, which stores playback positions, sets render mode 0,
 * then registers the module and component names used from JS.
 */
package com.velrotor.tx.superplayer;

import android.content.Context;

import com.tencent.liteav.demo.superplayer.SuperPlayerGlobalConfig;
import com.velrotor.tx.common.util.DBUtil;

import io.dcloud.feature.uniapp.UniSDKEngine;

public class TXSuperPlayerPlugin {

    public static void initPlugin(Context context) {
        DBUtil.getInstance().init(context);

        SuperPlayerGlobalConfig.getInstance().renderMode = 0;

        // A registration failure is only logged, so initialisation carries on.
        try {
            UniSDKEngine.registerUniModule("TX-SuperPlayer", TXSuperPlayerModule.class);
            UniSDKEngine.registerUniComponent("tx_super_player", TXSuperPlayerComponent.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
