/*
 * Wraps one shared SQLiteOpenHelper with methods that insert, query and delete rows in the
 * message-box tables named in MsgBoxDbContract. Callers obtain the object through getInstance,
 * which builds it once under a lock, and each method opens the readable or writable database from
 * the helper when it runs. The message methods take the table name as an argument, so the same
 * code serves both message tables, while the subscription-record and template methods use fixed
 * tables. Exceptions raised inside the try blocks are logged and reported through MsgBoxReporter,
 * and the method then returns its empty or default result instead of throwing.
 */
package com.huawei.fastapp.app.msgbox.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.BaseDbLogic;
import com.huawei.fastapp.MsgBoxReporter;
import com.huawei.fastapp.RpkMessage;
import com.huawei.fastapp.app.msgbox.db.MsgBoxDbContract.MsgTableColumns;
import com.huawei.fastapp.app.msgbox.db.MsgBoxDbContract.SubscribeRecordColumns;
import com.huawei.fastapp.app.msgbox.db.MsgBoxDbContract.TemplateTableColumns;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据表操作封装
 */
public class MsgBoxDbLogic extends BaseDbLogic {
    public static final String TAG = "MsgBoxDbLogic";

    /**
     * volatile, so that the unlocked read in getInstance sees a fully built object written by
     * another thread.
     */
    public volatile static MsgBoxDbLogic instance;

    /**
     * Monitor used by getInstance to serialise the first construction.
     */
    public static final Object lock = new Object();

    /**
     * Every method below reaches the database file through this helper.
     */
    public MsgBoxSQLiteOpenHelper dbHelper;

    /**
     * Each instance built here creates its own helper; the shared one comes from getInstance.
     */
    public MsgBoxDbLogic(Context context) {
        dbHelper = new MsgBoxSQLiteOpenHelper(context);
    }

    /**
     * 实例化对象
     *
     * @param context 上下文
     * @return DbLogic实例对象
     */
    public static MsgBoxDbLogic getInstance(final Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new MsgBoxDbLogic(context);
                }
            }
        }

        return instance;
    }

    /**
     * Rejects a null message or an empty id, because msg_id is the non-null primary key of both
     * message tables; otherwise all eleven message columns are written.
     */
    public void insertMsg(String tableName, RpkMessage msgInfoBean) {
        if (msgInfoBean == null) {
            FastLogUtils.eF(TAG, "insertMsg error: pushMsgBean null");
            return;
        }
        if (TextUtils.isEmpty(msgInfoBean.getMsgId())) {
            FastLogUtils.eF(TAG, "insertMsg error: msgId null");
            return;
        }
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MsgTableColumns.MSG_ID, msgInfoBean.getMsgId());
            contentValues.put(MsgTableColumns.RPK_PACKAGE_NAME, msgInfoBean.getRpkPackageName());
            contentValues.put(MsgTableColumns.RPK_NAME, msgInfoBean.getRpkName());
            contentValues.put(MsgTableColumns.RPK_ICON, msgInfoBean.getRpkIcon());
            contentValues.put(MsgTableColumns.RPK_APPID, msgInfoBean.getRpkAppId());
            contentValues.put(MsgTableColumns.MSG_TEMPLATE_ID, msgInfoBean.getMsgTemplateId());
            contentValues.put(MsgTableColumns.MSG_TIME, msgInfoBean.getTime());
            contentValues.put(MsgTableColumns.MSG_TITLE, msgInfoBean.getPushTitle());
            contentValues.put(MsgTableColumns.MSG_DESCRIPTION, msgInfoBean.getPushDesc());
            contentValues.put(MsgTableColumns.MSG_JUMP_URL, msgInfoBean.getPushJumpUrl());
            contentValues.put(MsgTableColumns.MSG_TYPE, msgInfoBean.getMsgType());

            // SQLiteDatabase.insert returns -1 on a constraint conflict instead of throwing, so a
            // message whose id is already in the table is not stored, and the catch block is not
            // reached.
            dbHelper.getWritableDatabase().insert(tableName, null, contentValues);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "insertMsg exception");
            MsgBoxReporter.reportMessageBox(msgInfoBean.getRpkPackageName(), msgInfoBean.getMsgTemplateId(),
                    1, "insertMsg exception: " + e.getMessage());
        }
    }

    /**
     * Deletes every row of the given table whose column equals value, using the base class helper
     * deleteByColumn. A null or empty value is refused and nothing is deleted.
     */
    public void deleteMsg(String tableName, String columnName, String value) {
        if (TextUtils.isEmpty(value)) {
            FastLogUtils.eF(TAG, "deleteRecord error: msgId empty");
            return;
        }
        try {
            deleteByColumn(dbHelper.getWritableDatabase(), tableName, columnName, value);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "deleteMsg exception");
            MsgBoxReporter.reportMessageBox("", "", 1,
                    "deleteMsg exception: " + e.getMessage());
        }
    }

    /**
     * Chooses the filter from the arguments that are present. A template id alone deletes that
     * template's records for every package, and a package name alone deletes all of that package's
     * records. Both together delete only the matching pair, and both empty delete nothing.
     * Example: ("t1", "") removes rows with template id t1 across all packages.
     */
    public void deleteSubscribeRecord(String templateId, String rpkPackageName) {
        if (TextUtils.isEmpty(rpkPackageName) && TextUtils.isEmpty(templateId)) {
            FastLogUtils.eF(TAG, "deleteSubscribeRecord error: rpkPackageName and templateId null");
            return;
        }

        if (TextUtils.isEmpty(rpkPackageName)) {
            deleteByColumn(dbHelper.getWritableDatabase(), SubscribeRecordColumns.TABLE_NAME,
                    SubscribeRecordColumns.SUBSCRIBE_TEMPLATE_ID, templateId);
        } else if (TextUtils.isEmpty(templateId)) {
            deleteByColumn(dbHelper.getWritableDatabase(), SubscribeRecordColumns.TABLE_NAME,
                    SubscribeRecordColumns.RPK_PACKAGE_NAME, rpkPackageName);
        } else {
            try {
                SQLiteDatabase database = dbHelper.getWritableDatabase();
                database.delete(SubscribeRecordColumns.TABLE_NAME, SubscribeRecordColumns.RPK_PACKAGE_NAME
                        + "=? AND " + SubscribeRecordColumns.SUBSCRIBE_TEMPLATE_ID + "=?",
                        new String[]{rpkPackageName, templateId});
            } catch (Exception e) {
                FastLogUtils.eF(TAG, "deleteSubscribeRecord exception");
                MsgBoxReporter.reportMessageBox(rpkPackageName, templateId, 1,
                        "deleteSubscribeRecord exception: " + e.getMessage());
            }
        }
    }

    /**
     * Only changes the result of rows already stored for this package/template pair. When no row
     * matches, update changes nothing and creates no row, so the pair has to be added with
     * insertSubscribeRecord first.
     */
    public void updateSubscribeRecord(String templateId, String rpkPackageName, int result) {
        if (TextUtils.isEmpty(templateId) || TextUtils.isEmpty(rpkPackageName)) {
            FastLogUtils.eF(TAG, "updateSubscribeRecord error: templateId null");
            return;
        }
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(SubscribeRecordColumns.SUBSCRIBE_TEMPLATE_ID, templateId);
            contentValues.put(SubscribeRecordColumns.RPK_PACKAGE_NAME, rpkPackageName);
            contentValues.put(SubscribeRecordColumns.SUBSCRIBE_RESULT, result);
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            database.update(SubscribeRecordColumns.TABLE_NAME, contentValues, SubscribeRecordColumns.RPK_PACKAGE_NAME
                    + "=? AND " + SubscribeRecordColumns.SUBSCRIBE_TEMPLATE_ID + "=?",
                    new String[]{rpkPackageName, templateId});
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "updateSubscribeRecord exception");
            MsgBoxReporter.reportMessageBox(rpkPackageName, templateId, 1,
                    "updateSubscribeRecord exception: " + e.getMessage());
        }
    }

    /**
     * Appends a row without looking for an existing pair. The table has no key, so inserting the
     * same pair twice leaves two rows; insertValues comes from the base class.
     */
    public void insertSubscribeRecord(String templateId, String rpkPackageName, int result) {
        if (TextUtils.isEmpty(templateId) || TextUtils.isEmpty(rpkPackageName)) {
            FastLogUtils.eF(TAG, "insertSubscribeRecord error: templateId null");
            return;
        }
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(SubscribeRecordColumns.SUBSCRIBE_TEMPLATE_ID, templateId);
            contentValues.put(SubscribeRecordColumns.RPK_PACKAGE_NAME, rpkPackageName);
            contentValues.put(SubscribeRecordColumns.SUBSCRIBE_RESULT, result);
            insertValues(dbHelper.getWritableDatabase(), SubscribeRecordColumns.TABLE_NAME, contentValues);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "insertSubscribeRecord exception");
            MsgBoxReporter.reportMessageBox(rpkPackageName, templateId, 1,
                    "insertSubscribeRecord exception: " + e.getMessage());
        }
    }

    /**
     * Returns null when an argument is empty, when no row matches and when the query throws, so a
     * null result does not tell these cases apart. A found row gives its stored result.
     */
    public Integer querySubscribeRecord(String templateId, String rpkPackageName) {
        if (TextUtils.isEmpty(templateId) || TextUtils.isEmpty(rpkPackageName)) {
            FastLogUtils.eF(TAG, "querySubscribeRecord value is empty");
            return null;
        }
        Cursor cursor = null;
        Integer result = null;
        try {
            cursor = dbHelper.getReadableDatabase().query(SubscribeRecordColumns.TABLE_NAME, null,
                    SubscribeRecordColumns.RPK_PACKAGE_NAME + "=? AND " + SubscribeRecordColumns.SUBSCRIBE_TEMPLATE_ID
                            + "=?", new String[]{rpkPackageName, templateId}, null, null, null, null);

            if (cursor == null || cursor.getCount() <= 0) {
                FastLogUtils.iF(TAG, "querySubscribeRecord the cursor is empty");
                return null;
            }

            // Reads only the first row the cursor returns; other rows for the same pair are
            // ignored.
            if (cursor.moveToNext()) {
                result = cursor.getInt(cursor.getColumnIndex(SubscribeRecordColumns.SUBSCRIBE_RESULT));
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "querySubscribeRecord exception");
            MsgBoxReporter.reportMessageBox(rpkPackageName, templateId, 1,
                    "querySubscribeRecord exception: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Maps template id to result for every record of one package and never returns null. The map
     * is empty for an empty name, when there are no rows, or after an exception. When two rows
     * share a template id, the row read later overwrites the earlier one.
     */
    public Map<String, Integer> querySubscribeRecordByPkgName(String rpkPackageName) {
        Map<String, Integer> results = new HashMap<>();
        if (TextUtils.isEmpty(rpkPackageName)) {
            FastLogUtils.eF(TAG, "querySubscribeRecordByPkgName fail: rpkPackageName is empty");
            return results;
        }
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query(SubscribeRecordColumns.TABLE_NAME, null,
                    SubscribeRecordColumns.RPK_PACKAGE_NAME + "=?", new String[]{rpkPackageName}, null, null, null,
                    null);

            if (cursor == null || cursor.getCount() <= 0) {
                FastLogUtils.iF(TAG, "querySubscribeRecordByPkgName the cursor is empty");
                return results;
            }
            while (cursor.moveToNext()) {
                results.put(cursor.getString(cursor.getColumnIndex(SubscribeRecordColumns.SUBSCRIBE_TEMPLATE_ID)),
                        cursor.getInt(cursor.getColumnIndex(SubscribeRecordColumns.SUBSCRIBE_RESULT)));
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "querySubscribeRecordByPkgName exception");
            MsgBoxReporter.reportMessageBox(rpkPackageName, "", 1,
                    "querySubscribeRecordByPkgName exception: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return results;
    }

    public void deleteOldestMsg(String tableName, int deleteNum) {
        // The subquery picks the deleteNum smallest msg_time values, and the outer DELETE removes
        // every row whose time is among them, so rows tied on a time are all removed. Example:
        // times 5, 5, 7 with deleteNum 1 selects {5} and deletes both rows at time 5. In SQLite a
        // negative LIMIT sets no bound, so a negative deleteNum deletes every row.
        String sql = "DELETE FROM " + tableName + " WHERE " + MsgTableColumns.MSG_TIME + " IN(SELECT "
                + MsgTableColumns.MSG_TIME + " FROM " + tableName + " ORDER BY " + MsgTableColumns.MSG_TIME
                + " LIMIT " + deleteNum + ")";
        try {
            execSql(dbHelper.getWritableDatabase(), sql);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "deleteOldestMsg exception");
            MsgBoxReporter.reportMessageBox("", "", 1,
                    "deleteOldestMsg exception: " + e.getMessage());
        }
    }

    /**
     * Removes all rows but keeps the table; the table name is placed directly into the SQL.
     */
    public void clearTable(String tableName) {
        try {
            String sql = "DELETE FROM " + tableName;
            execSql(dbHelper.getWritableDatabase(), sql);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "clearTable exception");
            MsgBoxReporter.reportMessageBox("", "", 1,
                    "clearTable exception: " + e.getMessage());
        }
    }

    /**
     * Counts rows by running a full select and reading the cursor's count; returns 0 if the query
     * throws.
     */
    public int queryMsgNum(String tableName) {
        Cursor cursor = null;
        int rows = 0;
        try {
            cursor = dbHelper.getReadableDatabase().query(tableName, null, null, null, null, null, null, null);
            rows = cursor.getCount();
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "queryMsgNum exception");
            MsgBoxReporter.reportMessageBox("", "", 1,
                    "queryMsgNum exception: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rows;
    }

    /**
     * queryNum is passed as the SQL LIMIT text, so null returns every row. Rows come newest first
     * by msg_time, and the result is an empty list rather than null on failure.
     */
    public List<RpkMessage> queryMsgOrderByTime(String tableName, String queryNum) {
        List<RpkMessage> msgList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query(tableName, null, null, null, null, null,
                    MsgTableColumns.MSG_TIME + " DESC", queryNum);
            readMsgList(cursor, msgList);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "queryMsgOrderByTime exception");
            MsgBoxReporter.reportMessageBox("", "", 1,
                    "queryMsgOrderByTime exception: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return msgList;
    }

    /**
     * Looks up each column index once before the loop. A row whose read throws
     * IllegalStateException is skipped and the following rows are still added. The caller keeps
     * the cursor and closes it.
     */
    private void readMsgList(Cursor cursor, @NonNull List<RpkMessage> list) {
        if (cursor == null || cursor.getCount() <= 0) {
            return;
        }
        int idxMsgId = cursor.getColumnIndex(MsgTableColumns.MSG_ID);
        int idxRpkPackageName = cursor.getColumnIndex(MsgTableColumns.RPK_PACKAGE_NAME);
        int idxRpkName = cursor.getColumnIndex(MsgTableColumns.RPK_NAME);
        int idxRpkIcon = cursor.getColumnIndex(MsgTableColumns.RPK_ICON);
        int idxRpkAppId = cursor.getColumnIndex(MsgTableColumns.RPK_APPID);
        int idxMsgTime = cursor.getColumnIndex(MsgTableColumns.MSG_TIME);
        int idxMsgTitle = cursor.getColumnIndex(MsgTableColumns.MSG_TITLE);
        int idxMsgDescription = cursor.getColumnIndex(MsgTableColumns.MSG_DESCRIPTION);
        int idxMsgJumpUrl = cursor.getColumnIndex(MsgTableColumns.MSG_JUMP_URL);
        int idxMsgType = cursor.getColumnIndex(MsgTableColumns.MSG_TYPE);
        int idxMsgTemplateId = cursor.getColumnIndex(MsgTableColumns.MSG_TEMPLATE_ID);
        while (cursor.moveToNext()) {
            try {
                RpkMessage msgInfoBean = new RpkMessage();
                msgInfoBean.setMsgId(cursor.getString(idxMsgId));
                msgInfoBean.setRpkPackageName(cursor.getString(idxRpkPackageName));
                msgInfoBean.setRpkName(cursor.getString(idxRpkName));
                msgInfoBean.setRpkIcon(cursor.getString(idxRpkIcon));
                msgInfoBean.setRpkAppId(cursor.getString(idxRpkAppId));
                msgInfoBean.setTime(cursor.getLong(idxMsgTime));
                msgInfoBean.setPushTitle(cursor.getString(idxMsgTitle));
                msgInfoBean.setPushDesc(cursor.getString(idxMsgDescription));
                msgInfoBean.setPushJumpUrl(cursor.getString(idxMsgJumpUrl));
                msgInfoBean.setMsgType(cursor.getInt(idxMsgType));
                msgInfoBean.setMsgTemplateId(cursor.getString(idxMsgTemplateId));
                list.add(msgInfoBean);
            } catch (IllegalStateException ignore) {
                // do nothing.
            }
        }
    }

    /**
     * Replaces the whole template table with the map in one transaction. Existing titles are
     * cleared, then each entry with a non-empty title is inserted, and entries with empty titles
     * are dropped. setTransactionSuccessful is reached only when nothing throws; otherwise
     * endTransaction rolls back and the old titles remain.
     */
    public void insertOrUpdateTemplateTitle(HashMap<String, String> titleList) {
        if (titleList == null || titleList.isEmpty()) {
            FastLogUtils.eF(TAG, "insertOrUpdateTemplateTitle templateMap is empty");
            return;
        }
        SQLiteDatabase wdb = dbHelper.getWritableDatabase();
        wdb.beginTransaction();
        try {
            // SQLiteOpenHelper returns the same cached database object, so this delete runs inside
            // the open transaction. clearTable catches its own exceptions, so the inserts still
            // run if the delete fails.
            clearTable(TemplateTableColumns.TABLE_NAME);
            for (Map.Entry<String, String> entry : titleList.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(TemplateTableColumns.ID, entry.getKey());
                    contentValues.put(TemplateTableColumns.TITLE, entry.getValue());
                    // template_id is the primary key, and map keys are unique, so an insert after
                    // a successful clear meets no conflict.
                    dbHelper.getWritableDatabase().insert(TemplateTableColumns.TABLE_NAME, null,
                            contentValues);
                }
            }
            wdb.setTransactionSuccessful();
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "insertOrUpdateTemplateTitle exception");
            MsgBoxReporter.reportMessageBox("", "", 1,
                    "insertOrUpdateTemplateTitle exception: " + e.getMessage());
        } finally {
            wdb.endTransaction();
        }
    }

    /**
     * Returns the stored title, or an empty string when the id is empty, no row matches, or the
     * query throws.
     */
    public String queryTemplateTitle(String templateId) {
        if (TextUtils.isEmpty(templateId)) {
            FastLogUtils.eF(TAG, "queryTemplateTitle templateId is empty");
            return "";
        }
        Cursor cursor = null;
        String templateTitle = "";
        try {
            cursor = dbHelper.getReadableDatabase().query(TemplateTableColumns.TABLE_NAME, null,
                    TemplateTableColumns.ID + "=?", new String[]{templateId}, null, null, null, null);
            if (cursor == null || cursor.getCount() <= 0) {
                FastLogUtils.eF(TAG, "querySubscribeRecord the cursor is empty");
                return "";
            }
            if (cursor.moveToNext()) {
                templateTitle = cursor.getString(cursor.getColumnIndex(TemplateTableColumns.TITLE));
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "queryTemplateTitle exception");
            MsgBoxReporter.reportMessageBox("", templateId, 1,
                    "queryTemplateTitle exception: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return templateTitle;
    }
}
