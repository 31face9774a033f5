package com.tencent.liteav.demo.superplayer.model;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.liteav.demo.superplayer.SuperPlayerDef.PlayerMode;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef.PlayerState;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef.PlayerType;
import com.tencent.liteav.demo.superplayer.SuperPlayerGlobalConfig;
import com.tencent.liteav.demo.superplayer.SuperPlayerModel;
import com.tencent.liteav.demo.superplayer.model.entity.VideoQuality;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the SuperPlayer kit's player: keeps state, mode and type over one TXVodPlayer and
 * turns the engine's events into the observer's, with progress once a second while a VOD plays.
 */
public class SuperPlayerImpl implements ITXVodPlayListener {

    private static final SuperPlayerObserver NO_OBSERVER = new SuperPlayerObserver() {
    };

    private final TXVodPlayer mVodPlayer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SuperPlayerObserver mObserver = NO_OBSERVER;
    private PlayerState mState = PlayerState.INIT;
    private PlayerMode mMode = PlayerMode.WINDOW;
    private PlayerType mType = PlayerType.VOD;
    private String mSource;
    private VideoQuality mSwitchingQuality;

    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            if (mState == PlayerState.PLAYING && mType == PlayerType.VOD) {
                mObserver.onPlayProgress((long) mVodPlayer.getCurrentPlaybackTime(), (long) mVodPlayer.getDuration());
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public SuperPlayerImpl(Context context, TXCloudVideoView videoView) {
        mVodPlayer = new TXVodPlayer(context);
        mVodPlayer.setPlayerView(videoView);
        mVodPlayer.setVodListener(this);
    }

    public void play(String url) {
        boolean live = url != null && (url.startsWith("rtmp://") || url.endsWith(".flv"));
        setPlayerType(live ? PlayerType.LIVE : PlayerType.VOD);
        start(url, 0);
    }

    /**
     * appId and pSign are ignored and the fileId itself is handed to the engine as its source,
     * unlike the kit, which first asks the cloud service for the file's play url.
     */
    public void play(int appId, String fileId, String pSign) {
        setPlayerType(PlayerType.VOD);
        start(fileId, 0);
    }

    public void play(int appId, List<SuperPlayerModel.SuperPlayerURL> multiURLs, int defaultIndex) {
        List<VideoQuality> qualities = new ArrayList<>();
        for (SuperPlayerModel.SuperPlayerURL item : multiURLs) {
            qualities.add(new VideoQuality(item.qualityName, item.url));
        }
        VideoQuality defaultQuality = qualities.get(defaultIndex);
        mObserver.onVideoQualityListChange(qualities, defaultQuality);
        play(defaultQuality.url);
    }

    private void setPlayerType(PlayerType type) {
        if (type != mType) {
            mType = type;
            mObserver.onPlayerTypeChange(type);
        }
    }

    private void start(String source, float startTime) {
        mHandler.removeCallbacks(mProgress);
        mSource = source;
        if (TextUtils.isEmpty(source)) {
            mVodPlayer.stopPlay(true);
            Bundle param = new Bundle();
            param.putString(TXLiveConstants.EVT_DESCRIPTION, "播放地址为空");
            onPlayEvent(mVodPlayer, -1, param);
            return;
        }
        mState = PlayerState.LOADING;
        mObserver.onPlayLoading();
        mVodPlayer.enableHardwareDecode(SuperPlayerGlobalConfig.getInstance().enableHWAcceleration);
        mVodPlayer.setStartTime(startTime);
        mVodPlayer.startVodPlay(source);
    }

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        switch (event) {
            case TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED:
                mObserver.onPlayPrepared(Uri.parse(mSource).getLastPathSegment());
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
                mState = PlayerState.PLAYING;
                mObserver.onPlayBegin();
                mObserver.onPlaying();
                if (mSwitchingQuality != null) {
                    mObserver.onSwitchStreamEnd(true, mType, mSwitchingQuality);
                    mSwitchingQuality = null;
                }
                mHandler.post(mProgress);
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_END:
                mState = PlayerState.END;
                mObserver.onPlayStop();
                break;
            default:
                // An error: the source is empty (-1) or could not be played.
                mState = PlayerState.END;
                if (mSwitchingQuality != null) {
                    mObserver.onSwitchStreamEnd(false, mType, mSwitchingQuality);
                    mSwitchingQuality = null;
                }
                mObserver.onError(event, param.getString(TXLiveConstants.EVT_DESCRIPTION));
                break;
        }
    }

    public void pause() {
        if (mState == PlayerState.PLAYING) {
            mHandler.removeCallbacks(mProgress);
            mVodPlayer.pause();
            mState = PlayerState.PAUSE;
            mObserver.onPlayPause();
        }
    }

    public void resume() {
        if (mState == PlayerState.PAUSE) {
            mVodPlayer.resume();
            mState = PlayerState.PLAYING;
            mObserver.onPlaying();
            mHandler.post(mProgress);
        }
    }

    public void stop() {
        mHandler.removeCallbacks(mProgress);
        mVodPlayer.stopPlay(true);
        if (mState != PlayerState.INIT && mState != PlayerState.END) {
            mState = PlayerState.END;
            mObserver.onPlayStop();
        }
    }

    public void reStart() {
        start(mSource, 0);
    }

    public void seek(int position) {
        mVodPlayer.seek(position);
        mObserver.onSeek(position);
    }

    public void resumeLive() {
        if (mType == PlayerType.LIVE) {
            start(mSource, 0);
        }
    }

    public void switchStream(VideoQuality quality) {
        float current = mVodPlayer.getCurrentPlaybackTime();
        mSwitchingQuality = quality;
        mObserver.onSwitchStreamStart(true, mType, quality);
        start(quality.url, current);
    }

    public void setRate(float rate) {
        mVodPlayer.setRate(rate);
    }

    public void setMirror(boolean mirror) {
        mVodPlayer.setMirror(mirror);
    }

    public void enableHardwareDecode(boolean enable) {
        mVodPlayer.enableHardwareDecode(enable);
    }

    public void snapshot(TXLivePlayer.ITXSnapshotListener listener) {
        mVodPlayer.snapshot(listener);
    }

    public void setPlayerView(TXCloudVideoView videoView) {
        mVodPlayer.setPlayerView(videoView);
    }

    public void switchPlayMode(PlayerMode mode) {
        mMode = mode;
    }

    public PlayerMode getPlayerMode() {
        return mMode;
    }

    public PlayerState getPlayerState() {
        return mState;
    }

    public PlayerType getPlayerType() {
        return mType;
    }

    public TXVodPlayer getVodPlayer() {
        return mVodPlayer;
    }

    public void setObserver(SuperPlayerObserver observer) {
        mObserver = observer != null ? observer : NO_OBSERVER;
    }
}
