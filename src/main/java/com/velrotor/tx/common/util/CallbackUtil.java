/*
 * Wraps a result in a fastjson object with either a numeric code or a string type, adds data only
 * when it is non-null, and hands it to a uni-app JS callback; a null callback makes each method a
 * no-op.
 */
package com.velrotor.tx.common.util;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.List;

/**
 * 封装回调的具体实现
 */
public class CallbackUtil {

    public static void onCallback(int code, Object data, UniJSCallback callback) {
        if (callback != null) {
            JSONObject object = new JSONObject();
            object.put("code", code);
            if (data != null) {
                object.put("data", data);
            }
            callback.invoke(object);
        }
    }

    public static void onCallback(String type, Object data, UniJSCallback callback) {
        if (callback != null) {
            JSONObject object = new JSONObject();
            object.put("type", type);
            if (data != null) {
                object.put("data", data);
            }
            callback.invoke(object);
        }
    }

    /**
     * Uses invokeAndKeepAlive so the same callback can receive further events, unlike the one-shot
     * invoke in the two methods above.
     */
    public static void onKeepAliveCallback(String type, Object data, UniJSCallback callback) {
        if (callback != null) {
            JSONObject object = new JSONObject();
            object.put("type", type);
            if (data != null) {
                object.put("data", data);
            }
            callback.invokeAndKeepAlive(object);
        }
    }

    public static void onKeepAliveCallbacks(
            String type, Object data, List<UniJSCallback> callbacks) {
        // Each callback goes through onKeepAliveCallback, so each one gets its own newly built
        // JSON object; a null or empty list does nothing.
        if (callbacks != null && callbacks.size() > 0) {
            for (UniJSCallback callback : callbacks) {
                onKeepAliveCallback(type, data, callback);
            }
        }
    }
}
