package com.tencent.liteav.demo.superplayer.ui.player;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Replacement for the SuperPlayer kit's float window: a view holding the picture's place. The kit's
 * float controls are not rebuilt; they call the kept callback.
 */
public class FloatPlayer extends FrameLayout {

    private final TXCloudVideoView mVideoView;
    private Player.Callback mCallback;

    public FloatPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        mVideoView = new TXCloudVideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TXCloudVideoView getFloatVideoView() {
        return mVideoView;
    }

    public void setCallback(Player.Callback callback) {
        mCallback = callback;
    }
}
