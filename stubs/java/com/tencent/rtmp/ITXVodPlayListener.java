package com.tencent.rtmp;

import android.os.Bundle;

/**
 * Stand-in for the LiteAV SDK's listener of TXVodPlayer events (TXLiveConstants codes).
 */
public interface ITXVodPlayListener {

    void onPlayEvent(TXVodPlayer player, int event, Bundle param);
}
