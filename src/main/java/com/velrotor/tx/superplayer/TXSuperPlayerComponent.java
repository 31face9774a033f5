/*
 * Exposes one video player view as a uni-app component whose JS methods pass straight through to
 * the host view and the player it holds. Activity resume and pause are forwarded to the player
 * unless the shared float window is showing. The callback and playback entry points are gated by
 * CheckUtil.enable. reStart also clears the saved playback position that TXSuperPlayerManager
 * keeps for the current video.
 */
package com.velrotor.tx.superplayer;

import android.content.Context;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef;
import com.tencent.liteav.demo.superplayer.SuperPlayerModel;
import com.tencent.liteav.demo.superplayer.model.entity.VideoQuality;
import com.tencent.rtmp.TXVodPlayer;
import com.velrotor.tx.common.util.CallbackUtil;
import com.velrotor.tx.common.util.CheckUtil;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

public class TXSuperPlayerComponent extends UniComponent<TXSuperPlayerView> {

    public TXSuperPlayerComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    public TXSuperPlayerView initComponentHostView(Context context) {
        // The host view fills its parent container, so the size set on the uni-app element decides
        // the player's size.
        TXSuperPlayerView superPlayerView = new TXSuperPlayerView(context);
        superPlayerView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return superPlayerView;
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // While the float window is up, the same player renders in the overlay, so leaving or
        // returning to the activity must not pause or resume it.
        if (!TXSuperPlayerManager.getInstance().isShowFloatWindow()) {
            getHostView().getSuperPlayer().resume();
        }
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        if (!TXSuperPlayerManager.getInstance().isShowFloatWindow()) {
            getHostView().getSuperPlayer().pause();
        }
    }

    @UniJSMethod
    public void setPlayerCallback(UniJSCallback jsCallback) {
        // When the check is off, the error is sent through the keep-alive callback and no player
        // callback is registered.
        if (!CheckUtil.enable) {
            CallbackUtil.onKeepAliveCallback("onError", CheckUtil.msg, jsCallback);
            return;
        }
        getHostView().setPlayerCallback(jsCallback);
    }

    @UniJSMethod
    public void playWithModel(JSONObject object) {
        // Unlike setPlayerCallback, this gate returns silently and gives the caller no error.
        if (!CheckUtil.enable) {
            return;
        }
        // fastjson maps the JS object's keys onto SuperPlayerModel fields by name.
        getHostView().playWithModel(JSON.toJavaObject(object, SuperPlayerModel.class));
    }

    @UniJSMethod
    public void showFloatWindow() {
        getHostView().showFloatWindow();
    }

    @UniJSMethod
    public void switchAudioPlay(boolean isPlay) {
        getHostView().switchAudioPlay(isPlay);
    }

    @UniJSMethod
    public void isAudioPlay(UniJSCallback jsCallback) {
        // A boxed Boolean is passed to invoke so the JS side receives a boolean value.
        Boolean isPlay = getHostView().isAudioPlay();
        if (jsCallback != null) {
            jsCallback.invoke(isPlay);
        }
    }

    @UniJSMethod
    public void fullScreenPlay(boolean fullScreen) {
        // Entering full screen switches the mode before going full screen, and leaving reverses
        // that order.
        if (fullScreen) {
            getHostView().onSwitchPlayMode(SuperPlayerDef.PlayerMode.FULLSCREEN);
            getHostView().fullScreen();
        } else {
            getHostView().quitFullScreen();
            getHostView().onSwitchPlayMode(SuperPlayerDef.PlayerMode.WINDOW);
        }
    }

    @UniJSMethod
    public void reStart() {
        getHostView().getSuperPlayer().reStart();
        // Stores position 0 and duration 0 for the current video id, so a later
        // seekToCurrentPosition starts from the beginning.
        TXSuperPlayerManager.getInstance().saveVideoPosition(0, 0);
    }

    @UniJSMethod
    public void resume() {
        getHostView().getSuperPlayer().resume();
    }

    @UniJSMethod
    public void pause() {
        getHostView().getSuperPlayer().pause();
    }

    @UniJSMethod
    public void stop() {
        getHostView().stopPlay();
    }

    @UniJSMethod
    public void seek(int time) {
        getHostView().getSuperPlayer().seek(time);
    }

    @UniJSMethod
    public void setRate(float rate) {
        getHostView().getSuperPlayer().setRate(rate);
    }

    @UniJSMethod
    public void switchStream(JSONObject object) {
        // The JS object is converted to VideoQuality by field name before being passed to the
        // player.
        getHostView().getSuperPlayer().switchStream(JSON.toJavaObject(object, VideoQuality.class));
    }

    @UniJSMethod
    public void setMirror(boolean mirror) {
        getHostView().getSuperPlayer().setMirror(mirror);
    }

    @UniJSMethod
    public void snapshot() {
        getHostView().onSnapshot();
    }

    @UniJSMethod
    public void setLoop(boolean loop) {
        TXVodPlayer player = getHostView().getSuperPlayer().getVodPlayer();
        // Looping is applied only when the player currently has an underlying VOD player.
        if (player != null) {
            player.setLoop(loop);
        }
    }
}
