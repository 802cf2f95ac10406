/*
 * Stores push messages in a local SQLite table keyed by their time string and forwards them to
 * MessageReceiver for display on the main thread. inset writes a row only when no row has the same
 * time. It then always schedules a notification built from the content's event, alert and time
 * fields. insetNotify schedules one directly with "0" for alert and time. check, isExit, clearData
 * and getDb give other code read and delete access to the same table.
 */
package com.mirobex.mqttsmart.push.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.JSONUtils;

import org.json.JSONObject;

public class PushDbHelper extends SQLiteOpenHelper {
    private final String TABLE_NAME = "MSGTABLE";
    private final String MSG_ID = "_id";
    private final String MSG_ORDER = "time";
    private final String MSG_CONTENT = "content";

    private final int DATABASE_VERSION = 1;
    /**
     * These are the columns returned by check and isExit: the time key and the stored content.
     */
    private String[] selection = new String[]{MSG_ORDER, MSG_CONTENT};

    /**
     * Kept so that the main-thread callbacks can pass it to MessageReceiver.
     */
    private Context context;
    public JSONObject jsonObject;

    public PushDbHelper(Context context) {
        super(context, "push.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id autoincrements, so ordering by _id DESC returns the newest rows first. time has no
        // unique constraint, so duplicates are kept out only by the isExit check in inset.
        db.execSQL("create table " + TABLE_NAME + " (" + MSG_ID + " integer primary key autoincrement, "
                + MSG_ORDER + " text not null, "
                + MSG_CONTENT + " text not null"
                + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS titles");
        onCreate(db);
    }

    public Cursor check(String time) {
        SQLiteDatabase db = getReadableDatabase();
        // The caller receives an open cursor and is responsible for closing it.
        Cursor cursor = db.query(TABLE_NAME, selection,
                "time =?", new String[]{time}, null, null, "_id DESC");
        return cursor;
    }

    public boolean isExit(String time) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, selection,
                "time =?", new String[]{time}, null, null, "_id DESC");
        // True when at least one row has exactly this time string. The cursor is closed before
        // returning.
        boolean isExist = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        LogTools.print("数据是否存在:" + isExist);
        return isExist;
    }

    public long inset(String time, String content, int pushType, int pushStatus, String title) {
        long id = -1;
        //如果不存在则进行入库
        if (!isExit(time)) {
            SQLiteDatabase db = getReadableDatabase();

            ContentValues values = new ContentValues();
            values.put(MSG_ORDER, time);
            values.put(MSG_CONTENT, content);
            id = db.insert(TABLE_NAME, null, values);
            db.close();
        }

        showPush(content, pushType, pushStatus, title);

        return id;

    }

    public void insetNotify(final String event, final String content, final int pushType, final int pushStatus, final String title) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // Passes "0" as both alert and time and bypasses getMsgArr, so the content needs
                // no JSON fields.
                MessageReceiver.getXGPushNotification(context, content, pushType, pushStatus, event, "0", "0");
            }
        });

    }

    /**
     * 显示系统消息
     *
     * @param content
     */
    private void showPush(final String content, int pushType, int status, String title) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // The array holds event, alert and time in that order, matching the argument order
                // of getXGPushNotification.
                String[] arr = getMsgArr(content, pushType, title);
                // 缺少 event、alert 或 time 时不显示
                if (arr == null) {
                    return;
                }
                MessageReceiver.getXGPushNotification(context, content, pushType, status, arr[0], arr[1], arr[2]);
            }
        });
    }

    private String[] getMsgArr(String content, int pushType, String title) {

        String[] array = new String[3];

        // Each of the three keys is required, and the first one missing makes the whole result
        // null. The variable named alert holds each value in turn.
        String alert = JSONUtils.getString(content, "event");
        if (alert == null) {
            return null;
        }
        array[0] = alert;

        alert = JSONUtils.getString(content, "alert");
        if (alert == null) {
            return null;
        }
        array[1] = alert;

        alert = JSONUtils.getString(content, "time");
        if (alert == null) {
            return null;
        }
        array[2] = alert;

        return array;

    }


    public void clearData() {
        SQLiteDatabase db = getReadableDatabase();
        // Deletes every row but keeps the table and its autoincrement counter, so new ids continue
        // from the last one used.
        db.execSQL("delete from MSGTABLE");
    }

    public SQLiteDatabase getDb() {
        return getReadableDatabase();
    }

}
