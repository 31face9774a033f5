/*
 * Checks the helpers in com.velrotor.tx.common.util under Robolectric: ConvertUtil's JSON, Bundle,
 * Bitmap and Base64 conversions, JsonUtil's defaults, PermissionUtil's request and result flow,
 * DBUtil's video-position table, and how CallbackUtil shapes and delivers results. Recorder turns
 * each callback delivery into a string, so a whole sequence can be compared as one list.
 * PermissionUtil and DBUtil are reached through getInstance, and DBUtil writes to the
 * application's database file, which the test then reads directly.
 */
package com.velrotor.tx.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilJobsTest {

    /** Records what a callback receives: "invoke <json>" or "keep <json>". */
    private static class Recorder implements UniJSCallback {
        /**
         * Calls are appended in arrival order, so the assertions check both the sequence and the
         * payloads.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void invoke(Object data) {
            // String concatenation uses the object's toString, which for a fastjson JSONObject
            // gives the compact JSON text asserted below.
            calls.add("invoke " + data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            calls.add("keep " + data);
        }
    }

    @Test
    public void convertUtilKeepsBooleansNumbersAndStringsBothWays() {
        // The true argument makes fastjson keep keys in insertion order.
        JSONObject params = new JSONObject(true);
        params.put("flag", true);
        params.put("count", 3);
        params.put("big", 5000000000L);
        params.put("rate", 1.5);
        params.put("name", "a");
        params.put("nested", new JSONObject());
        params.put("list", new JSONArray());
        Bundle bundle = ConvertUtil.convertToBundle(params);

        // Seven keys go in and five come out: flag, count, big, rate and name survive, while the
        // nested object and the array are dropped.
        assertEquals(5, bundle.size());
        assertTrue(bundle.getBoolean("flag"));
        // 5000000000 is beyond int range, so it is kept as a long; count, at 3, comes back as an
        // Integer, as the next assertions show.
        assertEquals(5000000000L, bundle.getLong("big"));
        assertEquals(1.5, bundle.getDouble("rate"), 0);
        JSONObject back = ConvertUtil.convertBundle(bundle);
        assertEquals(3, back.get("count"));
        assertEquals("a", back.get("name"));
        assertFalse(back.containsKey("nested"));
        // A null object yields an empty Bundle rather than null.
        assertEquals(0, ConvertUtil.convertToBundle(null).size());
    }

    @Test
    public void convertUtilTurnsImagesIntoBase64AndBack() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        // Encodes the 4x3 bitmap as a Base64 string; decoding it gives back the same width and
        // height.
        String base64 = ConvertUtil.convertBitmap(bitmap);
        Bitmap decoded = ConvertUtil.convertToBitmap(base64);
        assertEquals(4, decoded.getWidth());
        assertEquals(3, decoded.getHeight());

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMAGE.PNG");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // convertToBitmap also accepts a file path; the PNG written to the cache directory decodes
        // to width 4.
        assertEquals(4, ConvertUtil.convertToBitmap(file.getPath()).getWidth());
        // An empty string and a null bitmap both give null instead of throwing.
        assertNull(ConvertUtil.convertToBitmap(""));
        assertNull(ConvertUtil.convertBitmap(null));
    }

    @Test
    public void jsonUtilReturnsTheDefaultForAMissingKeyOrObject() {
        // Each getter returns the stored value when the key is present, and otherwise the given
        // default; a null object also gives the default, as with getLongValue below.
        JSONObject object = JSONObject.parseObject("{\"n\":5,\"s\":\"x\",\"b\":true}");
        assertEquals(5, JsonUtil.getIntValue(object, "n", 7));
        assertEquals(7, JsonUtil.getIntValue(object, "missing", 7));
        assertEquals(7L, JsonUtil.getLongValue(null, "n", 7L));
        assertEquals("x", JsonUtil.getString(object, "s", "d"));
        assertTrue(JsonUtil.getBooleanValue(object, "b", false));
        assertEquals(2.5, JsonUtil.getDoubleValue(object, "missing", 2.5), 0);
    }

    @Test
    public void permissionUtilRequestsWhatIsMissingAndReportsTheFirstDenied() {
        // setup() takes the activity through create, start and resume, so it can request
        // permissions.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        PermissionUtil.OnPermissionListener listener = (ok, msg) -> results.add(ok + " " + msg);
        PermissionUtil util = PermissionUtil.getInstance();

        // With a null activity nothing is requested; the listener is called once with true and an
        // empty message.
        util.requestPermissions(null, listener);
        assertEquals(List.of("true "), results);

        results.clear();
        util.requestPermissions(activity, listener);
        // All four permissions are missing, so one request for four permissions goes out with
        // request code 32.
        assertEquals(32, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(4, asked.length);
        // A result under another request code (31) is ignored, and the listener is not called.
        util.onRequestPermissionsResult(31, asked, new int[4]);
        assertTrue(results.isEmpty());
        // Index 1 (RECORD_AUDIO) is the first denial, so the listener gets false with that
        // permission's message. The following all-zero array is all PERMISSION_GRANTED, which
        // gives true.
        int[] grants = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
        util.onRequestPermissionsResult(32, asked, grants);
        util.onRequestPermissionsResult(32, asked, new int[4]);
        assertEquals(List.of("false 麦克风权限被禁止啦！", "true "), results);

        results.clear();
        // Once all four permissions are granted, requestPermissions reports true at once and does
        // not ask again.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Arrays.asList(asked).toArray(new String[0]));
        util.requestPermissions(activity, listener);
        assertEquals(List.of("true "), results);
        // Fixes the order in which the four permissions are requested.
        assertArrayEquals(new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, asked);
    }

    @Test
    public void dbUtilSavesUpdatesAndIgnoresEmptyIds() {
        Application application = RuntimeEnvironment.getApplication();
        DBUtil db = DBUtil.getInstance();
        // init must run before any save or read, because it opens the database for the
        // application.
        db.init(application);
        assertFalse(db.hasVideoPosition("v1"));
        db.saveVideoPosition("v1", 12);
        // A second save for the same id updates that row, so the read gives 30 and not 12.
        db.saveVideoPosition("v1", 30);
        assertTrue(db.hasVideoPosition("v1"));
        assertEquals(30, db.getVideoPosition("v1"));

        // Empty and null ids are not stored: the table holds only the v1 row, and reading "" gives
        // 0.
        db.saveVideoPosition("", 5);
        db.saveVideoPosition("", 6);
        db.saveVideoPosition(null, 7);
        String path = application.getDatabasePath("velrotor_txplayer.db").getPath();
        try (SQLiteDatabase raw = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY)) {
            assertEquals(1, DatabaseUtils.queryNumEntries(raw, "tb_video_position"));
        }
        assertEquals(0, db.getVideoPosition(""));
    }

    @Test
    public void callbackUtilShapesResultsAndChoosesHowToInvoke() {
        // The int form writes "code" and omits a null data value. The String form writes "type"
        // plus any data. Both use invoke, while the keep-alive forms use invokeAndKeepAlive.
        Recorder a = new Recorder();
        Recorder b = new Recorder();
        CallbackUtil.onCallback(0, "ok", a);
        CallbackUtil.onCallback(1, null, a);
        CallbackUtil.onCallback("done", 2, a);
        CallbackUtil.onKeepAliveCallback("tick", null, a);
        // Null entries in the callback list are skipped, and every other entry gets the same
        // keep-alive payload.
        CallbackUtil.onKeepAliveCallbacks("all", "x", Arrays.asList(a, null, b));
        // A null callback and a null callback list are both accepted quietly, and nothing is
        // recorded.
        CallbackUtil.onCallback(0, "ignored", null);
        CallbackUtil.onKeepAliveCallbacks("none", null, null);

        assertEquals(List.of("invoke {\"code\":0,\"data\":\"ok\"}", "invoke {\"code\":1}",
                "invoke {\"data\":2,\"type\":\"done\"}", "keep {\"type\":\"tick\"}",
                "keep {\"data\":\"x\",\"type\":\"all\"}"), a.calls);
        assertEquals(List.of("keep {\"data\":\"x\",\"type\":\"all\"}"), b.calls);
    }
}
