package com.tencent.liteav.demo.superplayer.ui.player;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.liteav.demo.superplayer.SuperPlayerDef.PlayerState;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef.PlayerType;

/**
 * Replacement for the SuperPlayer kit's window-mode controls: a line showing the title, state and
 * progress it is given. hide() hides the line and a tap shows it again. The kit's control buttons
 * are not rebuilt.
 */
public class WindowPlayer extends FrameLayout {

    private Player.Callback mCallback;
    private final TextView mInfo;
    private String mTitle = "";
    private PlayerState mState = PlayerState.INIT;
    private PlayerType mType = PlayerType.VOD;
    private long mCurrent;
    private long mDuration;

    public WindowPlayer(Context context) {
        super(context);
        mInfo = new TextView(context);
        mInfo.setTextColor(Color.WHITE);
        mInfo.setBackgroundColor(0x80000000);
        addView(mInfo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> mInfo.setVisibility(VISIBLE));
    }

    /**
     * The callback is only kept: nothing in this stub calls it, where the kit's control buttons
     * and gestures report through it.
     */
    public void setCallback(Player.Callback callback) {
        mCallback = callback;
    }

    public void hide() {
        mInfo.setVisibility(GONE);
    }

    public void updateTitle(String title) {
        mTitle = title;
        refresh();
    }

    public void updatePlayState(PlayerState state) {
        mState = state;
        refresh();
    }

    public void updatePlayType(PlayerType type) {
        mType = type;
        refresh();
    }

    public void updateVideoProgress(long current, long duration) {
        mCurrent = current;
        mDuration = duration;
        refresh();
    }

    protected void refresh() {
        String progress = mType == PlayerType.LIVE ? "LIVE" : mCurrent + "/" + mDuration + "s";
        mInfo.setText(mTitle + "  " + mState + "  " + progress + describeMore());
    }

    protected String describeMore() {
        return "";
    }
}
