/*
 * Keeps one row per download URL in an SQLite table, opened lazily through an SQLiteOpenHelper
 * built on the application context. Each getter runs a one-row lookup through query, closes its
 * cursor before returning, and falls back to a fixed default when no row matches. save always
 * rewrites the whole row for a URL.
 */
package cc.sp.gamesdk.download.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载记录（SQLite）：每个下载地址一条，保存路径、已下载长度、总长度和状态
 * （-1无记录，1002暂停，1003完成，1004下载中）。
 */
public class FileService {

    public static final int STATE_NONE = -1;
    public static final int STATE_PAUSED = 1002;
    public static final int STATE_FINISHED = 1003;
    public static final int STATE_DOWNLOADING = 1004;

    private final SQLiteOpenHelper mHelper;

    public FileService(Context context) {
        // Version 1 with an empty onUpgrade means the schema only ever comes from onCreate; the
        // application context keeps the helper from holding an Activity.
        mHelper = new SQLiteOpenHelper(context.getApplicationContext(), "cs_download.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // url is the primary key, which lets save's CONFLICT_REPLACE overwrite the
                // existing row instead of adding a second one.
                db.execSQL("CREATE TABLE download (url TEXT PRIMARY KEY, save_path TEXT, downloaded INTEGER, total INTEGER, state INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public int getDownLoadState(String url) {
        Cursor c = query(url, "state");
        try {
            // No row yields STATE_NONE (-1), a value none of the stored states use.
            return c.moveToFirst() ? c.getInt(0) : STATE_NONE;
        } finally {
            c.close();
        }
    }

    /** [0]已下载长度，[1]总长度；无记录时都为0。 */
    public int[] getDownloadLength(String url) {
        Cursor c = query(url, "downloaded", "total");
        try {
            return c.moveToFirst() ? new int[]{c.getInt(0), c.getInt(1)} : new int[]{0, 0};
        } finally {
            c.close();
        }
    }

    /** 保存路径，无记录时为null。 */
    public String getSavePath(String url) {
        Cursor c = query(url, "save_path");
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /**
     * synchronized serialises writers on one instance; every column is written each time, so a
     * progress update must pass path, total and state again.
     */
    public synchronized void save(String url, String savePath, int downloaded, int total, int state) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("save_path", savePath);
        values.put("downloaded", downloaded);
        values.put("total", total);
        values.put("state", state);
        mHelper.getWritableDatabase().insertWithOnConflict("download", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private Cursor query(String url, String... columns) {
        // String.valueOf turns a null url into the text "null" rather than passing a null bind
        // argument.
        return mHelper.getReadableDatabase().query("download", columns, "url = ?", new String[]{String.valueOf(url)}, null, null, null);
    }
}
