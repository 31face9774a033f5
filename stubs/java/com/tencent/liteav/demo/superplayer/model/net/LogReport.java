package com.tencent.liteav.demo.superplayer.model.net;

import android.util.Log;

/**
 * Replacement for the SuperPlayer kit's usage report: the report server is not rebuilt, so the
 * report is logged.
 */
public class LogReport {

    private static final LogReport sInstance = new LogReport();

    public static LogReport getInstance() {
        return sInstance;
    }

    public void uploadLogs(String action, long usedTime, int fileId) {
        Log.i("LogReport", action + " usedTime=" + usedTime + " fileId=" + fileId);
    }
}
