/*
 * Registers uni-app module methods that change the player's global settings and drive the shared
 * float window through TXSuperPlayerManager. initGlobalConfig copies only the keys present into
 * SuperPlayerGlobalConfig. The callback and click methods are gated by CheckUtil.enable and report
 * an onError event when it is off.
 */
package com.velrotor.tx.superplayer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.liteav.demo.superplayer.SuperPlayerGlobalConfig;
import com.velrotor.tx.common.util.CallbackUtil;
import com.velrotor.tx.common.util.CheckUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class TXSuperPlayerModule extends UniModule {

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }

    @UniJSMethod
    public void initGlobalConfig(JSONObject object) {
        // A null object is ignored. Missing keys leave earlier values in the process-wide config,
        // so settings add up across calls.
        if (object != null) {
            if (object.containsKey("renderMode")) {
                SuperPlayerGlobalConfig.getInstance().renderMode = object.getIntValue("renderMode");
            }
            if (object.containsKey("maxCacheItem")) {
                SuperPlayerGlobalConfig.getInstance().maxCacheItem = object.getIntValue("maxCacheItem");
            }
            if (object.containsKey("enableFloatWindow")) {
                SuperPlayerGlobalConfig.getInstance().enableFloatWindow = object.getBooleanValue("enableFloatWindow");
            }
            if (object.containsKey("enableHWAcceleration")) {
                SuperPlayerGlobalConfig.getInstance().enableHWAcceleration = object.getBooleanValue("enableHWAcceleration");
            }
            if (object.containsKey("playShiftDomain")) {
                SuperPlayerGlobalConfig.getInstance().playShiftDomain = object.getString("playShiftDomain");
            }
            if (object.containsKey("floatViewRect")) {
                // The rectangle's fields are mapped by name and later read by showFloatWindow for
                // the overlay's position and size.
                SuperPlayerGlobalConfig.getInstance().floatViewRect = JSON.toJavaObject(object.getJSONObject("floatViewRect"), SuperPlayerGlobalConfig.TXRect.class);
            }
        }
    }

    @UniJSMethod
    public void setFloatWindowCallback(UniJSCallback jsCallback) {
        if (!CheckUtil.enable) {
            CallbackUtil.onKeepAliveCallback("onError", CheckUtil.msg, jsCallback);
            return;
        }
        TXSuperPlayerManager.getInstance().setFloatWindowCallback(jsCallback);
    }

    @UniJSMethod
    public void clickFloatWindow(UniJSCallback jsCallback) {
        if (!CheckUtil.enable) {
            CallbackUtil.onKeepAliveCallback("onError", CheckUtil.msg, jsCallback);
            return;
        }
        // On success the passed callback is not used; events go to the callback registered through
        // setFloatWindowCallback.
        TXSuperPlayerManager.getInstance().closeFloatWindowByView();
    }

    @UniJSMethod
    public void setURLschemes(String url) {
        // Replaces the URL reported in float-window callbacks until the next playWithModel sets it
        // again.
        TXSuperPlayerManager.getInstance().URLschemes = url;
    }
}
