/*
 * Wraps fastjson getters so that a null object or an absent key returns the caller's default. Only
 * absence triggers the default. A key present with a null value goes to the fastjson getter, which
 * gives 0, false or null. A value that cannot be converted, such as "abc" for an int, makes
 * fastjson throw.
 */
package com.velrotor.tx.common.util;

import com.alibaba.fastjson.JSONObject;

/**
 * 从 JSONObject 中取值，键不存在时返回默认值
 */
public class JsonUtil {

    /**
     * Example: {"n":"5"} with key "n" gives 5 through fastjson's string conversion, while {} gives
     * def.
     */
    public static int getIntValue(JSONObject object, String key, int def) {
        if (object != null && object.containsKey(key)) {
            return object.getIntValue(key);
        }
        return def;
    }

    public static byte getByteValue(JSONObject object, String key, byte def) {
        if (object != null && object.containsKey(key)) {
            return object.getByteValue(key);
        }
        return def;
    }

    public static boolean getBooleanValue(JSONObject object, String key, boolean def) {
        if (object != null && object.containsKey(key)) {
            return object.getBooleanValue(key);
        }
        return def;
    }

    public static long getLongValue(JSONObject object, String key, long def) {
        if (object != null && object.containsKey(key)) {
            return object.getLongValue(key);
        }
        return def;
    }

    public static float getFloatValue(JSONObject object, String key, float def) {
        if (object != null && object.containsKey(key)) {
            return object.getFloatValue(key);
        }
        return def;
    }

    public static double getDoubleValue(JSONObject object, String key, double def) {
        if (object != null && object.containsKey(key)) {
            return object.getDoubleValue(key);
        }
        return def;
    }

    public static short getShortValue(JSONObject object, String key, short def) {
        if (object != null && object.containsKey(key)) {
            return object.getShortValue(key);
        }
        return def;
    }

    /**
     * fastjson turns non-string values into text here, so a stored 12 comes back as "12".
     */
    public static String getString(JSONObject object, String key, String def) {
        if (object != null && object.containsKey(key)) {
            return object.getString(key);
        }
        return def;
    }

    /**
     * fastjson decodes a string value as base64 here, so def is returned only when the key is
     * missing.
     */
    public static byte[] getBytes(JSONObject object, String key, byte[] def) {
        if (object != null && object.containsKey(key)) {
            return object.getBytes(key);
        }
        return def;
    }
}
