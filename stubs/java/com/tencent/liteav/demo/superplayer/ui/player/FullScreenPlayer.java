package com.tencent.liteav.demo.superplayer.ui.player;

import android.content.Context;

import com.tencent.liteav.demo.superplayer.model.entity.PlayImageSpriteInfo;
import com.tencent.liteav.demo.superplayer.model.entity.PlayKeyFrameDescInfo;
import com.tencent.liteav.demo.superplayer.model.entity.VideoQuality;

import java.util.List;

/**
 * Replacement for the SuperPlayer kit's full-screen controls: as the window controls, with the
 * current quality shown and the quality list, sprite and key frames kept. The kit's control
 * buttons are not rebuilt.
 */
public class FullScreenPlayer extends WindowPlayer {

    private List<VideoQuality> mQualities;
    private VideoQuality mQuality;
    private PlayImageSpriteInfo mSpriteInfo;
    private List<PlayKeyFrameDescInfo> mKeyFrames;

    public FullScreenPlayer(Context context) {
        super(context);
    }

    public void setVideoQualityList(List<VideoQuality> qualities) {
        mQualities = qualities;
        refresh();
    }

    public void updateVideoQuality(VideoQuality quality) {
        mQuality = quality;
        refresh();
    }

    public void updateImageSpriteInfo(PlayImageSpriteInfo info) {
        mSpriteInfo = info;
    }

    public void updateKeyFrameDescInfo(List<PlayKeyFrameDescInfo> list) {
        mKeyFrames = list;
    }

    @Override
    protected String describeMore() {
        return mQuality == null ? "" : "  " + mQuality.title;
    }
}
