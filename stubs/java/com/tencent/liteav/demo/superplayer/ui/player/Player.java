package com.tencent.liteav.demo.superplayer.ui.player;

import com.tencent.liteav.demo.superplayer.SuperPlayerDef;
import com.tencent.liteav.demo.superplayer.model.entity.VideoQuality;

/**
 * Replacement for the SuperPlayer kit's player controls: what their buttons and gestures call.
 */
public interface Player {

    /**
     * Only Callback is declared here; the kit's Player also declares the control methods (show,
     * hide, state and progress updates) that its player views implement.
     */
    interface Callback {

        void onSwitchPlayMode(SuperPlayerDef.PlayerMode playerMode);

        void onBackPressed(SuperPlayerDef.PlayerMode playMode);

        void onFloatPositionChange(int x, int y);

        void onPause();

        void onResume();

        void onSeekTo(int position);

        void onResumeLive();

        void onDanmuToggle(boolean isOpen);

        void onSnapshot();

        void onQualityChange(VideoQuality quality);

        void onSpeedChange(float speedLevel);

        void onMirrorToggle(boolean isMirror);

        void onHWAccelerationToggle(boolean isAccelerate);
    }
}
