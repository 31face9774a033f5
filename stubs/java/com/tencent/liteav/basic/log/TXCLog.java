package com.tencent.liteav.basic.log;

import android.util.Log;

/**
 * Stand-in for the LiteAV SDK's logger: writes to android.util.Log.
 */
public class TXCLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
