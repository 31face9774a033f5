package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Bundle;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Stand-in for the LiteAV SDK's player (the engine). It plays a url or fileId through the platform's
 * MediaPlayer, starting it once prepared, and reports prepared, begin, end and errors to one
 * listener. Times are in seconds. It renders nothing: the attached view only takes the mirror and
 * is what a snapshot draws.
 */
public class TXVodPlayer {

    private ITXVodPlayListener mListener;
    private MediaPlayer mMediaPlayer;
    private TXCloudVideoView mView;
    private boolean mLoop;
    private boolean mMirror;
    private boolean mHardwareDecode;
    private float mRate = 1.0f;
    private float mStartTime;

    public TXVodPlayer(Context context) {
    }

    public void setVodListener(ITXVodPlayListener listener) {
        mListener = listener;
    }

    public void setStartTime(float seconds) {
        mStartTime = seconds;
    }

    public int startVodPlay(String source) {
        stopPlay(true);
        MediaPlayer player = new MediaPlayer();
        mMediaPlayer = player;
        player.setLooping(mLoop);
        player.setOnPreparedListener(mp -> {
            if (mStartTime > 0) {
                mp.seekTo((int) (mStartTime * 1000));
            }
            event(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, null);
            if (mp == mMediaPlayer) {
                mp.start();
                setRate(mRate);
                event(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, null);
            }
        });
        player.setOnCompletionListener(mp -> event(TXLiveConstants.PLAY_EVT_PLAY_END, null));
        player.setOnErrorListener((mp, what, extra) -> {
            // Every MediaPlayer error, whatever its what and extra, is reported as
            // PLAY_ERR_NET_DISCONNECT with what in the description, and so is an open failure
            // below; the LiteAV SDK reports distinct error codes.
            event(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, "视频播放出错：" + what);
            return true;
        });
        try {
            player.setDataSource(source);
            player.prepareAsync();
        } catch (Exception e) {
            stopPlay(true);
            event(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, "视频打开失败：" + source);
            return -1;
        }
        return 0;
    }

    private void event(int event, String description) {
        if (mListener != null) {
            Bundle param = new Bundle();
            param.putString(TXLiveConstants.EVT_DESCRIPTION, description);
            mListener.onPlayEvent(this, event, param);
        }
    }

    /**
     * clearLastFrame is ignored, as no frame is ever drawn that could be cleared.
     */
    public int stopPlay(boolean clearLastFrame) {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        return 0;
    }

    public void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    public void resume() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    public void seek(int seconds) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(seconds * 1000);
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public float getCurrentPlaybackTime() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition() / 1000f;
    }

    public float getDuration() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getDuration() / 1000f;
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(loop);
        }
    }

    public void setRate(float rate) {
        mRate = rate;
        if (isPlaying()) {
            mMediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(rate));
        }
    }

    public void setMirror(boolean mirror) {
        mMirror = mirror;
        if (mView != null) {
            mView.setScaleX(mirror ? -1 : 1);
        }
    }

    /**
     * The flag is stored and true returned, but nothing reads it: MediaPlayer picks its own
     * decoder, while the SDK switches between hardware and software decoding.
     */
    public boolean enableHardwareDecode(boolean enable) {
        mHardwareDecode = enable;
        return true;
    }

    /**
     * A null view plays the sound alone.
     */
    public void setPlayerView(TXCloudVideoView view) {
        mView = view;
        setMirror(mMirror);
    }

    public void snapshot(TXLivePlayer.ITXSnapshotListener listener) {
        Bitmap bitmap = null;
        if (mView != null) {
            bitmap = Bitmap.createBitmap(Math.max(1, mView.getWidth()), Math.max(1, mView.getHeight()),
                    Bitmap.Config.ARGB_8888);
            mView.draw(new Canvas(bitmap));
        }
        listener.onSnapshot(bitmap);
    }
}
