/*
 * Keeps per-video playback positions in a local SQLite database through a singleton. init opens or
 * creates the database through a SQLiteOpenHelper and must run before any other method, since db
 * stays null until then. Reads look up a row by video id. Saves choose between insert and update
 * from a prior existence check.
 */
package com.velrotor.tx.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

/**
 * 实现一个 sqlite 名称：velrotor_txplayer.db
 *
 * <p>字段 1：video_id 视频ID（主键） TEXT 2：position 播放进度 INTEGER 3：play_completed 是否播放完成 INTEGER
 *
 * <p>字段 1：key key唯一值（主键） TEXT 2：val 对应的值 TEXT
 */
public class DBUtil {

    private DBUtil() {}

    private static DBUtil instance;

    public static DBUtil getInstance() {
        if (instance == null) {
            synchronized (DBUtil.class) {
                if (instance == null) {
                    instance = new DBUtil();
                }
            }
        }
        return instance;
    }

    /**
     * One writable connection shared by every call after init; nothing here closes it.
     */
    private SQLiteDatabase db = null;

    public void init(Context context) {
        // The application context is used, so the helper does not keep an Activity alive.
        DatabaseHelper helper =
                new DatabaseHelper(
                        context.getApplicationContext(), "velrotor_txplayer.db", null, 1);
        db = helper.getWritableDatabase();
    }

    class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(
                Context context,
                String name,
                SQLiteDatabase.CursorFactory factory,
                int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file is first created; with onUpgrade empty, edits to
            // these statements reach only fresh installs unless the version passed in init
            // changes.
            db.execSQL(
                    "CREATE TABLE "
                            + TB_VIDEO_POSITION
                            + "("
                            + "video_id TEXT PRIMARY KEY, "
                            // 播放进度
                            + "position INTEGER, "
                            // 是否播放完成
                            + "play_completed INTEGER"
                            + ");");
            db.execSQL(
                    "CREATE TABLE "
                            + TB_CONFIG
                            + "("
                            + "key TEXT PRIMARY KEY, "
                            // 配置值
                            + "val TEXT NULL"
                            + ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
    }

    private static final String TB_VIDEO_POSITION = "tb_video_position";
    private static final String TB_CONFIG = "tb_config";

    public long getVideoPosition(String video_id) {
        if (TextUtils.isEmpty(video_id)) {
            // Returns 0 both for an empty id and for an unknown video, so the result cannot tell a
            // missing row from a saved position of 0; hasVideoPosition answers that.
            return 0l;
        }
        long position = 0;
        Cursor cursor =
                db.query(
                        TB_VIDEO_POSITION,
                        new String[] {"position"},
                        "video_id=?",
                        new String[] {video_id},
                        null,
                        null,
                        null);
        // video_id is the primary key, so at most one row matches and only that row is read.
        if (cursor.moveToNext()) {
            position = cursor.getLong(cursor.getColumnIndex("position"));
        }
        cursor.close();
        return position;
    }

    public boolean hasVideoPosition(String video_id) {
        if (TextUtils.isEmpty(video_id)) {
            return false;
        }
        boolean exist = false;
        Cursor cursor =
                db.query(
                        TB_VIDEO_POSITION,
                        new String[] {"position"},
                        "video_id=?",
                        new String[] {video_id},
                        null,
                        null,
                        null);
        if (cursor.moveToNext()) {
            exist = true;
        }
        cursor.close();
        return exist;
    }

    /**
     * An empty id is ignored, as in hasVideoPosition and getVideoPosition.
     */
    public void saveVideoPosition(String video_id, long position) {
        if (TextUtils.isEmpty(video_id)) {
            return;
        }
        // The existence check runs before the transaction begins, so the choice between insert and
        // update comes from state read outside it.
        boolean exist = hasVideoPosition(video_id);
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            // A new row gets only video_id and position, leaving play_completed NULL; an update
            // changes position alone and keeps play_completed.
            if (!exist) {
                values.put("video_id", video_id);
            }
            values.put("position", position);
            if (!exist) {
                db.insert(TB_VIDEO_POSITION, null, values);
            } else {
                db.update(TB_VIDEO_POSITION, values, "video_id = ?", new String[] {video_id});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // A failure skips setTransactionSuccessful, so endTransaction rolls back and the error
            // is only logged.
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }
}
