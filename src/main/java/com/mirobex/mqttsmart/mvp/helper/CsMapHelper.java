/*
 * Keeps a per-user SQLite cache of hourly map content for one uid in two tables. One table has a
 * row per hour, keyed by a numeric id and holding the hour key, its content text and a date
 * string. The other lists dates with a has-data flag. saveMapData writes hour rows in one
 * transaction, and insetDate, out_update, getDateList and getCloudDateList track which dates
 * exist. The hour queries filter rows by date prefix and treat content "[]" as empty. Cursor
 * columns are read by position, so they depend on the order of the selection arrays.
 */
package com.mirobex.mqttsmart.mvp.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.mirobex.mqttsmart.bean.CloudDate;
import com.mirobex.mqttsmart.bean.reqeust.KeyValue;
import com.mirobex.mqttsmart.content.Custom;
import com.mirobex.mqttsmart.rx.RxCallBack;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.recordsliderview.RecordAlarmTimeSegment;

import java.util.ArrayList;
import java.util.List;

public class CsMapHelper extends SQLiteOpenHelper {

    /**
     * Both table names are set from uid in the constructor before onCreate can run, because
     * onCreate builds its SQL from them.
     */
    private String TABLE_NAME = "";
    private String CS_ID = "id";
    private String CS_HOUR = "date_hour";
    private String CS_CONTENT = "content";
    private String CS_DATE = "date";

    private String TABLE_NAME2 = "";
    private String N_DATE = "DATE";
    private String N_HAS_DATA = "HAS_DATA";
    private String N_ID = "id";

    /**
     * Cursor reads below rely on these positions: 0 id, 1 hour key, 2 content, 3 date string.
     * Reordering this array changes what every indexed getString returns.
     */
    private String[] selection = {CS_ID, CS_HOUR, CS_CONTENT, CS_DATE};
    /**
     * Positions are 0 id, 1 date and 2 has-data flag, as read by getCloudDateList.
     */
    private String[] selection2 = {N_ID, N_DATE, N_HAS_DATA};

    private Context context;
    private ArrayList<String> stringArrayList;


    public CsMapHelper(Context context, String uid) {
        // The file name joins the stored userid preference with uid, so each pair gets a separate
        // database file.
        super(context, MySharedPreferenceUtil.getString(context, "userid", "") + uid + "_CS_Map.db", null, 1);
        this.context = context;
        TABLE_NAME = uid;
        TABLE_NAME2 = uid + "Date";
    }

    /**
     * Logs the milliseconds elapsed since startTime, and only when Custom.showLog is set.
     */
    private static void printCostTime(String msg, long startTime) {
        if (Custom.showLog) {
            LogTools.print("消耗时间" + msg + ":" + (System.currentTimeMillis() - startTime));
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs once per new database file. Since the version stays 1 and onUpgrade is
        // empty, schema changes here do not alter existing files.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + CS_ID + " INTEGER primary key autoincrement, " + CS_HOUR + " text , " + CS_CONTENT + " text , " + CS_DATE + " text );");
        String sql = "CREATE TABLE " + TABLE_NAME2 + " (" + N_ID + " INTEGER primary key autoincrement, " + N_DATE + " TEXT, " + N_HAS_DATA + " INTEGER );";
        LogTools.print("TABLE_NAME2:" + TABLE_NAME2);
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * The new date row starts with has-data 0, which out_update can change later. A repeated date
     * adds another row, since DATE has no unique constraint.
     */
    public void insetDate(String date) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues vals = new ContentValues();
        vals.put(N_DATE, date);
        vals.put(N_HAS_DATA, 0);
        db.insert(TABLE_NAME2, null, vals);
        LogTools.print("--------:insertDate:" + date);
    }

    public ArrayList<String> getDateList() {
        long st = System.currentTimeMillis();
        SQLiteDatabase db = getReadableDatabase();
        // Null columns select the whole table, so index 1 is the DATE column by table order.
        Cursor cursor = db.query(TABLE_NAME2, null, null, null, null, null, null);
        if (cursor == null) {
            return null;
        } else if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        } else {
            ArrayList<String> dates = new ArrayList<>();
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                LogTools.print(cursor.getString(0) + "----" + cursor.getString(1) + "----" + cursor.getString(2));
                dates.add(cursor.getString(1));
            }
            cursor.close();
            printCostTime("获取存储数据日期的列表 getDateList():", st);
            return dates;
        }
    }

    public void deleteFormDate(String date) {
        try {
            LogTools.print("删除日志列表 uid=" + TABLE_NAME + "-----date:" + date);
            CTimeHelper.getSqliteId(date);
            SQLiteDatabase db = getReadableDatabase();
            // Date rows must match exactly, while hour rows match any date string that begins with
            // date, so a whole day string removes every hour stored under it.
            db.delete(TABLE_NAME2, N_DATE + " =?", new String[]{date});
            db.delete(TABLE_NAME, CS_DATE + " like?", new String[]{date + "%"});
        } catch (Exception e) {
            // Any failure is logged and not rethrown.
            LogTools.print("deleteFormDate: date" + date + "------" + e.getMessage());
        }
    }

    protected void out_update(String date, int localData) {
        long st = System.currentTimeMillis();
        LogTools.print("OutDateDbHelper-out_update-date=" + date + "---hasData=" + localData);
        SQLiteDatabase db = getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(N_HAS_DATA, localData);
        values.put(N_DATE, date);
        // Only existing rows whose DATE equals date are updated. When none match, zero rows change
        // and no row is added.
        db.update(TABLE_NAME2, values, N_DATE + " =?", new String[]{date});
        printCostTime("更新日期记录:out_update:", st);
    }

    public void saveMapData(List<KeyValue> items, RxCallBack<Integer> callBack) {
        SQLiteDatabase db = getWritableDatabase();
        long st = System.currentTimeMillis();
        try {
            // OR IGNORE skips a row whose id already exists, so re-saving an hour keeps its first
            // content instead of replacing it.
            SQLiteStatement statement = db.compileStatement("insert OR IGNORE into " + TABLE_NAME + "(" + CS_ID + "," + CS_HOUR + "," + CS_CONTENT + "," + CS_DATE + ") values(?,?,?,?)");
            long startTime = CTimeHelper.GreemTime;
            db.beginTransaction();
            for (KeyValue item : items) {
                // Items with a null key or value are logged and skipped, and they do not count as
                // a failure.
                if (item.getKey() != null && item.getValue() != null) {
                    // The id is getSqliteId of the key plus GreemTime. For example, if the key
                    // gives 3600000 and GreemTime is 500, the id is 3600500, and the date column
                    // stores long2string of that same value.
                    long itemTime = CTimeHelper.getSqliteId(item.getKey()) + startTime;
                    statement.bindLong(1, itemTime);
                    statement.bindString(2, item.getKey());
                    // A value that is not a String throws ClassCastException here, which the catch
                    // turns into onFailed.
                    statement.bindString(3, (String) item.getValue());
                    statement.bindString(4, CTimeHelper.long2string(itemTime));
                    statement.executeInsert();
                } else {
                    LogTools.print("saveMapData:非法数据：" + item.toString());
                }
            }
            // Marking success before endTransaction commits all the inserts together.
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            printCostTime("saveMapData 方法花费时间为:", st);
            // onSuccess is reached only after the commit, the close and a row-count log.
            msg_check();
            callBack.onSuccess(0);
        } catch (Exception e) {
            LogTools.print("saveMapData exception:" + e.getMessage());
            // Any exception, including a failed compile or insert, reports code 404 with an empty
            // message.
            callBack.onFailed(404, "");
        }
    }

    public boolean isHasData(String date) {
        long st = System.currentTimeMillis();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            String table = TABLE_NAME;
            // columns takes the field array here, because the local String named selection
            // declared on the next line shadows the field only from that point on.
            String[] columns = selection;
            String selection = CS_DATE + " like? and " + CS_CONTENT + " !=?";
            // The date is matched as a prefix through like, and rows whose content is exactly "[]"
            // count as having no data.
            String[] selectionArgs = new String[]{date + "%", "[]"};
            String groupBy = null;
            String having = null;
            String orderBy = CS_DATE + " DESC";
            cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
            if (cursor != null && cursor.getCount() > 0) {
                // 判断这个日期是否有云存储数据
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    LogTools.print(date + ":日期对比：" + cursor.getString(1) + "--" + cursor.getString(3) + "--");
                    LogTools.print("内容：" + cursor.getString(2));
                }
                // The method returns true once at least one matching row exists; the loop above
                // only logs the rows.
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            LogTools.print("checkColumnExists2..." + e.getMessage());
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            printCostTime("判断这个日期是否有云存储数据 isHasData", st);
        }
    }

    public ArrayList<String> getListByDate(String date) {
        // The field is replaced on each call, so a list returned earlier is not changed by later
        // calls.
        stringArrayList = new ArrayList<String>();
        long st = System.currentTimeMillis();
        SQLiteDatabase db = getReadableDatabase();
        //查询所有该日期的数据 进行按照 date时间字段进行逆序列
        Cursor cursor = db.query(TABLE_NAME, selection, CS_DATE + " like? and " + CS_CONTENT + " !=?", new String[]{date + "%", "[]"}, null, null, CS_DATE + " DESC");
        if (cursor != null && cursor.getCount() > 0) {
            LogTools.print("数据长度是：" + cursor.getCount());
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                LogTools.print("数据库数据：" + cursor.getInt(0) + "--" + cursor.getString(1) + "--" + cursor.getString(3) + "--");
                // Collects the date column, newest first by the DESC order. With no match, an
                // empty list comes back.
                stringArrayList.add(cursor.getString(3));
            }
            cursor.close();
        }
        printCostTime("getListByDate:", st);
        return stringArrayList;
    }

    /**
     * Only logs the row count of the hour table.
     */
    public void msg_check() {
        long st = System.currentTimeMillis();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
        LogTools.print("数据长度是：" + cursor.getCount());
        printCostTime("查询条数据需要时间msg_check=", st);
    }

    /**
     * Logs every row of the date table with its id and the value at column 1.
     */
    public void msg_check_N_DATE() {
        long st = System.currentTimeMillis();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME2, null, null, null, null, null, null);
        LogTools.print("数据长度是：" + cursor.getCount());
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            LogTools.print("数据库数据：" + cursor.getString(0) + "--" + cursor.getInt(1));
        }
        cursor.close();
        printCostTime("查询全部数据需要时间msg_check_N_DATE=", st);
    }


    /**
     * Logs each row's hour key, whether its content is "[]" and its date string, then closes the
     * cursor.
     */
    private static List<RecordAlarmTimeSegment> formData(Cursor cursor) {
        long st = System.currentTimeMillis();
        if (cursor == null) {
            return null;
        }
        LogTools.print("数据长度是：" + cursor.getCount());
        List<RecordAlarmTimeSegment> mAlarmTimeList = new ArrayList<RecordAlarmTimeSegment>();
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            String status = "无数据";
            if (!cursor.getString(2).equals("[]")) {
                status = "有数据";
            }
            LogTools.print("数据库数据：格林时间：" + cursor.getString(1) + "-----" + status + "--时区时间：" + cursor.getString(3));
            LogTools.print("----------------------------------------------------------------------------------------------------------------------------");

        }
        cursor.close();

        printCostTime("查询全部数据需要时间=", st);
        return mAlarmTimeList;
    }


    public List<CloudDate> getCloudDateList() {
        long st = System.currentTimeMillis();
        SQLiteDatabase db = getReadableDatabase();
        // markList is shared with loadMapData, which also reassigns it.
        markList = new ArrayList<>();
        Cursor cursor = db.query(TABLE_NAME2, selection2, null, null, null, null, N_DATE + " ASC");
        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                // A stored has-data of 0 maps to false and any other value to true. The third
                // CloudDate argument is always false here.
                markList.add(new CloudDate(cursor.getString(1), cursor.getInt(2) == 0 ? false : true, false));
            }
        }
        printCostTime("获取日期记录列表getCloudDateList:", st);
        return markList;
    }

    private ArrayList markList;

    /**
     * Returns pairs of hour key and content for the listed hours, with the newest date first.
     */
    public ArrayList<KeyValue> loadMapData(ArrayList<String> hours) {
        long st = System.currentTimeMillis();
        SQLiteDatabase db = getReadableDatabase();
        markList = new ArrayList();
        LogTools.print("");
        // 按给定的小时拼出 "date_hour =? or ..." 查询条件
        StringBuffer stringBuffer = new StringBuffer();
        String[] selectionArgs = new String[hours.size()];
        for (int i = 0; i < hours.size(); i++) {
            stringBuffer.append(CS_HOUR + " =? or ");
            selectionArgs[i] = hours.get(i);
        }
        String conditon = stringBuffer.toString();
        // Cutting the last three characters drops the trailing "or ". For example, two hours give
        // "date_hour =? or date_hour =? ", with one argument per placeholder.
        LogTools.print("conditon:" + conditon.substring(0, conditon.length() - 3));
        Cursor cursor = db.query(TABLE_NAME, selection, conditon.substring(0, conditon.length() - 3), selectionArgs, null, null, CS_DATE + " DESC");
        LogTools.print("查询条数据需要时间=" + (System.currentTimeMillis() - st));
        return formJSONArray(cursor);
    }

    /**
     * Turns each cursor row into a KeyValue of hour key and content, in cursor order, then closes
     * the cursor. A null cursor gives null.
     */
    private ArrayList<KeyValue> formJSONArray(Cursor cursor) {
        long st = System.currentTimeMillis();
        if (cursor == null) {
            return null;
        }
        LogTools.print("数据长度是：" + cursor.getCount());
        ArrayList<KeyValue> mAlarmTimeList = new ArrayList<KeyValue>();
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            String status = "无数据";
            if (!cursor.getString(2).equals("[]")) {
                status = "有数据";
            }
            LogTools.print("数据库数据：格林时间：" + cursor.getString(1) + "-----" + status + "--时区时间：" + cursor.getString(3));
            LogTools.print("----------------------------------------------------------------------------------------------------------------------------");
            mAlarmTimeList.add(new KeyValue(cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        printCostTime("查询全部数据需要时间=", st);
        return mAlarmTimeList;
    }

    /**
     * Finds the newest row for the date whose content is not "[]". It returns that row's date
     * string converted by string2long plus 1000, or 0 when no such row exists.
     */
    public long getHourListByDate(String date) {
        long st = System.currentTimeMillis();
        SQLiteDatabase db = getReadableDatabase();
        //查询所有该日期的数据 进行按照 date时间字段进行逆序列
        Cursor cursor = db.query(TABLE_NAME, selection, CS_DATE + " like? and " + CS_CONTENT + " !=?", new String[]{date + "%", "[]"}, null, null, CS_DATE + " DESC");
        if (cursor == null || cursor.getCount() == 0) {
            LogTools.print("getHourListByDate cursor.size()=" + cursor.getCount());
            return 0;
        }
        LogTools.print("getHourListByDate cursor.size()=" + cursor.getCount());
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            LogTools.print("数据库数据：" + CTimeHelper.long2string(cursor.getLong(0)) + "--" + cursor.getString(1) + "-----" + cursor.getString(2) + "--" + cursor.getString(3));
        }
        // Moves back to the first row, which holds the latest date string under DESC order.
        cursor.moveToPosition(0);
        LogTools.print("查询根据日期获取当天的数据列表 - getHourListByDate=" + (System.currentTimeMillis() - st));
        return CTimeHelper.string2long(cursor.getString(3)) + 1000;

    }
}
