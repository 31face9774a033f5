package com.tencent.rtmp;

import android.graphics.Bitmap;

/**
 * Stand-in for the LiteAV SDK's live player; live streams play through TXVodPlayer here, so only the
 * snapshot listener and the type that NetWatcher takes are kept.
 */
public class TXLivePlayer {

    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bmp);
    }
}
