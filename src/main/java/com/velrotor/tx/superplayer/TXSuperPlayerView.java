/*
 * Hosts a video player inside a black frame. The frame holds one inner container with the video
 * surface and two control overlays, one for window mode and one for fullscreen. User actions on
 * either overlay arrive through Player.Callback and are forwarded to a single player shared
 * through TXSuperPlayerManager. Player events come back through mSuperPlayerObserver, which
 * updates both overlays and forwards named events with JSON payloads to the JS callback passed to
 * setPlayerCallback. Fullscreen re-parents the inner container onto the Activity content, and
 * window mode puts it back. A sibling layout marked "TX_Full_Screen_View" can lend its first child
 * to the container through fullScreen and quitFullScreen.
 */
package com.velrotor.tx.superplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.view.WXFrameLayout;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef.PlayerMode;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef.PlayerState;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef.PlayerType;
import com.tencent.liteav.demo.superplayer.SuperPlayerModel;
import com.tencent.liteav.demo.superplayer.model.SuperPlayerImpl;
import com.tencent.liteav.demo.superplayer.model.SuperPlayerObserver;
import com.tencent.liteav.demo.superplayer.model.entity.PlayImageSpriteInfo;
import com.tencent.liteav.demo.superplayer.model.entity.PlayKeyFrameDescInfo;
import com.tencent.liteav.demo.superplayer.model.entity.VideoQuality;
import com.tencent.liteav.demo.superplayer.model.utils.NetWatcher;
import com.tencent.liteav.demo.superplayer.ui.player.FullScreenPlayer;
import com.tencent.liteav.demo.superplayer.ui.player.Player;
import com.tencent.liteav.demo.superplayer.ui.player.WindowPlayer;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.velrotor.tx.common.util.CallbackUtil;
import com.velrotor.tx.common.util.ConvertUtil;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.List;

/**
 * Every player call goes through the manager singleton, so a newer instance re-binds that player
 * to its own video surface and replaces the observer and float-window listener of any older one.
 */
public class TXSuperPlayerView extends FrameLayout implements Player.Callback {

    /**
     * The only direct child of this view; it stacks the video surface under both overlays and is
     * the unit moved between this view and the Activity content.
     */
    private FrameLayout mContainer = null;
    private TXCloudVideoView mTXCloudVideoView;

    /**
     * Found lazily among this view's siblings by getTXFullScreenContainer and cached from then on;
     * mTXFullScreenView is its first child at the time of that scan.
     */
    private WXFrameLayout mTXFullScreenContainer;
    private WXFrameLayout mTXFullScreenView;

    //播放器 UI
    private WindowPlayer mWindowPlayer;
    private FullScreenPlayer mFullScreenPlayer;

    //播放器事件回调
    private UniJSCallback mPlayerCallback = null;

    /**
     * Tracks buffering through enterLoading and exitLoading; it is stopped for non-VOD streams on
     * seek and pause, and started only for time-shift live playback.
     */
    private NetWatcher mWatcher;

    /**
     * When true, the player has no render view and showFloatWindow does nothing.
     */
    private boolean mAudioPlay = false;

    private boolean mFirstSeekTo = true;
    /**
     * Last values from onPlayProgress, reported again in the onPlayStop payload; both stay 0 if no
     * progress tick has arrived yet.
     */
    private long mDuration;
    private long mCurrent;

    public TXSuperPlayerView(Context context) {
        this(context, null);
    }

    public TXSuperPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Build order matters: the video surface is added before both overlays so they draw on top of
     * it. The manager closes any open float window before it binds the shared player to this
     * view's surface, and the observer is set after that init so getSuperPlayer returns the bound
     * player. The final switch to WINDOW shows the window overlay and also tells the player its
     * mode.
     */
    public TXSuperPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        mContainer = new FrameLayout(context);
        mContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mContainer);
        //视频
        mTXCloudVideoView = new TXCloudVideoView(context);
        mTXCloudVideoView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTXCloudVideoView.setBackgroundColor(Color.BLACK);
        mContainer.addView(mTXCloudVideoView);

        //窗口模式播放时的播放器
        mWindowPlayer = new WindowPlayer(context);
        mWindowPlayer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mContainer.addView(mWindowPlayer);
        mWindowPlayer.hide();
        mWindowPlayer.setCallback(this);

        //全屏态播放时的播放器
        mFullScreenPlayer = new FullScreenPlayer(context);
        mFullScreenPlayer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFullScreenPlayer.setVisibility(View.GONE);
        mContainer.addView(mFullScreenPlayer);
        mFullScreenPlayer.hide();
        mFullScreenPlayer.setCallback(this);

        //播放器管理类
        TXSuperPlayerManager.getInstance().closeFloatWindow();
        TXSuperPlayerManager.getInstance().initSuperPlayer(context, mTXCloudVideoView);
        //管理悬浮窗口的点击回调
        TXSuperPlayerManager.getInstance().setFloatWindowListener(new TXSuperPlayerManager.OnFloatWindowListener() {
            @Override
            public void onClickFloat() {
                onSwitchPlayMode(PlayerMode.WINDOW);
            }
        });
        //播放器管理类事件回调
        getSuperPlayer().setObserver(mSuperPlayerObserver);
        if (mWatcher == null) {
            mWatcher = new NetWatcher(context);
        }
        //默认窗口模式
        onSwitchPlayMode(PlayerMode.WINDOW);
    }

    /**
     * Receives playback events from the shared player. Every state change is mirrored on both
     * overlays, so the hidden one is already correct when the mode switches.
     */
    private SuperPlayerObserver mSuperPlayerObserver = new SuperPlayerObserver() {

        @Override
        public void onPlayPrepared(String title) {
            // Restores the position stored by onPlayProgress, so re-opening a video continues
            // where the last progress tick left it.
            TXSuperPlayerManager.getInstance().seekToCurrentPosition();
            updateTitle(title);
        }

        @Override
        public void onPlayBegin() {
            // Only forwarded to JS; the overlays move to PLAYING in onPlaying.
            CallbackUtil.onKeepAliveCallback("onPlayBegin", null, mPlayerCallback);
        }

        @Override
        public void onPlaying() {
            mWindowPlayer.updatePlayState(PlayerState.PLAYING);
            mFullScreenPlayer.updatePlayState(PlayerState.PLAYING);
            if (mWatcher != null) {
                mWatcher.exitLoading();
            }
        }

        @Override
        public void onPlayPause() {
            mWindowPlayer.updatePlayState(PlayerState.PAUSE);
            mFullScreenPlayer.updatePlayState(PlayerState.PAUSE);
            CallbackUtil.onKeepAliveCallback("onPlayPause", null, mPlayerCallback);
        }

        @Override
        public void onPlayStop() {
            mWindowPlayer.updatePlayState(PlayerState.END);
            mFullScreenPlayer.updatePlayState(PlayerState.END);
            if (mWatcher != null) {
                // The payload uses the last progress values; after a tick of 30 and 120,
                // onPlayStop reports current 30 and duration 120.
                mWatcher.stop();
            }
            com.alibaba.fastjson.JSONObject result = new com.alibaba.fastjson.JSONObject();
            result.put("current", mCurrent);
            result.put("duration", mDuration);
            CallbackUtil.onKeepAliveCallback("onPlayStop", result, mPlayerCallback);
        }

        @Override
        public void onPlayLoading() {
            mWindowPlayer.updatePlayState(PlayerState.LOADING);
            mFullScreenPlayer.updatePlayState(PlayerState.LOADING);
            if (mWatcher != null) {
                mWatcher.enterLoading();
            }
            CallbackUtil.onKeepAliveCallback("onPlayLoading", null, mPlayerCallback);
        }

        @Override
        public void onPlayProgress(long current, long duration) {
            mWindowPlayer.updateVideoProgress(current, duration);
            mFullScreenPlayer.updateVideoProgress(current, duration);
            // A tick of 0 does not overwrite the stored position, so a saved 45 survives a fresh
            // start until playback moves past 0.
            if (current > 0) {
                TXSuperPlayerManager.getInstance().saveVideoPosition(current, duration);
            }

            mCurrent = current;
            mDuration = duration;

            com.alibaba.fastjson.JSONObject result = new com.alibaba.fastjson.JSONObject();
            result.put("current", current);
            result.put("duration", duration);
            CallbackUtil.onKeepAliveCallback("onPlayProgress", result, mPlayerCallback);
        }

        @Override
        public void onSeek(int position) {
            // For live types the watcher's buffering state stops meaning anything after a jump, so
            // it is stopped; VOD keeps watching.
            if (getSuperPlayer().getPlayerType() != PlayerType.VOD && mWatcher != null) {
                mWatcher.stop();
            }
            CallbackUtil.onKeepAliveCallback("onSeek", position, mPlayerCallback);
        }

        @Override
        public void onSwitchStreamStart(boolean isSuccess, PlayerType playerType, VideoQuality quality) {
            // Toasts appear only for LIVE streams; VOD quality switches give no message here.
            if (playerType == PlayerType.LIVE) {
                if (isSuccess) {
                    Toast.makeText(getContext(), "正在切换到" + quality.title + "...", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "切换" + quality.title + "清晰度失败，请稍候重试", Toast.LENGTH_SHORT).show();
                }

            }
        }

        @Override
        public void onSwitchStreamEnd(boolean isSuccess, PlayerType playerType, VideoQuality quality) {
            if (playerType == PlayerType.LIVE) {
                if (isSuccess) {
                    Toast.makeText(getContext(), "清晰度切换成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "清晰度切换失败", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onPlayerTypeChange(PlayerType playType) {
            mWindowPlayer.updatePlayType(playType);
            mFullScreenPlayer.updatePlayType(playType);
        }

        @Override
        public void onPlayTimeShiftLive(TXLivePlayer player, String url) {
            //直播时移：开始播放 timeShift url 后，使用 NetWatcher 监控直播流
            if (mWatcher == null) {
                // The watcher may be missing if it was never created, so it is created on demand
                // before start.
                mWatcher = new NetWatcher(getContext());
            }
            mWatcher.start(url, player);
        }

        @Override
        public void onVideoQualityListChange(List<VideoQuality> qualityList, VideoQuality defaultQuality) {
            // Only the fullscreen overlay offers quality choice; JS gets the list and the default
            // serialized by JSON.toJSON under "videoQualities" and "defaultVideoQuality".
            mFullScreenPlayer.setVideoQualityList(qualityList);
            mFullScreenPlayer.updateVideoQuality(defaultQuality);

            com.alibaba.fastjson.JSONObject result = new com.alibaba.fastjson.JSONObject();
            result.put("videoQualities", JSON.toJSON(qualityList));
            result.put("defaultVideoQuality", JSON.toJSON(defaultQuality));
            CallbackUtil.onKeepAliveCallback("onVideoQualityListChange", result, mPlayerCallback);
        }

        @Override
        public void onVideoImageSpriteAndKeyFrameChanged(PlayImageSpriteInfo imageSpriteInfo, List<PlayKeyFrameDescInfo> list) {
            mFullScreenPlayer.updateImageSpriteInfo(imageSpriteInfo);
            mFullScreenPlayer.updateKeyFrameDescInfo(list);
        }

        @Override
        public void onError(int code, String msg) {
            // The message is shown to the user and also sent to JS with its code as "code" and
            // "message".
            Toast.makeText(getContext(), msg,Toast.LENGTH_SHORT).show();

            com.alibaba.fastjson.JSONObject result = new com.alibaba.fastjson.JSONObject();
            result.put("code", code);
            result.put("message", msg);
            CallbackUtil.onKeepAliveCallback("onError", result, mPlayerCallback);
        }
    };

    /**
     * Scans the children of this view's parent for a WXFrameLayout whose component attribute "id"
     * equals "TX_Full_Screen_View". The view must already have a parent, or the cast result is
     * null and getChildCount fails. The loop does not stop on a match, so the last matching
     * sibling wins. The scan runs only while the container is unset; once it is found, later calls
     * return the cache without refreshing mTXFullScreenView.
     */
    private WXFrameLayout getTXFullScreenContainer() {
        if (mTXFullScreenContainer == null) {
            ViewGroup parent = (ViewGroup) getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (child instanceof WXFrameLayout) {
                    WXFrameLayout targetView = (WXFrameLayout) child;
                    if (targetView.getComponent() != null) {
                        BasicComponentData data = targetView.getComponent().getBasicComponentData();
                        if (null != data && "TX_Full_Screen_View".equals(data.getAttrs().get("id"))) {
                            mTXFullScreenContainer = targetView;
                            if (mTXFullScreenContainer.getChildCount() > 0) {
                                mTXFullScreenView = (WXFrameLayout) mTXFullScreenContainer.getChildAt(0);
                            }
                        }
                    }
                }
            }
        }

        return mTXFullScreenContainer;
    }

    /**
     * Returns the cached child, running the sibling scan first if it is still unset.
     */
    private WXFrameLayout getTXFullScreenView() {
        if (mTXFullScreenView == null) {
            getTXFullScreenContainer();
        }
        return mTXFullScreenView;
    }

    /**
     * Moves the sibling's child into mContainer after the video and overlays, so it draws over
     * them and follows the container into fullscreen. Nothing happens unless both the container
     * and its child were found.
     */
    public void fullScreen() {
        WXFrameLayout container = getTXFullScreenContainer();
        if (container != null && mTXFullScreenView != null) {
            container.removeView(mTXFullScreenView);
            mContainer.addView(mTXFullScreenView);
        }
    }

    /**
     * Reverses fullScreen by returning the child to its sibling container; it needs the same two
     * lookups to have succeeded.
     */
    public void quitFullScreen() {
        WXFrameLayout container = getTXFullScreenContainer();
        if (container != null && mTXFullScreenView != null) {
            mContainer.removeView(mTXFullScreenView);
            container.addView(mTXFullScreenView);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mPlayerCallback = null;
        TXSuperPlayerManager.getInstance().setFloatWindowListener(null);
        if (!TXSuperPlayerManager.getInstance().isShowFloatWindow()) {
            TXSuperPlayerManager.getInstance().releaseSuperPlayer();
        }
    }

    /**
     * 设置播放器事件回调
     *
     * @param callback
     */
    public void setPlayerCallback(UniJSCallback callback) {
        mPlayerCallback = callback;
    }

    /**
     * Float playback is refused in audio-only mode, where there is no video to show; otherwise the
     * window overlay is hidden and the manager shows the float window.
     */
    public void showFloatWindow() {
        if (!mAudioPlay) {
            mWindowPlayer.setVisibility(GONE);
            TXSuperPlayerManager.getInstance().showFloatWindow(getContext());
        }
    }

    public void playWithModel(SuperPlayerModel model) {
        mFirstSeekTo = true;
        TXSuperPlayerManager.getInstance().playWithModel(model);
    }

    public boolean isAudioPlay() {
        return mAudioPlay;
    }

    /**
     * Passing null unbinds the render surface so only audio plays; false binds this view's surface
     * again.
     */
    public void switchAudioPlay(boolean audioPlay) {
        mAudioPlay = audioPlay;
        if (audioPlay) {
            getSuperPlayer().setPlayerView(null);
        } else {
            getSuperPlayer().setPlayerView(mTXCloudVideoView);
        }
    }

    /**
     * Stops the shared player and the watcher.
     */
    public void stopPlay() {
        getSuperPlayer().stop();
        if (mWatcher != null) {
            mWatcher.stop();
        }
    }

    public SuperPlayerImpl getSuperPlayer() {
        return TXSuperPlayerManager.getInstance().getSuperPlayer();
    }

    /**
     * 更新播放器的标题
     *
     * @param title 标题
     */
    private void updateTitle(String title) {
        mWindowPlayer.updateTitle(title);
        mFullScreenPlayer.updateTitle(title);
    }

    @Override
    public void onSwitchPlayMode(PlayerMode playerMode) {
        mFullScreenPlayer.hide();
        mWindowPlayer.hide();
        if (playerMode == PlayerMode.FULLSCREEN) {
            //切换全屏
            mWindowPlayer.setVisibility(GONE);
            mFullScreenPlayer.setVisibility(VISIBLE);
            // mContainer is taken out of this view and re-parented onto the Activity content, so
            // fullscreen covers the whole window, not just this view's bounds. A View can have
            // only one parent, so the removal must come before addContentView. Without an
            // Activity, mContainer stays in this view.
            if (getContext() instanceof Activity) {
                // Without an Activity there is no content view to cover, so the container stays
                // here and only the overlay swap and the JS event happen.
                removeView(mContainer);
                Activity activity = (Activity) getContext();
                //隐藏状态栏
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.addContentView(mContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                //设置手机为横向
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            // Sent even when no Activity was found and the layout stayed in place.
            CallbackUtil.onKeepAliveCallback("onFullScreen", null, mPlayerCallback);
        } else if (playerMode == PlayerMode.WINDOW) {
            //切换窗口
            mWindowPlayer.setVisibility(VISIBLE);
            mFullScreenPlayer.setVisibility(GONE);
            //没有全屏就是默认模式,全屏的时候需要从 Activity 移除
            if (getSuperPlayer().getPlayerMode() == PlayerMode.FLOAT) {
                //从悬浮窗口切回窗口模式
                getSuperPlayer().pause();
                getSuperPlayer().setPlayerView(mTXCloudVideoView);
                getSuperPlayer().resume();
                //更新播放进度
                TXSuperPlayerManager.getInstance().seekToCurrentPosition();
            } else if (getSuperPlayer().getPlayerMode() == PlayerMode.FULLSCREEN) {
                //从全屏切回窗口模式
                ((ViewGroup) mContainer.getParent()).removeView(mContainer);
                addView(mContainer);
                //设置屏幕为竖屏
                if (getContext() instanceof Activity) {
                    Activity activity = (Activity) getContext();
                    //显示状态栏
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
        // Updates the player's recorded mode and starts or resumes playback for that mode.
        getSuperPlayer().switchPlayMode(playerMode); //更新播放类型，启动、恢复播放，进度条走起来
    }

    @Override
    public void onBackPressed(PlayerMode playMode) {
        switch (playMode) {
            //当前为全屏模式，返回竖屏模式
            case FULLSCREEN:
                onSwitchPlayMode(PlayerMode.WINDOW);
                CallbackUtil.onKeepAliveCallback("onExitFullScreen", null, mPlayerCallback);
                break;
            //当前为竖屏模式，退出播放详情页
            case WINDOW:
                CallbackUtil.onKeepAliveCallback("onExitWindow", null, mPlayerCallback);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        getSuperPlayer().pause();
        if (getSuperPlayer().getPlayerType() != PlayerType.VOD && mWatcher != null) {
            mWatcher.stop();
        }
    }

    @Override
    public void onResume() {
        // After END, playback restarts and the stored position is reset to 0. Otherwise the seek
        // in onPlayPrepared would jump straight back to the old end position. Only this path fires
        // the JS "onResume"; a paused player resumes silently, and other states do nothing.
        if (getSuperPlayer().getPlayerState() == PlayerState.END) {
            getSuperPlayer().reStart();
            TXSuperPlayerManager.getInstance().saveVideoPosition(0, 0);

            CallbackUtil.onKeepAliveCallback("onResume", null, mPlayerCallback);
        } else if (getSuperPlayer().getPlayerState() == PlayerState.PAUSE) {
            getSuperPlayer().resume();
        }
    }

    @Override
    public void onSeekTo(int position) {
        // Forwards the overlay's seek; the player then reports it back through the observer's
        // onSeek.
        getSuperPlayer().seek(position);
    }

    @Override
    public void onResumeLive() {
        // Returns a time-shifted live stream to the live edge.
        getSuperPlayer().resumeLive();
    }

    @Override
    public void onSnapshot() {
        // The snapshot arrives asynchronously, and the bitmap goes to JS through
        // ConvertUtil.convertBitmap; the JS callback is read when the result arrives, so a view
        // detached meanwhile sends it nowhere.
        getSuperPlayer().snapshot(new TXLivePlayer.ITXSnapshotListener() {
            @Override
            public void onSnapshot(Bitmap bmp) {
                CallbackUtil.onKeepAliveCallback("onSnapshot", ConvertUtil.convertBitmap(bmp), mPlayerCallback);
            }
        });
    }

    @Override
    public void onQualityChange(VideoQuality streamName) {
        // The overlay shows the chosen quality before the stream switch, so the control reflects
        // the choice even while the switch runs.
        mFullScreenPlayer.updateVideoQuality(streamName);
        getSuperPlayer().switchStream(streamName);
    }

    @Override
    public void onSpeedChange(float speedLevel) {
        // The overlay's chosen speed level goes to the player unchanged.
        getSuperPlayer().setRate(speedLevel);
    }


    @Override
    public void onMirrorToggle(boolean isMirror) {
        // Forwards the overlay's mirror toggle to the player.
        getSuperPlayer().setMirror(isMirror);
    }

    @Override
    public void onHWAccelerationToggle(boolean isAccelerate) {
        // Forwards the overlay's hardware-decode toggle to the player.
        getSuperPlayer().enableHardwareDecode(isAccelerate);
    }

    @Override
    public void onDanmuToggle(boolean isOpen) {

    }

    @Override
    public void onFloatPositionChange(int xPercent, int yPercent) {

    }
}
