/*
 * Holds the single player and the float overlay shared by all player views, and persists playback
 * positions per video URL. initSuperPlayer must run before playWithModel or showFloatWindow,
 * because both use the player it creates. showFloatWindow moves rendering into a FloatPlayer added
 * to the WindowManager; a non-null mWindowManager marks the overlay as showing. The overlay's
 * controller callbacks close it, reopen the app and notify either a native listener or the JS
 * callback with the current URL, position and duration.
 */
package com.velrotor.tx.superplayer;

import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.liteav.demo.superplayer.R;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef;
import com.tencent.liteav.demo.superplayer.SuperPlayerGlobalConfig;
import com.tencent.liteav.demo.superplayer.SuperPlayerModel;
import com.tencent.liteav.demo.superplayer.model.SuperPlayerImpl;
import com.tencent.liteav.demo.superplayer.model.entity.VideoQuality;
import com.tencent.liteav.demo.superplayer.model.net.LogReport;
import com.tencent.liteav.demo.superplayer.ui.player.FloatPlayer;
import com.tencent.liteav.demo.superplayer.ui.player.Player;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.velrotor.tx.common.util.CallbackUtil;
import com.velrotor.tx.common.util.DBUtil;

import io.dcloud.PandoraEntryActivity;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class TXSuperPlayerManager {

    private static final String TAG = TXSuperPlayerManager.class.getSimpleName();

    private static TXSuperPlayerManager instance;

    /**
     * App-ops code passed to checkOp on releases before M.
     */
    private final int OP_SYSTEM_ALERT_WINDOW = 24; // AppOpsManager.OP_SYSTEM_ALERT_WINDOW
    private SuperPlayerImpl mSuperPlayer = null;
    /**
     * Non-null only while the float view is attached, which is what isShowFloatWindow reports.
     */
    private WindowManager mWindowManager;
    /**
     * Kept so onFloatPositionChange can move the overlay by changing x and y and re-laying it out.
     */
    private WindowManager.LayoutParams mWindowParams;
    private FloatPlayer mFloatPlayer;
    /**
     * When set, this takes priority over the JS callback in the float controller's mode-switch and
     * back events.
     */
    private OnFloatWindowListener mFloatWindowListener = null;
    private UniJSCallback mFloatWindowCallback = null;
    /**
     * The model URL serves as the key for the positions stored in DBUtil, and it stays null until
     * the first playWithModel.
     */
    private String mVideoId = null;
    private long mCurrentPosition = 0;
    /**
     * Public because TXSuperPlayerModule.setURLschemes overwrites it; it is sent as "URLschemes"
     * in both float-window callbacks.
     */
    public String URLschemes;
    /**
     * Last values given to saveVideoPosition, echoed in the float-window callback payloads.
     */
    private long mCurrent;
    private long mDuration;

    private TXSuperPlayerManager() {}

    public static TXSuperPlayerManager getInstance() {
        if (instance == null) {
            synchronized (TXSuperPlayerManager.class) {
                if (instance == null) {
                    instance = new TXSuperPlayerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Any earlier player is released first. The FloatPlayer is built only once, with the first
     * context it receives, and later calls keep it.
     */
    public void initSuperPlayer(Context context, TXCloudVideoView videoView) {
        releaseSuperPlayer();
        mSuperPlayer = new SuperPlayerImpl(context, videoView);
        if (mFloatPlayer == null) {
            mFloatPlayer = new FloatPlayer(context);
            mFloatPlayer.setCallback(mControllerCallback);
        }
    }

    public void releaseSuperPlayer() {
        // Detaches the observer, then pauses and stops the player and drops the reference; a
        // second call does nothing.
        if (mSuperPlayer != null) {
            mSuperPlayer.setObserver(null);
            mSuperPlayer.pause();
            mSuperPlayer.stop();
            mSuperPlayer = null;
        }
    }

    public SuperPlayerImpl getSuperPlayer() {
        return mSuperPlayer;
    }

    public void setFloatWindowCallback(UniJSCallback jsCallback) {
        mFloatWindowCallback = jsCallback;
    }

    public void setFloatWindowListener(OnFloatWindowListener listener) {
        mFloatWindowListener = listener;
    }

    public void playWithModel(SuperPlayerModel model) {
        mVideoId = model.url;
        URLschemes = model.url;
        mCurrentPosition = getVideoPosition();

        // Picks the source in a fixed order: a videoId plays by appId, fileId and pSign. A
        // videoIdV2 plays nothing. A non-empty multiURLs list plays starting at playDefaultIndex.
        // Anything else falls back to the plain url.
        if (model.videoId != null) {
            mSuperPlayer.play(model.appId, model.videoId.fileId, model.videoId.pSign);
        } else if (model.videoIdV2 != null) {
            // videoIdV2 models are not played
        } else if (model.multiURLs != null && !model.multiURLs.isEmpty()) {
            mSuperPlayer.play(model.appId, model.multiURLs, model.playDefaultIndex);
        } else {
            mSuperPlayer.play(model.url);
        }
    }

    public void showFloatWindow(Context context) {
        if (mSuperPlayer == null) {
            return;
        }
        SuperPlayerGlobalConfig config = SuperPlayerGlobalConfig.getInstance();
        if (!config.enableFloatWindow) {
            return;
        }
        // On M and later, a missing overlay grant opens the system settings screen and returns
        // without showing the window, so the caller must invoke this again once access is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intent);
                return;
            }
        } else {
            // Before M, a denied app op only shows a toast.
            if (!checkOp(context, OP_SYSTEM_ALERT_WINDOW)) {
                showToast(context, R.string.superplayer_enter_setting_fail);
                return;
            }
        }
        // Paused while the player view is moved, then resumed on the overlay once the window is
        // attached.
        mSuperPlayer.pause();
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mWindowParams = new WindowManager.LayoutParams();

        // API 26 and later require TYPE_APPLICATION_OVERLAY for app overlays, and older releases
        // use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mWindowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // The overlay never takes key focus, and touches outside it reach the windows behind it.
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mWindowParams.format = PixelFormat.TRANSLUCENT;
        mWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Position and size come from floatViewRect in the global config, which
        // TXSuperPlayerModule.initGlobalConfig can replace.
        SuperPlayerGlobalConfig.TXRect rect = config.floatViewRect;
        mWindowParams.x = rect.x;
        mWindowParams.y = rect.y;
        mWindowParams.width = rect.width;
        mWindowParams.height = rect.height;

        // addView can throw, for example when the overlay is refused; playback then resumes where
        // it was, and the window manager is set only once the float view is attached, so
        // isShowFloatWindow keeps its earlier answer.
        try {
            windowManager.addView(mFloatPlayer, mWindowParams);
        } catch (Exception e) {
            mSuperPlayer.resume();
            showToast(context, R.string.superplayer_float_play_fail);
            return;
        }
        mWindowManager = windowManager;
        TXCloudVideoView v = mFloatPlayer.getFloatVideoView();
        // Rendering switches to the overlay's video view and jumps to the stored position for the
        // current URL.
        if (v != null) {
            mSuperPlayer.setPlayerView(v);
            mSuperPlayer.resume();
            seekToCurrentPosition();
        }
        LogReport.getInstance().uploadLogs("floatmode", 0, 0);
        mSuperPlayer.switchPlayMode(SuperPlayerDef.PlayerMode.FLOAT);
    }

    public void closeFloatWindow() {
        // Removes the view only when it is attached, and then clears the showing state.
        if (mWindowManager != null) {
            mWindowManager.removeView(mFloatPlayer);
            mWindowManager = null;
        }
    }

    public void closeFloatWindowByView() {
        // The JS click callback goes out before the window closes and the app is reopened, and the
        // native listener, if any, is notified last; here both are called, unlike in the
        // controller callbacks.
        onClickFloatWindowCallback();
        closeFloatWindow();
        openApp(mFloatPlayer.getContext());
        if (mFloatWindowListener != null) {
            mFloatWindowListener.onClickFloat();
        }
    }

    public boolean isShowFloatWindow() {
        return mWindowManager != null;
    }

    public void saveVideoPosition(long current, long duration) {
        // Persists only the current position under mVideoId; duration is kept only in memory for
        // the callbacks.
        DBUtil.getInstance().saveVideoPosition(mVideoId, current);
        mCurrent = current;
        mDuration = duration;
    }

    public long getVideoPosition() {
        return DBUtil.getInstance().getVideoPosition(mVideoId);
    }

    public void seekToCurrentPosition() {
        if (mSuperPlayer != null) {
            // The stored long position is narrowed to int for the player's seek.
            mSuperPlayer.seek((int) getVideoPosition());
        }
    }

    public void openApp(Context context) {
        // Brings the app's entry activity forward through a pending intent; a cancelled intent is
        // only logged.
        Intent launchIntent = new Intent(context, PandoraEntryActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    public void showToast(Context context, String content) {
        Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showToast(Context context, int content) {
        Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        toast.show();
    }

    private boolean checkOp(Context context, int op) {
        // Calls the hidden AppOpsManager.checkOp method by reflection. Below KITKAT, or when
        // reflection fails, the method returns true, so the op counts as allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                Integer result = (Integer) method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
                return result == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                TXCLog.e(TAG, Log.getStackTraceString(e));
            }
        }
        return true;
    }

    public void onClickFloatWindowCallback() {
        try {
            // Sends a payload such as {"URLschemes":"<url>","current":12,"duration":300} under the
            // event name onClickFloatWindow.
            JSONObject object = new JSONObject();
            object.put("URLschemes", URLschemes);
            object.put("current", mCurrent);
            object.put("duration", mDuration);
            CallbackUtil.onKeepAliveCallback("onClickFloatWindow", object.toString(), mFloatWindowCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onClickFloatWindowCloseCallback() {
        try {
            JSONObject object = new JSONObject();
            object.put("URLschemes", URLschemes);
            object.put("current", mCurrent);
            object.put("duration", mDuration);
            CallbackUtil.onKeepAliveCallback("onClickFloatWindowClose", object.toString(), mFloatWindowCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public interface OnFloatWindowListener {
        void onClickFloat();
    }

    /**
     * Handles events from the float player. Only mode switch, drag, seek, live resume and back are
     * acted on; the rest are ignored.
     */
    private Player.Callback mControllerCallback = new Player.Callback() {
        @Override
        public void onQualityChange(VideoQuality item) {}

        @Override
        public void onSpeedChange(float speedLevel) {}

        @Override
        public void onPause() {}

        @Override
        public void onResume() {}

        @Override
        public void onMirrorToggle(boolean isMirror) {}

        @Override
        public void onHWAccelerationToggle(boolean isAccelerate) {}

        @Override
        public void onSnapshot() {}

        @Override
        public void onDanmuToggle(boolean isOpen) {}

        @Override
        public void onSwitchPlayMode(SuperPlayerDef.PlayerMode playerMode) {
            // Leaving float mode closes the overlay and reopens the app, then notifies the native
            // listener, or the JS callback when no listener is set.
            closeFloatWindow();
            TXSuperPlayerManager.getInstance().openApp(mFloatPlayer.getContext());
            if (mFloatWindowListener != null) {
                mFloatWindowListener.onClickFloat();
            } else {
                TXSuperPlayerManager.this.onClickFloatWindowCallback();
            }
        }

        @Override
        public void onFloatPositionChange(int x, int y) {
            // Stores the dragged position in the shared params so the next layout update keeps it.
            mWindowParams.x = x;
            mWindowParams.y = y;
            mWindowManager.updateViewLayout(mFloatPlayer, mWindowParams);
        }

        @Override
        public void onSeekTo(int position) {
            mSuperPlayer.seek(position);
        }

        @Override
        public void onResumeLive() {
            mSuperPlayer.resumeLive();
        }

        @Override
        public void onBackPressed(SuperPlayerDef.PlayerMode playMode) {
            // Back in float mode closes the overlay. Without a native listener it also releases
            // the player and sends onClickFloatWindowClose to JS.
            if (playMode == SuperPlayerDef.PlayerMode.FLOAT) {
                closeFloatWindow();
                if (mFloatWindowListener != null) {
                    mFloatWindowListener.onClickFloat();
                } else {
                    TXSuperPlayerManager.this.releaseSuperPlayer();
                    TXSuperPlayerManager.this.onClickFloatWindowCloseCallback();
                }
            }
        }
    };
}
