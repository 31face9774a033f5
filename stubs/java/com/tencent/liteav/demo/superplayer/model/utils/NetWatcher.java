package com.tencent.liteav.demo.superplayer.model.utils;

import android.content.Context;
import android.widget.Toast;

import com.tencent.rtmp.TXLivePlayer;

/**
 * Replacement for the SuperPlayer kit's network watcher of a live stream: it counts the loadings
 * between start and stop, and the third tells the user that the network is poor.
 */
public class NetWatcher {

    private final Context mContext;
    private boolean mWatching;
    private int mLoadingCount;

    public NetWatcher(Context context) {
        mContext = context;
    }

    public void start(String url, TXLivePlayer player) {
        mWatching = true;
        mLoadingCount = 0;
    }

    public void stop() {
        mWatching = false;
    }

    public void enterLoading() {
        if (mWatching && ++mLoadingCount == 3) {
            Toast.makeText(mContext, "当前网络较差，播放可能卡顿", Toast.LENGTH_SHORT).show();
        }
    }

    public void exitLoading() {
    }
}
