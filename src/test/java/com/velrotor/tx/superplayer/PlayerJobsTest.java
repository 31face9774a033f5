/*
 * Drives the TX-SuperPlayer module and the tx_super_player component end to end through UniAppHost
 * commands. Each test gets a fresh host with the player callback registered. It queues playable
 * media and their lengths with "media", runs method calls and waits, and then asserts on the JSON
 * lines and toasts the host recorded. It also checks the state of the manager's SuperPlayerImpl,
 * the view tree, the views added to the window manager and the saved positions. tearDown puts the
 * float-window flag and rect back to enabled and 810x540 at (0,0), because several tests change
 * them and the float tests expect that size.
 */
package com.velrotor.tx.superplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef.PlayerMode;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef.PlayerState;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef.PlayerType;
import com.tencent.liteav.demo.superplayer.SuperPlayerGlobalConfig;
import com.tencent.liteav.demo.superplayer.model.SuperPlayerImpl;
import com.tencent.liteav.demo.superplayer.model.entity.VideoQuality;
import com.tencent.liteav.demo.superplayer.ui.player.FloatPlayer;
import com.tencent.liteav.demo.superplayer.ui.player.Player;
import com.velrotor.tx.common.util.CheckUtil;
import com.velrotor.tx.common.util.ConvertUtil;
import com.velrotor.tx.common.util.DBUtil;
import com.velrotor.txplayer.TXPlayerAppProxy;
import com.velrotor.txplayer.UniAppHost;

import io.dcloud.feature.uniapp.UniSDKEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {

    /**
     * An http(s) URL plays as on-demand video with progress events, while the rtmp LIVE URL plays
     * as a live stream without them.
     */
    private static final String URL = "https://media.example/a.mp4";
    private static final String LIVE = "rtmp://live.example/app/stream";

    /**
     * Built in setUp for each test; some tests replace it with a new host to start from a clean
     * page.
     */
    private UniAppHost host;

    @Before
    public void setUp() throws Exception {
        host = new UniAppHost().start();
        // Registers the component callback, so later player events appear in out as
        // "setPlayerCallback <- {...}".
        host.run("tx_super_player setPlayerCallback");
    }

    @After
    public void tearDown() {
        SuperPlayerGlobalConfig.getInstance().enableFloatWindow = true;
        SuperPlayerGlobalConfig.getInstance().floatViewRect = new SuperPlayerGlobalConfig.TXRect(0, 0, 810, 540);
    }

    /**
     * Queues media of the given length for url, then plays it. The url is pasted into the JSON
     * unescaped, so it must not contain quotes.
     */
    private void play(String url, int seconds) throws Exception {
        host.run("media " + url + " " + seconds, "tx_super_player playWithModel {\"url\":\"" + url + "\"}");
    }

    /**
     * Matches a substring anywhere in the recorded output, so neither order nor line count is
     * checked.
     */
    private boolean has(String text) {
        return host.out.stream().anyMatch(line -> line.contains(text));
    }

    /**
     * Returns null once the manager has released its player, as the destroy and close cases below
     * assert.
     */
    private static SuperPlayerImpl player() {
        return TXSuperPlayerManager.getInstance().getSuperPlayer();
    }

    /**
     * The component's host view is the TXSuperPlayerView that the host put on the page.
     */
    private TXSuperPlayerView view() {
        return (TXSuperPlayerView) host.component.getHostView();
    }

    /**
     * The view's first child. Full-screen mode moves it into the activity's content, so tests keep
     * their own reference when they need to follow it.
     */
    private ViewGroup container() {
        return (ViewGroup) view().getChildAt(0);
    }

    /**
     * The rendering view inside the container; mirroring is visible as a scaleX of -1.
     */
    private View videoView() {
        return container().getChildAt(0);
    }

    /**
     * Searches the views added to the application's window manager for the float player; returns
     * null when none is attached.
     */
    private FloatPlayer floatPlayer() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof FloatPlayer) {
                return (FloatPlayer) v;
            }
        }
        return null;
    }

    /**
     * Reads the manager's private mControllerCallback by reflection to reach the callbacks that
     * the float window's own controls use.
     */
    private Player.Callback floatControls() {
        return ReflectionHelpers.getField(TXSuperPlayerManager.getInstance(), "mControllerCallback");
    }

    @Test
    public void startRegistersOpensTheDatabaseAndSetsDefaults() {
        // renderMode is set to 2 first, so the later assertion of 0 shows that onCreate resets it.
        SuperPlayerGlobalConfig.getInstance().renderMode = 2;
        new TXPlayerAppProxy().onCreate(RuntimeEnvironment.getApplication());

        assertSame(TXSuperPlayerModule.class, UniSDKEngine.getModule("TX-SuperPlayer"));
        assertSame(TXSuperPlayerComponent.class, UniSDKEngine.getComponent("tx_super_player"));
        assertEquals(0, SuperPlayerGlobalConfig.getInstance().renderMode);
        assertTrue(CheckUtil.enable);
        String path = RuntimeEnvironment.getApplication().getDatabasePath("velrotor_txplayer.db").getPath();
        List<String> tables = new ArrayList<>();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        }
        // onCreate creates both tables in velrotor_txplayer.db, the file that DBUtil also uses.
        assertTrue(tables.contains("tb_video_position") && tables.contains("tb_config"));
    }

    @Test
    public void initGlobalConfigChangesOnlyTheGivenKeys() throws Exception {
        // Top-level keys not given keep their values, such as enableHWAcceleration staying true.
        // The floatViewRect object, however, is replaced as a whole: x becomes 5, and width drops
        // from 810 to 0.
        host.run("TX-SuperPlayer initGlobalConfig {\"maxCacheItem\":7,\"enableFloatWindow\":false,\"floatViewRect\":{\"x\":5}}");

        SuperPlayerGlobalConfig config = SuperPlayerGlobalConfig.getInstance();
        assertEquals(7, config.maxCacheItem);
        assertFalse(config.enableFloatWindow);
        assertTrue(config.enableHWAcceleration);
        assertEquals(5, config.floatViewRect.x);
        assertEquals(0, config.floatViewRect.width);
    }

    @Test
    public void setPlayerCallbackKeepsTheCallbackUnlessTheCheckFailed() throws Exception {
        // A fresh host, then CheckUtil is failed by hand before setPlayerCallback runs, so that
        // call is answered with onError and the callback is not kept.
        host = new UniAppHost().start();
        CheckUtil.enable = false;
        CheckUtil.msg = "未注册";
        host.run("tx_super_player setPlayerCallback");
        CheckUtil.enable = true;
        host.run("tx_super_player playWithModel {\"url\":\"\"}");
        // With no callback kept, the empty url produces only the toast. Compare the {} case
        // further down, where a registered callback also receives onError with code -1.
        assertEquals(List.of("setPlayerCallback <- {\"data\":\"未注册\",\"type\":\"onError\"}", "toast: 播放地址为空"), host.out);

        host.run("tx_super_player setPlayerCallback");
        play(URL, 5);
        host.run("wait 2000");
        // After registering again with the check passing, progress events arrive: 2 seconds into a
        // 5-second clip.
        assertTrue(has("setPlayerCallback <- {\"data\":{\"duration\":5,\"current\":2},\"type\":\"onPlayProgress\"}"));
    }

    @Test
    public void playUrlReportsProgressSavesThePositionAndResumesThere() throws Exception {
        // A 3-second clip with a 3-second wait runs through loading, begin, progress at 1 and stop
        // at 2, and position 2 is saved under the URL.
        play(URL, 3);
        host.run("wait 3000");
        assertTrue(has("{\"type\":\"onPlayLoading\"}"));
        assertTrue(has("{\"type\":\"onPlayBegin\"}"));
        assertTrue(has("{\"data\":{\"duration\":3,\"current\":1},\"type\":\"onPlayProgress\"}"));
        assertTrue(has("{\"data\":{\"duration\":3,\"current\":2},\"type\":\"onPlayStop\"}"));
        assertEquals(2, DBUtil.getInstance().getVideoPosition(URL));

        host.out.clear();
        play(URL, 3);
        // Playing the same URL again seeks to the saved 2 seconds.
        assertTrue(has("{\"data\":2,\"type\":\"onSeek\"}"));
    }

    @Test
    public void liveUrlHasNoProgressAndBadUrlsReportErrors() throws Exception {
        play(LIVE, 10);
        host.run("wait 2000");
        // The rtmp URL makes the player type LIVE, and begin arrives with no progress events.
        assertEquals(PlayerType.LIVE, player().getPlayerType());
        assertTrue(has("onPlayBegin"));
        assertFalse(has("onPlayProgress"));

        // No media entry is queued for dead.mp4, and the error carries code -2301, a message
        // naming the URL, and a toast.
        host.run("tx_super_player playWithModel {\"url\":\"https://media.example/dead.mp4\"}");
        assertTrue(has("{\"code\":-2301,\"message\":\"视频打开失败：https://media.example/dead.mp4\"},\"type\":\"onError\"}"));
        assertTrue(has("toast: 视频打开失败"));
        // A model with no url at all is reported as onError with code -1.
        host.run("tx_super_player playWithModel {}");
        assertTrue(has("{\"data\":{\"code\":-1,\"message\":\"播放地址为空\"},\"type\":\"onError\"}"));
    }

    @Test
    public void playFileIdPlaysIt() throws Exception {
        host.run("media 5285890781763144364 4",
                "tx_super_player playWithModel {\"appId\":1400329073,\"videoId\":{\"fileId\":\"5285890781763144364\",\"pSign\":\"sig\"}}",
                "wait 1000");
        assertTrue(has("{\"data\":{\"duration\":4,\"current\":1},\"type\":\"onPlayProgress\"}"));
    }

    @Test
    public void playMultiUrlsListsQualitiesAndPlaysTheDefault() throws Exception {
        // Only hd.mp4 has media queued. The quality list reports both entries, the default is
        // index 1 (hd), and no onError appears.
        host.run("media https://media.example/hd.mp4 4",
                "tx_super_player playWithModel {\"multiURLs\":[{\"url\":\"https://media.example/sd.mp4\",\"qualityName\":\"标清\"},"
                        + "{\"url\":\"https://media.example/hd.mp4\",\"qualityName\":\"高清\"}],\"playDefaultIndex\":1}");
        assertTrue(has("{\"data\":{\"videoQualities\":[{\"title\":\"标清\",\"url\":\"https://media.example/sd.mp4\"},"
                + "{\"title\":\"高清\",\"url\":\"https://media.example/hd.mp4\"}],"
                + "\"defaultVideoQuality\":{\"title\":\"高清\",\"url\":\"https://media.example/hd.mp4\"}},\"type\":\"onVideoQualityListChange\"}"));
        assertTrue(has("onPlayBegin"));
        assertFalse(has("onError"));
    }

    @Test
    public void controlsPauseResumeSeekStopAndMirror() throws Exception {
        play(URL, 10);
        // Pauses after one second of playback; reStart then brings the state back to PLAYING.
        host.run("wait 1000", "tx_super_player pause");
        assertTrue(has("onPlayPause"));
        host.run("tx_super_player reStart");
        assertEquals(PlayerState.PLAYING, player().getPlayerState());
        // Of these calls, only the seek and the mirror are asserted: seek 6 is reported and moves
        // playback time to 6, and the mirror flips the video view's scaleX to -1.
        host.run("tx_super_player pause", "tx_super_player resume", "tx_super_player seek 6", "tx_super_player setRate 1.5",
                "tx_super_player setMirror true");
        assertTrue(has("{\"data\":6,\"type\":\"onSeek\"}"));
        assertEquals(6, (int) player().getVodPlayer().getCurrentPlaybackTime());
        assertEquals(-1f, videoView().getScaleX(), 0);
        // stop reports onPlayStop and leaves the player in END.
        host.run("tx_super_player stop");
        assertTrue(has("\"type\":\"onPlayStop\""));
        assertEquals(PlayerState.END, player().getPlayerState());
    }

    @Test
    public void setLoopStartsAgainAtTheEnd() throws Exception {
        // With looping on, a 2-second clip waited for 3 seconds never reports stop and is still
        // PLAYING.
        play(URL, 2);
        host.run("tx_super_player setLoop true", "wait 3000");
        assertFalse(has("onPlayStop"));
        assertEquals(PlayerState.PLAYING, player().getPlayerState());
    }

    @Test
    public void switchStreamPlaysOnFromTheCurrentPosition() throws Exception {
        // After 3 seconds the on-demand stream switches to hd.mp4. Its media is queued first, and
        // playback continues at 3 seconds.
        play(URL, 10);
        host.run("wait 3000", "media https://media.example/hd.mp4 10",
                "tx_super_player switchStream {\"title\":\"高清\",\"url\":\"https://media.example/hd.mp4\"}");
        assertEquals(3, (int) player().getVodPlayer().getCurrentPlaybackTime());
        assertEquals(PlayerState.PLAYING, player().getPlayerState());

        // On a live stream the switch is reported through two toasts, one for the switch under way
        // and one for success.
        play(LIVE, 10);
        host.run("media rtmp://live.example/app/hd 10",
                "tx_super_player switchStream {\"title\":\"高清\",\"url\":\"rtmp://live.example/app/hd\"}");
        assertTrue(has("toast: 正在切换到高清..."));
        assertTrue(has("toast: 清晰度切换成功"));
    }

    @Test
    public void snapshotSendsJpegBase64AndSoundOnlyDetachesThePicture() throws Exception {
        play(URL, 10);
        // The snapshot reply is the last output line; its data field after the first '{' is Base64
        // that must decode to a bitmap.
        host.run("tx_super_player snapshot");
        String line = host.out.get(host.out.size() - 1);
        String image = JSON.parseObject(line.substring(line.indexOf('{'))).getString("data");
        assertNotNull(ConvertUtil.convertToBitmap(image));

        // In audio-only mode isAudioPlay answers true, and the snapshot callback carries
        // onSnapshot with no data.
        host.run("tx_super_player switchAudioPlay true", "tx_super_player isAudioPlay", "tx_super_player snapshot");
        assertTrue(has("isAudioPlay <- true"));
        assertTrue(has("setPlayerCallback <- {\"type\":\"onSnapshot\"}"));
        host.run("tx_super_player switchAudioPlay false", "tx_super_player isAudioPlay");
        assertTrue(has("isAudioPlay <- false"));
    }

    @Test
    public void fullScreenMovesThePlayerIntoTheActivityAndBack() throws Exception {
        // The single child of the TX_Full_Screen_View element that UniAppHost.start built.
        View controls = ((ViewGroup) host.fullScreenView.getHostView()).getChildAt(0);
        ViewGroup container = container();
        // Full screen reparents the container into android.R.id.content and moves the controls
        // element's child into the container. It also requests landscape and sets FLAG_FULLSCREEN.
        host.run("tx_super_player fullScreenPlay true");
        assertTrue(has("onFullScreen"));
        assertEquals(android.R.id.content, ((View) container.getParent()).getId());
        assertSame(container, controls.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.activity.getRequestedOrientation());
        assertTrue((host.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // Leaving full screen undoes each step: the container goes back to the view, the controls
        // go back to their element, portrait is requested and the flag is cleared.
        host.run("tx_super_player fullScreenPlay false");
        assertSame(view(), container.getParent());
        assertSame(host.fullScreenView.getHostView(), controls.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.activity.getRequestedOrientation());
        assertEquals(0, host.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A view built from only the application context, with no page or component, still gets
        // its child back after going to full screen and returning.
        TXSuperPlayerView plain = new TXSuperPlayerView(RuntimeEnvironment.getApplication());
        View box = plain.getChildAt(0);
        plain.onSwitchPlayMode(PlayerMode.FULLSCREEN);
        plain.onSwitchPlayMode(PlayerMode.WINDOW);
        assertSame(plain, box.getParent());
    }

    @Test
    public void floatWindowShowsAtTheRectAndPlaysOnFromTheSavedPosition() throws Exception {
        play(URL, 10);
        // After 3 seconds of play, overlay permission is granted and the float window is shown. It
        // takes the 810x540 size from floatViewRect, switches to FLOAT mode and continues at the 3
        // seconds it reports.
        host.run("wait 3000", "overlay", "tx_super_player showFloatWindow");
        FloatPlayer floatPlayer = floatPlayer();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) floatPlayer.getLayoutParams();
        assertEquals(810, params.width);
        assertEquals(540, params.height);
        assertEquals(PlayerMode.FLOAT, player().getPlayerMode());
        assertTrue(has("{\"data\":3,\"type\":\"onSeek\"}"));
        assertEquals(PlayerState.PLAYING, player().getPlayerState());
    }

    @Test
    public void floatWindowThatCannotBeAddedLeavesThePlayerPlaying() throws Exception {
        play(URL, 10);
        // The second showFloatWindow gives the failure toast, while the first window stays shown
        // and playback goes on.
        host.run("wait 1000", "overlay", "tx_super_player showFloatWindow", "tx_super_player showFloatWindow");
        assertTrue(has("toast: 悬浮窗播放失败"));
        assertTrue(TXSuperPlayerManager.getInstance().isShowFloatWindow());
        assertEquals(PlayerState.PLAYING, player().getPlayerState());

        // The open window is closed first. The window service is then replaced by a proxy whose
        // every call throws BadTokenException, so showing fails, no window is recorded and
        // playback continues.
        TXSuperPlayerManager.getInstance().closeFloatWindow();
        shadowOf(RuntimeEnvironment.getApplication()).setSystemService(Context.WINDOW_SERVICE, Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {WindowManager.class}, (proxy, method, args) -> {
                    throw new WindowManager.BadTokenException("permission denied for window type");
                }));
        host.run("tx_super_player showFloatWindow");
        assertFalse(TXSuperPlayerManager.getInstance().isShowFloatWindow());
        assertEquals(PlayerState.PLAYING, player().getPlayerState());
    }

    @Test
    public void floatWindowNeedsPermissionAnEnabledConfigAndThePicture() throws Exception {
        play(URL, 10);
        // Without overlay permission, the overlay-permission settings screen is started for the
        // package and no float window is shown.
        host.run("tx_super_player showFloatWindow");
        assertTrue(has("start: package:com.velrotor.txplayer#Intent;action=android.settings.action.MANAGE_OVERLAY_PERMISSION;end"));
        assertFalse(TXSuperPlayerManager.getInstance().isShowFloatWindow());

        // With overlay granted but float windows disabled in the config, nothing is shown;
        // audio-only mode, with no picture, blocks it as well.
        SuperPlayerGlobalConfig.getInstance().enableFloatWindow = false;
        host.run("overlay", "tx_super_player showFloatWindow");
        assertFalse(TXSuperPlayerManager.getInstance().isShowFloatWindow());
        SuperPlayerGlobalConfig.getInstance().enableFloatWindow = true;
        host.run("tx_super_player switchAudioPlay true", "tx_super_player showFloatWindow");
        assertFalse(TXSuperPlayerManager.getInstance().isShowFloatWindow());
    }

    @Test
    public void clickFloatWindowReportsClosesAndReturnsToTheApp() throws Exception {
        play(URL, 10);
        host.run("TX-SuperPlayer setFloatWindowCallback", "wait 2000", "overlay", "tx_super_player showFloatWindow",
                "TX-SuperPlayer setURLschemes \"myapp://page\"", "TX-SuperPlayer clickFloatWindow");
        // The click callback's data is a JSON string holding URLschemes, current 2 and duration
        // 10, with the slashes of the scheme escaped as \/ inside it.
        assertTrue(has("setFloatWindowCallback <- {\"data\":\"{\\\"URLschemes\\\":\\\"myapp:\\\\/\\\\/page\\\",\\\"current\\\":2,\\\"duration\\\":10}\",\"type\":\"onClickFloatWindow\"}"));
        // Clicking also starts PandoraEntryActivity, closes the float window and returns the
        // player to WINDOW mode.
        assertTrue(has("start: #Intent;component=com.velrotor.txplayer/io.dcloud.PandoraEntryActivity;end"));
        assertFalse(TXSuperPlayerManager.getInstance().isShowFloatWindow());
        assertEquals(PlayerMode.WINDOW, player().getPlayerMode());

        // With the check failed, both module calls answer their own callback with onError and msg,
        // and out holds just those two lines.
        CheckUtil.enable = false;
        CheckUtil.msg = "未注册";
        host.out.clear();
        host.run("TX-SuperPlayer setFloatWindowCallback", "TX-SuperPlayer clickFloatWindow");
        assertEquals(List.of("setFloatWindowCallback <- {\"data\":\"未注册\",\"type\":\"onError\"}",
                "clickFloatWindow <- {\"data\":\"未注册\",\"type\":\"onError\"}"), host.out);
    }

    @Test
    public void floatControlsMoveTheWindowAndTapBackToTheApp() throws Exception {
        play(URL, 10);
        host.run("overlay", "tx_super_player showFloatWindow");
        // Dragging moves the window's layout params to exactly the reported x 30 and y 40.
        floatControls().onFloatPositionChange(30, 40);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) floatPlayer().getLayoutParams();
        assertEquals(30, params.x);
        assertEquals(40, params.y);

        // The "wait 0" runs posted work and prints started activities. Switching back to WINDOW
        // then removes the float window and starts the app's entry activity.
        floatControls().onSwitchPlayMode(PlayerMode.WINDOW);
        host.run("wait 0");
        assertNull(floatPlayer());
        assertTrue(has("PandoraEntryActivity"));
        assertEquals(PlayerMode.WINDOW, player().getPlayerMode());
    }

    @Test
    public void floatCloseReturnsToTheViewOrReleasesThePlayerWithoutOne() throws Exception {
        play(URL, 10);
        host.run("TX-SuperPlayer setFloatWindowCallback", "overlay", "tx_super_player showFloatWindow");
        // The float window's back button, with the page still alive, removes the window and
        // returns to WINDOW mode.
        floatControls().onBackPressed(PlayerMode.FLOAT);
        assertNull(floatPlayer());
        assertEquals(PlayerMode.WINDOW, player().getPlayerMode());

        // Destroying the page while the float window shows keeps the player. Back from the float
        // then releases it and sends onClickFloatWindowClose to the float callback.
        host.run("tx_super_player showFloatWindow", "activity destroy");
        assertNotNull(player());
        floatControls().onBackPressed(PlayerMode.FLOAT);
        assertNull(player());
        assertTrue(has("\"type\":\"onClickFloatWindowClose\""));
    }

    @Test
    public void viewBackButtonLeavesFullScreenOrTheWindow() throws Exception {
        host.run("tx_super_player fullScreenPlay true");
        // Back in full screen reports onExitFullScreen and returns to WINDOW; back in window mode
        // reports onExitWindow.
        view().onBackPressed(PlayerMode.FULLSCREEN);
        assertTrue(has("{\"type\":\"onExitFullScreen\"}"));
        assertEquals(PlayerMode.WINDOW, player().getPlayerMode());
        view().onBackPressed(PlayerMode.WINDOW);
        assertTrue(has("{\"type\":\"onExitWindow\"}"));
    }

    @Test
    public void viewPlayButtonRestartsAfterTheEndAndResumesWhenPaused() throws Exception {
        // A 2-second clip waited for 3 seconds has ended. Resuming then restarts it from the
        // beginning, reports onResume, resets the saved position to 0 and plays.
        play(URL, 2);
        host.run("wait 3000");
        view().onResume();
        host.run("wait 0");
        assertTrue(has("{\"type\":\"onResume\"}"));
        assertEquals(0, DBUtil.getInstance().getVideoPosition(URL));
        assertEquals(PlayerState.PLAYING, player().getPlayerState());

        // Before the end, onPause and onResume just toggle between PAUSE and PLAYING.
        view().onPause();
        assertEquals(PlayerState.PAUSE, player().getPlayerState());
        view().onResume();
        assertEquals(PlayerState.PLAYING, player().getPlayerState());
    }

    @Test
    public void viewControlsReachThePlayer() throws Exception {
        play(URL, 10);
        // The view's controls reach the player directly: the seek is reported, the mirror flips
        // scaleX, and the quality change to queued hd media keeps playing.
        view().onSeekTo(4);
        assertTrue(has("{\"data\":4,\"type\":\"onSeek\"}"));
        view().onMirrorToggle(true);
        assertEquals(-1f, videoView().getScaleX(), 0);
        view().onSpeedChange(2.0f);
        view().onHWAccelerationToggle(false);
        host.run("media https://media.example/hd.mp4 10");
        view().onQualityChange(new VideoQuality("高清", "https://media.example/hd.mp4"));
        host.run("wait 0");
        assertEquals(PlayerState.PLAYING, player().getPlayerState());
    }

    @Test
    public void pageLifePausesResumesAndReleasesUnlessFloating() throws Exception {
        play(URL, 10);
        // Pausing the page pauses playback, and resuming resumes it.
        host.run("activity pause");
        assertEquals(PlayerState.PAUSE, player().getPlayerState());
        host.run("activity resume");
        assertEquals(PlayerState.PLAYING, player().getPlayerState());

        // While floating, a page pause leaves playback running and destroy keeps the player.
        // closeFloatWindow then clears the window before the next host starts.
        host.run("overlay", "tx_super_player showFloatWindow", "activity pause");
        assertEquals(PlayerState.PLAYING, player().getPlayerState());
        host.run("activity destroy");
        assertNotNull(player());
        TXSuperPlayerManager.getInstance().closeFloatWindow();

        // On a fresh host, destroying the page releases the player, so the manager returns null.
        host = new UniAppHost().start();
        host.run("activity destroy");
        assertNull(player());
    }
}
