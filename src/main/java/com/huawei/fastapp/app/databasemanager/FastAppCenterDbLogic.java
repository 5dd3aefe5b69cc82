/*
 * Reads and writes the webPage_jump table, which holds one row of jump and channel flags plus a
 * remembered choice for each package_name. Every method reaches the database through one static
 * FastAppCenterDBHelper, created lazily from the first Context passed to getDbHelper and shared by
 * all callers. Writers check for an existing row by package_name, then update it or insert a new
 * one. The async variants only queue that work on the ThreadPools2 executor. Readers turn matching
 * rows into a map of ConfigItem keyed by package name. clearAllowChannel and clearDirtyData prune
 * rows and reset flag columns in a fixed order.
 */
package com.huawei.fastapp.app.databasemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.fastapp.AppUtils2;
import com.huawei.fastapp.BaseDbLogic;
import com.huawei.fastapp.ConfigItem;
import com.huawei.fastapp.JumpModels;
import com.huawei.fastapp.ThreadPools2;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 针对FastAppCenterDBHelper的快应用业务类
 *
 */
public class FastAppCenterDbLogic extends BaseDbLogic {
    /**
     * 日志标识
     */
    public static final String LOG_TAG = "FastAppCenterDBLogic";
    /**
     * Held for the whole batch upsert in insertOrUpdateRpkToWebPageJump and while the async
     * methods queue their tasks; the queued tasks themselves run on the executor after the lock is
     * released.
     */
    public static final Object lock = new Object();

    public volatile static FastAppCenterDbLogic instance;

    /**
     * Static and shared by every caller; only the Context given on first creation is used, and
     * updateAllRememberChoice also assigns it from getDbHelper.
     */
    public volatile static FastAppCenterDBHelper dbHelper;

    /**
     * 获取实例
     *
     * @return FastAppCenterDbLogic
     */
    public static FastAppCenterDbLogic getInstance() {
        // Double-checked locking: the volatile read skips the monitor once the instance exists,
        // and the second check stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (FastAppCenterDbLogic.class) {
                if (instance == null) {
                    instance = new FastAppCenterDbLogic();
                }
            }
        }

        return instance;
    }

    /**
     * 清除AllowChannel字段
     *
     * @param context 上下文
     */
    public void clearAllowChannel(Context context) {
        FastLogUtils.iF(LOG_TAG, "clearAllowChannel");
        if (context == null) {
            FastLogUtils.eF(LOG_TAG, "clearAllowChannel context is null");
        }
        FastAppCenterDBHelper dbHelper = getDbHelper(context);
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("jumpChannelAllows", "0");
            // The four updates clear jumpChannelAllows on rows that still carry another channel
            // flag, so the delete below spares them. For example, a row with jumpChannelAllows=1
            // and vipChannels=1 drops to 0 and is kept, while a row with only jumpChannelAllows=1
            // is deleted. Running the delete first would remove both rows.
            db.update("webPage_jump", cv,
                "deepLinkBlockChannels" + "=?", new String[]{"1"});
            db.update("webPage_jump", cv,
                    "jumpChannelPrompts" + "=?", new String[]{"1"});
            db.update("webPage_jump", cv,
                "vipChannels" + "=?", new String[]{"1"});
            db.update("webPage_jump", cv,
                    "deepLinkChannelPrompts" + "=?", new String[]{"1"});
            int ret = db.delete("webPage_jump", "jumpChannelAllows" + "=?", new String[]{"1"});
            FastLogUtils.iF(LOG_TAG, "clearAllowChannel success count: " + ret);
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "clearAllowChannel Exception");
        }
    }

    /**
     * 清除脏数据
     *
     * @param context 上下文
     */
    public void clearDirtyData(Context context) {
        FastLogUtils.iF(LOG_TAG, "clearDirtyData");
        if (context == null) {
            FastLogUtils.eF(LOG_TAG, "clearAllowChannel context is null");
        }
        FastAppCenterDBHelper dbHelper = getDbHelper(context);
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // delete rows that hold no choice, no allow flag, no open data and are not in the local list
            int ret = db.delete("webPage_jump", "choice_result=? and jumpChannelAllows=? and openData=? and inLocalList=?",
                    new String[]{"", "0", "", "0"});
            FastLogUtils.iF(LOG_TAG, "clearDirtyData success count: " + ret);

            // reset all jump flags
            ContentValues cv = new ContentValues();
            cv.put("jumpBlockeds", 0);
            cv.put("vipRpks", 0);
            cv.put("jumpPrompts", 0);
            cv.put("jumpChannelPrompts", 0);
            cv.put("deepLinkBlockChannels", 0);
            cv.put("vipChannels", 0);
            cv.put("deepLinkRpkBlockeds", 0);
            cv.put("deepLinkRpkPrompts", 0);
            cv.put("deepLinkChannelPrompts", 0);
            // A null where clause and null arguments make the update apply to every remaining row.
            db.update("webPage_jump", cv, null, null);
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "clearDirtyData Exception");
        }
    }

    /**
     * 获取FastAppCenterDBHelper
     *
     * @param context 上下文
     * @return FastAppCenterDBHelper
     */
    public FastAppCenterDBHelper getDbHelper(Context context) {
        // Same double-checked pattern as getInstance; once dbHelper is set, the context argument
        // is ignored, even when it is null.
        if (dbHelper == null) {
            synchronized(FastAppCenterDbLogic.class) {
                if (dbHelper == null) {
                    dbHelper = new FastAppCenterDBHelper(context);
                }
            }
        }
        return dbHelper;
    }

    /**
     * hasFeatureChannels
     *
     * @param context 上下文
     * @return true:存在数据 false：不存在数据
     */
    public boolean hasFeatureChannels(Context context) {
        boolean flag = false;
        if (context == null) {
            FastLogUtils.eF(LOG_TAG, "hasFeatureChannels, context is null.");
            return flag;
        }
        Cursor cursor = null;
        FastAppCenterDBHelper dbHelper = getDbHelper(context);
        // getReadableDatabase is called outside the try, so an exception it throws reaches the
        // caller instead of producing false.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            // Returns true only when at least one row has vipChannels=1; a null context, a null
            // cursor or an SQLException all give false.
            cursor = db.rawQuery("select count(*) from webPage_jump where vipChannels = ?",
                new String[]{"1"});
            if (cursor == null) {
                FastLogUtils.eF(LOG_TAG, "hasFeatureChannels the cursor is empty");
                return flag;
            }

            // An aggregate count(*) query always yields exactly one row, so moving to the first
            // row succeeds and column 0 is the count.
            cursor.moveToFirst();
            long count = cursor.getLong(0);
            if (count > 0) {
                flag = true;
            }
        } catch (SQLException e) {
            FastLogUtils.eF(LOG_TAG, "hasFeatureChannels exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return flag;
    }

    /**
     * 异步插入或者更新一个应用
     *
     * @param context     上下文
     * @param packageName packageName
     * @param result       更新值
     */
    public void asyncInsertOrUpdateRememberChoice(final Context context, final String packageName, final String result) {
        synchronized (lock){
            // The lambda captures the arguments, and the upsert runs later on an executor thread;
            // this method returns once the task is queued.
            Runnable task = () ->  insertOrUpdateRememberChoice(context, packageName, result);
            ThreadPools2.getExecutor().execute(task);
        }
    }

    /**
     * 插入或者更新一个VIP应用RPK
     * 支持webpage加载外部WEBRPK
     *
     * @param context 参数
     * @param infos   参数
     */
    public void insertOrUpdateRpkToWebPageJump(Context context, List<JumpModels.JumpEntry> infos) {
        synchronized (lock){
            if (context == null || AppUtils2.isEmptyList(infos)) {
                FastLogUtils.eF(LOG_TAG, "insertOrUpdateRpkToWebPageJump, info is empty.");
                return;
            }
            FastAppCenterDBHelper dBdbHelper = getDbHelper(context);
            for (JumpModels.JumpEntry info : infos) {
                String packageName = info.getPackageName();
                String listName = info.getListName();
                // An entry missing either name is skipped and logged; the remaining entries are
                // still processed.
                if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(listName)) {
                    FastLogUtils.eF(LOG_TAG,
                            "insertOrUpdateRpkToWebPageJump, PackageName or listName is null.");
                    // Skips the bad entry; the remaining entries are still processed.
                    continue;
                }
                // The existence check and the write are separate statements; holding lock across
                // the loop keeps two batch calls from interleaving them.
                boolean isExist = isRecordExist(dBdbHelper.getReadableDatabase(), "webPage_jump",
                        "package_name", packageName);
                if (isExist) {
                    update(dBdbHelper.getWritableDatabase(), "webPage_jump",
                            "package_name", packageName, info.toUpdateValues());
                } else {
                    // New rows start with an empty choice result, which clearDirtyData treats as
                    // holding no remembered choice.
                    ContentValues cv = info.toInsertValues("");
                    insert(dBdbHelper.getWritableDatabase(), "webPage_jump", cv);
                }
            }
        }
    }

    /**
     * 插入或者更新一个应用
     *
     * @param context   参数
     * @param packageName 参数
     * @param result       更新值
     */
    public final void insertOrUpdateRememberChoice(Context context, String packageName, String result) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            FastLogUtils.eF(LOG_TAG, "insertOrUpdateRememberChoice, info is empty.");
            return;
        }
        FastAppCenterDBHelper dBdbHelper = getDbHelper(context);
        // The entry uses "globeOverride" as its list name. Existing rows receive only the choice
        // update values for result, while a missing row is inserted with result as its initial
        // choice.
        JumpModels.JumpEntry info = new JumpModels.JumpEntry(packageName, "globeOverride");
        boolean isExist = isRecordExist(dBdbHelper.getReadableDatabase(), "webPage_jump",
                "package_name", packageName);
        if (isExist) {
            update(dBdbHelper.getWritableDatabase(), "webPage_jump",
                    "package_name", packageName, info.toChoiceUpdateValues(result));
        } else {
            ContentValues cv = info.toInsertValues(result);
            insert(dBdbHelper.getWritableDatabase(), "webPage_jump", cv);
        }
    }

    /**
     * 更新'记住选择'SQL语句
     *
     */
    public final void updateAllRememberChoice(Context context, boolean isUpdateEmpty) {
        if (context == null) {
            FastLogUtils.eF(LOG_TAG, "updateAllRememberChoice, info is empty.");
            return;
        }
        // Builds UPDATE webPage_jump SET globeOverride = "1". With isUpdateEmpty set, the WHERE
        // clause limits it to rows whose choice_result is empty; otherwise every row is updated.
        String sql = "UPDATE " + "webPage_jump" + " SET " + "globeOverride"
                + " = \"" + 1 + "\"";

        dbHelper = this.getDbHelper(context);
        if (isUpdateEmpty) {
            sql += " WHERE " + "choice_result" + " = \"\"";
        }
        try {
            execSql(dbHelper.getWritableDatabase(), sql);
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "update all user remember choice exception");
        }
    }

    /**
     * 读取数据
     *
     * @param context          上下文
     * @param packageName      包名
     * @param pagePackageName  页面包名
     * @return Map
     */
    public Map<String, ConfigItem> queryWebJumpMapWithCursor(Context context, String packageName, String pagePackageName) {
        if (context == null) {
            FastLogUtils.eF(LOG_TAG, "queryWebJumpMap, context is null.");
            return null;
        }

        // Only a pair of nulls is rejected here; empty strings pass. For example, packageName ""
        // with pagePackageName null falls through to a query for package_name = "".
        if (packageName == null && pagePackageName == null) {
            FastLogUtils.eF(LOG_TAG, "queryWebJumpMap, param is null.");
            return null;
        }

        FastAppCenterDBHelper dBdbHelper = getDbHelper(context);
        Map<String, ConfigItem> map = new HashMap<String, ConfigItem>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dBdbHelper.getReadableDatabase();
            // When both names are non-empty, rows for either name are read and the map can hold
            // two entries. Otherwise the single non-empty name is used, or "" when neither is
            // non-empty.
            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(pagePackageName)) {
                cursor = db.query("webPage_jump", null, "package_name" + "=? or "
                    + "package_name" + "=?", new String[] {packageName, pagePackageName}, null,
                    null, null);
            } else {
                String name = "";
                if (!TextUtils.isEmpty(packageName)) {
                    name = packageName;
                } else if (!TextUtils.isEmpty(pagePackageName)) {
                    name = pagePackageName;
                }
                cursor = db.query("webPage_jump", null, "package_name" + "=?",
                    new String[] {name}, null, null, null);
            }

            if (cursor != null && cursor.getCount() > 0) {
                // Column indexes are resolved once before the loop. Unlike queryWebJumpMap, this
                // variant reads the deep-link rpk and prompt columns, not globeOverride, and uses
                // the matching ConfigItem constructor.
                int packageIndex = cursor.getColumnIndex("package_name");
                int jumpBlockedsIndex = cursor.getColumnIndex("jumpBlockeds");
                int vipRpksIndex = cursor.getColumnIndex("vipRpks");
                int jumpPromptsIndex = cursor.getColumnIndex("jumpPrompts");
                int jumpChannelPromptsIndex = cursor.getColumnIndex("jumpChannelPrompts");
                int choiceResultIndex = cursor.getColumnIndex("choice_result");
                int jumpChannelAllowsIndex = cursor.getColumnIndex("jumpChannelAllows");
                int openDataIndex = cursor.getColumnIndex("openData");
                int inLocalListIndex = cursor.getColumnIndex("inLocalList");
                int deepLinkBlockChannelsIndex = cursor.getColumnIndex("deepLinkBlockChannels");
                int vipChannelsIndex = cursor.getColumnIndex("vipChannels");
                int deepLinkRpkBlockedIndex = cursor.getColumnIndex("deepLinkRpkBlockeds");
                int deepLinkRpkPromptIndex = cursor.getColumnIndex("deepLinkRpkPrompts");
                int deepLinkChannelPromptIndex = cursor.getColumnIndex("deepLinkChannelPrompts");
                // The cursor starts before the first row, so moveToNext visits every row. A row
                // that raises IllegalStateException is logged and skipped, and a later row with
                // the same package name replaces an earlier one in the map.
                while (cursor.moveToNext()) {
                    try {
                        String packageName1 = cursor.getString(packageIndex);
                        int jumpBlocked = cursor.getInt(jumpBlockedsIndex);
                        int vipRpks = cursor.getInt(vipRpksIndex);
                        int jumpPrompts = cursor.getInt(jumpPromptsIndex);
                        int jumpChannelPrompts = cursor.getInt(jumpChannelPromptsIndex);
                        String choiceResult = cursor.getString(choiceResultIndex);
                        int jumpChannelAllows = cursor.getInt(jumpChannelAllowsIndex);
                        String openData = cursor.getString(openDataIndex);
                        int inLocalList = cursor.getInt(inLocalListIndex);
                        int deepLinkBlockedChannels = cursor.getInt(deepLinkBlockChannelsIndex);
                        int vipChannels = cursor.getInt(vipChannelsIndex);
                        int deepLinkRpkBlocked = cursor.getInt(deepLinkRpkBlockedIndex);
                        int deepLinkRpkPrompt = cursor.getInt(deepLinkRpkPromptIndex);
                        int deepLinkChannelPrompt = cursor.getInt(deepLinkChannelPromptIndex);
                        ConfigItem item = new ConfigItem(packageName1, jumpBlocked, vipRpks, jumpPrompts,
                            jumpChannelPrompts, choiceResult, jumpChannelAllows, openData, inLocalList,
                            deepLinkBlockedChannels, vipChannels, deepLinkRpkBlocked, deepLinkRpkPrompt,
                            deepLinkChannelPrompt);
                        map.put(packageName1, item);
                    } catch (IllegalStateException ex) {
                        FastLogUtils.eF(LOG_TAG, " request cursor value is wrong !!");
                    }
                }
                // Returning from inside the try still runs the finally block, which closes the
                // cursor.
                return map;
            } else {
                FastLogUtils.eF(LOG_TAG, "iteratorAllCursor the cursor is empty");
            }
        } catch (SQLException exception) {
            FastLogUtils.eF(LOG_TAG, "queryWebJumpMap SQLException.");
            // After an SQLException the map is returned instead of null, possibly empty or partly
            // filled.
            return map;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        // Reached only when the cursor is null or has no rows, so callers get null rather than an
        // empty map.
        return null;
    }

    /**
     * 读取数据
     *
     * @param context          上下文
     * @param packageName      包名
     * @param pagePackageName  页面包名
     * @return Map
     */
    public Map<String, ConfigItem> queryWebJumpMap(Context context, String packageName, String pagePackageName) {
        if (context == null) {
            FastLogUtils.eF(LOG_TAG, "queryWebJumpMap, context is null.");
            return null;
        }

        // Follows the same selection and return rules as queryWebJumpMapWithCursor: null for a
        // null context, for two null names or for no rows, and the map after an SQLException.
        if (packageName == null && pagePackageName == null) {
            FastLogUtils.eF(LOG_TAG, "queryWebJumpMap, param is null.");
            return null;
        }

        FastAppCenterDBHelper dBdbHelper = getDbHelper(context);
        Map<String, ConfigItem> map = new HashMap<String, ConfigItem>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dBdbHelper.getReadableDatabase();
            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(pagePackageName)) {
                cursor = db.query("webPage_jump", null, "package_name" + "=? or "
                        + "package_name" + "=?", new String[] {packageName, pagePackageName},
                        null, null, null);
            } else {
                String name = "";
                if (!TextUtils.isEmpty(packageName)) {
                    name = packageName;
                } else if (!TextUtils.isEmpty(pagePackageName)) {
                    name = pagePackageName;
                }
                cursor = db.query("webPage_jump", null, "package_name" + "=?",
                        new String[] {name}, null, null, null);
            }

            if (cursor != null && cursor.getCount() > 0) {
                int packageIndex = cursor.getColumnIndex("package_name");
                int jumpBlockedsIndex = cursor.getColumnIndex("jumpBlockeds");
                int vipRpksIndex = cursor.getColumnIndex("vipRpks");
                int jumpPromptsIndex = cursor.getColumnIndex("jumpPrompts");
                int jumpChannelPromptsIndex = cursor.getColumnIndex("jumpChannelPrompts");
                int choiceResultIndex = cursor.getColumnIndex("choice_result");
                int jumpChannelAllowsIndex = cursor.getColumnIndex("jumpChannelAllows");
                int openDataIndex = cursor.getColumnIndex("openData");
                int inLocalListIndex = cursor.getColumnIndex("inLocalList");
                int deepLinkBlockChannelsIndex = cursor.getColumnIndex("deepLinkBlockChannels");
                int vipChannelsIndex = cursor.getColumnIndex("vipChannels");
                // This variant reads globeOverride in place of the deep-link rpk and prompt
                // columns and builds ConfigItem with the shorter constructor.
                int globeOverrideIndex = cursor.getColumnIndex("globeOverride");
                while (cursor.moveToNext()) {
                    try {
                        String packageName1 = cursor.getString(packageIndex);
                        int jumpBlocked = cursor.getInt(jumpBlockedsIndex);
                        int vipRpks = cursor.getInt(vipRpksIndex);
                        int jumpPrompts = cursor.getInt(jumpPromptsIndex);
                        int jumpChannelPrompts = cursor.getInt(jumpChannelPromptsIndex);
                        String choiceResult = cursor.getString(choiceResultIndex);
                        int jumpChannelAllows = cursor.getInt(jumpChannelAllowsIndex);
                        String openData = cursor.getString(openDataIndex);
                        int inLocalList = cursor.getInt(inLocalListIndex);
                        int deepLinkBlockedChannels = cursor.getInt(deepLinkBlockChannelsIndex);
                        int vipChannels = cursor.getInt(vipChannelsIndex);
                        int globeOverride = cursor.getInt(globeOverrideIndex);
                        ConfigItem item = new ConfigItem(packageName1, jumpBlocked, vipRpks, jumpPrompts,
                                jumpChannelPrompts, choiceResult, jumpChannelAllows, openData, inLocalList,
                                deepLinkBlockedChannels, vipChannels, globeOverride);
                        map.put(packageName1, item);
                    } catch (IllegalStateException ex) {
                        FastLogUtils.eF(LOG_TAG, " request cursor value is wrong !!");
                    }
                }
                return map;
            } else {
                FastLogUtils.eF(LOG_TAG, "iteratorAllCursor the cursor is empty");
            }
        } catch (SQLException exception) {
            FastLogUtils.eF(LOG_TAG, "queryWebJumpMap SQLException.");
            return map;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 异步更新'记住选择'SQL语句
     *
     */
    public void asyncUpdateAllRememberChoice(final Context context, final boolean isUpdateEmpty) {
        synchronized (lock){
            // Only queues the bulk update; any failure inside it is logged on the executor thread
            // and never reaches this caller.
            Runnable task = () -> updateAllRememberChoice(context, isUpdateEmpty);
            ThreadPools2.getExecutor().execute(task);
        }
    }
}
