/*
 * Stores and maintains recent-service records and per-package config rows in two SQLite tables,
 * records and configs, through one RecentDbHelper reached via a lazily created singleton. Records
 * are keyed by packageName plus name. A new record must pass a global switch and a per-package
 * allow flag, and is then handed to a risk-control helper whose results are written back into the
 * status columns. Display queries join records with configs and keep only rows whose status
 * columns and visible flag pass, newest first. Trimming keeps each package within its max and the
 * whole table under a cap, reading pic file names before deleting rows so the image files under
 * the recent folder can be removed afterward on a separate serial executor. Several public methods
 * post their work to ExecutorHolder's executor and return at once, while the final helper methods
 * run on the calling thread.
 */
package com.huawei.fastapp.api.module.recents;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.AdCheatSwitch;
import com.huawei.fastapp.BaseDbLogic;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.FileStorageHelper2;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.RecentDbHelper;
import com.huawei.fastapp.RecentRiskControlHelper;
import com.huawei.fastapp.RiskControlRecord;
import com.huawei.fastapp.RiskKeyHelper;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecentDBLogic extends BaseDbLogic {
    public static final String TAG = "RecentDBLogic";
    /**
     * Monitor for the double-checked creation in getInstance.
     */
    public static final Object LOCK = new Object();
    /**
     * Values of the allow column and of the recents_allow switch; a record is inserted or shown
     * only when these read STATE_ON, or when the configs row is absent.
     */
    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;
    /**
     * Values of the visible column. Display queries select visible = VISIBLE_NO, and the
     * visibility passes write 0 for a package's newest rows within its limit and 1 for the rows
     * beyond it.
     */
    public static final int VISIBLE_YES = 1;
    public static final int VISIBLE_NO = 0;
    public static final int NO_COUNT = 0;
    /**
     * Table-wide cap checked by trimOldestRecords. Once the row count exceeds it,
     * DELETE_BATCH_SIZE oldest rows are removed per call, so 1101 rows drop to 1001.
     */
    public static final int MAX_RECORD_COUNT = 1100;
    public static final int DELETE_BATCH_SIZE = 100;

    /**
     * Fallback for the recents_max switch when getMaxCount reads it.
     */
    public static final int DEFAULT_MAX_COUNT = 2;
    /**
     * volatile so a thread that reads the field outside the lock sees a fully constructed object.
     */
    public static volatile RecentDBLogic instance;
    /**
     * Shared by every query and write in this class; each method asks it for a readable or
     * writable database as needed.
     */
    public final RecentDbHelper dbHelper;

    public RecentDBLogic(@NonNull Context context) {
        dbHelper = new RecentDbHelper(context);
    }

    /**
     * Double-checked lazy creation. Only the first call's context builds the helper, and the
     * context passed on later calls is not used.
     */
    public static RecentDBLogic getInstance(Context context) {
        if(instance == null) {
            synchronized (LOCK) {
                if(instance == null){
                    instance = new RecentDBLogic(context);
                }
            }
        }
        return instance;
    }

    /**
     * For each name, builds <filesDir>/recent/<name>, canonicalizes it and deletes that path. An
     * IOException for one name is logged and the loop goes on with the next. Runs on the calling
     * thread; scheduleDeletePics is what posts it to the serial executor.
     */
    public static void deletePicFiles(List<String> deleteBucket, Context context) {
        for (String pic : deleteBucket) {
            try {
                StringBuilder str = new StringBuilder();
                str.append(new File(context.getFilesDir(), "recent").getCanonicalPath())
                        .append("/")
                        .append(pic);
                String picPath = FileUtils2.canonicalize(str.toString());
                FileStorageHelper2.deleteGeneralFilePath(picPath);
            } catch (IOException e) {
                FastLogUtils.eF(TAG, "delete pic exception. " + e.getMessage());
            }
        }
    }

    /**
     * Posts removal of the package's configs row to the executor and returns at once. The
     * package's records rows and image files are left as they are.
     */
    public void deleteConfig(final String packageName) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                deleteByColumn(dbHelper.getWritableDatabase(), "configs",
                        "packageName", packageName);
            }
        };
        ExecutorHolder.getExecutor().execute(task);
    }

    /**
     * Posts a task that removes every record of the package and its image files. The order
     * matters: pic names are read first, then the rows are deleted, then file deletion is
     * scheduled, because once the rows are gone nothing else points to the files.
     */
    public void deleteRecordsAndPics(final Context context, final String packageName) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                List<String> deleteBucketTemp = new ArrayList<>();
                Cursor cursor = null;
                try {
                    SQLiteDatabase db = dbHelper.getReadableDatabase();
                    cursor = db.query("records", new String[] {"pic"},
                            "packageName=?", new String[] {packageName},null, null, null, null);
                    if (cursor != null) {
                        int picIndex = cursor.getColumnIndex("pic");
                        while (cursor.moveToNext()) {
                            try {
                                String item = cursor.getString(picIndex);
                                // Entries that isEmptyPic accepts name no file, so no deletion is
                                // attempted for them.
                                if (RiskKeyHelper.isEmptyPic(item)) {
                                    continue;
                                }
                                deleteBucketTemp.add(item);
                            } catch (IllegalStateException e) {
                                FastLogUtils.eF(TAG, "delete pic exception. " + e.getMessage());
                            }
                        }
                    }
                } catch (SQLException | IllegalStateException e) {
                    // If the query fails, the rows are still deleted below, with only the names
                    // gathered before the failure scheduled for file removal.
                    FastLogUtils.eF(TAG, "delete pic exception. ");
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // Runs after the cursor is closed, so the read of pic names has finished before
                // the rows vanish.
                deleteByColumn(dbHelper.getWritableDatabase(), "records",
                        "packageName", packageName);
                scheduleDeletePics(context, deleteBucketTemp);
            }
        };
        ExecutorHolder.getExecutor().execute(task);
    }

    /**
     * Posts two independent tasks: one trims the record's package down to its max, the other
     * enforces MAX_RECORD_COUNT across the whole table. The method does not wait for either.
     */
    public void trimRecordsAsync(final Context context, final RecentServiceItem recordInfo) {
        Runnable trimTask = () -> trimRecordsForPackage(recordInfo, context);
        ExecutorHolder.getExecutor().execute(trimTask);

        Runnable cleanupTask = () -> trimOldestRecords(context);
        ExecutorHolder.getExecutor().execute(cleanupTask);
    }

    /**
     * Synchronous upsert keyed by (packageName, name). The callback is invoked exactly once, with
     * fail code 200 or success, and the return value matches it. Because buildRecordValues stamps
     * the current time, an updated record becomes the newest of its package and is the last to be
     * trimmed.
     */
    public boolean insertOrUpdateRecord(RecentServiceItem recordInfo, JSCallback callback) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        boolean isExist = isExistByTwoColumns(db, "records", "packageName", "name",
                new String[] {recordInfo.getPackageName(), recordInfo.getName()});
        if (isExist) {
            List<String> updateKeys = new ArrayList<>();
            updateKeys.add("packageName");
            updateKeys.add("name");
            // The update values carry no key columns, so the keys stay unchanged. A result of 0
            // affected rows is treated as failure.
            int insertResult = updateByColumns(dbHelper.getWritableDatabase(), "records",
                    updateKeys, new String[] {recordInfo.getPackageName(), recordInfo.getName()}, buildRecordValues(recordInfo));
            if (insertResult == 0) {
                callback.invoke(Result.builder().fail("Common error", 200));
                return false;
            } else {
                new StringBuilder().append("update recent record result is: ").append(insertResult);
            }
        } else {
            // New rows need the two key columns, which buildRecordValues leaves out.
            ContentValues values = buildRecordValues(recordInfo);
            values.put("packageName", recordInfo.getPackageName());
            values.put("name", recordInfo.getName());
            long insertResult = insert(dbHelper.getWritableDatabase(), "records", values);
            // The code treats -1 as a failed insert.
            if (insertResult == -1) {
                callback.invoke(Result.builder().fail("Common error", 200));
                return false;
            } else {
                new StringBuilder().append("insert recent record result is: ").append(insertResult);
            }
        }
        callback.invoke(Result.builder().success());
        return true;
    }

    /**
     * Maps packageName to max for every configs row with a non-zero max. A max of 0 means the
     * package follows the global limit, so such packages are left out and queryVisibilityChanges
     * applies the global threshold to them. Returns an empty or partial map after a query error.
     */
    public final HashMap<String, Integer> getAllRpkConfigMax() {
        HashMap<String, Integer> rpkConfigMax = new HashMap<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("configs", new String[]{
                            "packageName", "max"}, null,
                    null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                int rpkNameIndex = cursor.getColumnIndex("packageName");
                int maxIndex = cursor.getColumnIndex("max");
                while (cursor.moveToNext()) {
                    int maxValue = cursor.getInt(maxIndex);
                    if (maxValue == 0) {
                        continue;
                    }
                    rpkConfigMax.put(cursor.getString(rpkNameIndex), maxValue);
                }
            }
        } catch (SQLException | IllegalStateException e) {
            FastLogUtils.eF(TAG, "getAllRpkConfigMax exception. ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rpkConfigMax;
    }

    /**
     * 查询需要更新优先级的数据
     *
     * @param globalMax：全局配置的可见条数
     * @param configs：配置的设置的可见条数列表
     * @return List<RecentServiceItem>:需要更新优先级的条目
     */
    public final List<RecentServiceItem> queryVisibilityChanges(int globalMax, HashMap<String, Integer> configs){
        // Walks all records newest first and ranks rows within each package, skipping packages
        // present in configs. A row is returned only when its visible value must change: rank <=
        // globalMax with visible not 0 gets priority 0, and rank > globalMax with visible not 1
        // gets priority 1. For example, with globalMax 2 and one package's rows reading visible 1,
        // 0, 0 newest first, the first gets 0, the second is unchanged and the third gets 1.
        Cursor cursor = null;
        List<RecentServiceItem> itemList = new ArrayList<>();
        HashMap<String, Integer> rpkEffectCount = new HashMap<>();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("records", new String[]{"packageName",
                    "name", "visible"}, null, null, null, null,
                    "timeStamp DESC");
            if (cursor != null && cursor.getCount() > 0) {
                int packageNameIndex = cursor.getColumnIndex("packageName");
                int nameIndex = cursor.getColumnIndex("name");
                int visibleIndex = cursor.getColumnIndex("visible");
                while (cursor.moveToNext()) {
                    String packageName = cursor.getString(packageNameIndex);
                    Integer cfgMax = configs.get(packageName);
                    // 若配置中设置过每一个服务配置则不需要修改
                    if(cfgMax != null) {
                        continue;
                    }
                    // Running per-package count; since rows arrive newest first, the count equals
                    // the row's rank within its package.
                    Integer effectCount = rpkEffectCount.get(packageName);
                    if (effectCount != null) {
                        effectCount = effectCount + 1;
                        rpkEffectCount.put(packageName, effectCount);
                    } else {
                        effectCount = 1;
                        rpkEffectCount.put(packageName, 1);
                    }
                    RecentServiceItem recordInfo = new RecentServiceItem();
                    recordInfo.setPackageName(packageName);
                    recordInfo.setName(cursor.getString(nameIndex));
                    // The priority field carries the new visible value that updateVisibleRecords
                    // writes back.
                    if (effectCount <= globalMax && cursor.getInt(visibleIndex) != 0) {
                        recordInfo.setPriority(0);
                        itemList.add(recordInfo);
                    } else if (effectCount > globalMax && cursor.getInt(visibleIndex) != 1) {
                        recordInfo.setPriority(1);
                        itemList.add(recordInfo);
                    }
                }
            }
        } catch (SQLException | IllegalStateException e) {
            FastLogUtils.eF(TAG, "updateRecordVisible exception. ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return itemList;
    }

    /**
     * Synchronous upsert of one configs row. On the insert path the caller's values object is
     * changed: packageName is added and max defaults to 0, which getMaxCount reads as "use the
     * global max". Observers of CONFIGS_URI are notified after either path. An empty package name
     * is logged and returns with nothing written and no notification.
     */
    public final void insertOrUpdateConfig(Context context, String packageName, ContentValues values) {
        if (TextUtils.isEmpty(packageName)) {
            FastLogUtils.eF(TAG, "packageName is null,insertOrUpdateConfig failed");
            return;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        boolean isExist = isExist(db, "configs", "packageName", packageName);
        if (isExist) {
            updateByColumn(dbHelper.getWritableDatabase(), "configs",
                    "packageName", packageName, values);
        } else {
            values.put("packageName", packageName);
            if(!values.containsKey("max"))
                values.put("max", 0);
            insert(dbHelper.getWritableDatabase(), "configs", values);
        }
        context.getContentResolver().notifyChange(RecentDbHelper.CONFIGS_URI, null);
    }

    /**
     * Posts a task that writes only the allow column for the package; records are not touched, but
     * display queries filter on allow.
     */
    public void setConfigAllow(Context context, String packageName, int allow) {
        final int finalAllow = allow;
        Runnable task  = new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("allow", finalAllow);
                insertOrUpdateConfig(context, packageName, values);
            }
        };
        ExecutorHolder.getExecutor().execute(task);
    }

    /**
     * Posts a task that stores the package's max and then recomputes the visible column of its
     * rows with that value. For max 3, the three newest rows end with visible 0 and the rest with
     * 1; only rows whose value differs are updated.
     */
    public void setConfigMax(Context context, String packageName, int max) {
        final int finalMax = max;
        Runnable task  = new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("max", finalMax);
                insertOrUpdateConfig(context, packageName, values);
                updateRecordVisible(packageName, finalMax);
            }
        };
        ExecutorHolder.getExecutor().execute(task);
    }

    /**
     * Checks run in this order, and the first failure ends with a callback failure: 202 for an
     * invalid item, 204 when the global switch is off, 205 when the package is not allowed. The
     * switch defaults to VISIBLE_YES, equal to STATE_ON, so an unset switch allows records. A
     * passing item goes to queryRiskControls along with the callback, and nothing is written here.
     * queryAllowState queries the database on the calling thread.
     */
    public void insertRecordIfAllowed(final Context context, RecentServiceItem item, final JSCallback callback) {
        if(!isValidRecord(item)) {
            callback.invoke(Result.builder().fail("parameter error", 202));
            return;
        }
        int globalAllow = AdCheatSwitch.getInstance().getInt("recents_allow", VISIBLE_YES);
        if(globalAllow != STATE_ON) {
            callback.invoke(Result.builder().fail("global not allow", 204));
            return;
        }
        int currentRpkAllow = queryAllowState(item.getPackageName());
        if(currentRpkAllow != STATE_ON) {
            callback.invoke(Result.builder().fail("current not allow", 205));
            return;
        }
        RecentRiskControlHelper.queryRiskControls(context, item, callback);
    }

    /**
     * Requires a non-null item whose packageName, name, pic and path are all non-empty. Returns
     * false at the first failing field, logging which one.
     */
    public final boolean isValidRecord(RecentServiceItem recordInfo) {
        if (recordInfo == null) {
            FastLogUtils.wF(TAG, "insertOrUpdateRecord menuRecentServiceItem is null");
            return false;
        }
        if (TextUtils.isEmpty(recordInfo.getPackageName())) {
            FastLogUtils.wF(TAG, "insertOrUpdateRecord packageName is null");
            return false;
        }
        if (TextUtils.isEmpty(recordInfo.getName())) {
            FastLogUtils.wF(TAG, "insertOrUpdateRecord name is null");
            return false;
        }
        if (TextUtils.isEmpty(recordInfo.getPic())) {
            FastLogUtils.wF(TAG, "insertOrUpdateRecord pic is null");
            return false;
        }
        if (TextUtils.isEmpty(recordInfo.getPath())) {
            FastLogUtils.wF(TAG, "insertOrUpdateRecord path is null");
            return false;
        }
        return true;
    }

    /**
     * Expects a cursor not yet moved, since reading starts with moveToNext from its current
     * position. Columns map to setters as in buildRecordValues, for example rpkName to
     * setSignature. The status columns map as textSatus to setMaxItems, imageStatus to
     * setRetryCount and imageReqId to setServiceName. A row that throws IllegalStateException is
     * skipped. The cursor is not closed here; the caller owns it.
     */
    public final void fillRecordList(Cursor cursor, @NonNull List<RecentServiceItem> menuRecentServiceItems) {
        if (cursor == null || cursor.getCount() <= 0) {
            return;
        }

        int packageNameIndex = cursor.getColumnIndex("packageName");
        int rpkNameIndex = cursor.getColumnIndex("rpkName");
        int iconIndex = cursor.getColumnIndex("icon");
        int nameIndex = cursor.getColumnIndex("name");
        int timestampIndex = cursor.getColumnIndex("timeStamp");
        int typeIndex = cursor.getColumnIndex("type");
        int picIndex = cursor.getColumnIndex("pic");
        int statusIndex = cursor.getColumnIndex("status");
        int pathIndex = cursor.getColumnIndex("path");
        int progressIndex = cursor.getColumnIndex("progress");
        int updateValueIndex = cursor.getColumnIndex("updateValue");
        int channelPackageNameIndex = cursor.getColumnIndex("channelPackageName");
        int startSrcIndex = cursor.getColumnIndex("startSrc");
        int urlIndex = cursor.getColumnIndex("url");
        int startUrlIndex = cursor.getColumnIndex("startUrl");
        int textStatusIndex = cursor.getColumnIndex("textSatus");
        int imageStatusIndex = cursor.getColumnIndex("imageStatus");
        int imageReqIdIndex = cursor.getColumnIndex("imageReqId");
        int kindInfoIndex = cursor.getColumnIndex("kindInfo");

        while (cursor.moveToNext()) {
            try {
                RecentServiceItem recordInfo = new RecentServiceItem();
                recordInfo.setPackageName(cursor.getString(packageNameIndex));
                recordInfo.setSignature(cursor.getString(rpkNameIndex));
                recordInfo.setIconUrl(cursor.getString(iconIndex));
                recordInfo.setName(cursor.getString(nameIndex));

                recordInfo.setTimestamp(cursor.getLong(timestampIndex));
                recordInfo.setType(cursor.getInt(typeIndex));
                recordInfo.setPic(cursor.getString(picIndex));
                recordInfo.setStatus(cursor.getInt(statusIndex));
                recordInfo.setPath(cursor.getString(pathIndex));
                recordInfo.setProgress(cursor.getString(progressIndex));
                recordInfo.setSessionId(cursor.getString(updateValueIndex));
                recordInfo.setDeviceModel(cursor.getString(channelPackageNameIndex));
                recordInfo.setBiParams(cursor.getString(startSrcIndex));
                recordInfo.setOsVersion(cursor.getString(urlIndex));

                recordInfo.setDeviceId(cursor.getString(startUrlIndex));
                recordInfo.setMaxItems(cursor.getInt(textStatusIndex));
                recordInfo.setRetryCount(cursor.getInt(imageStatusIndex));

                recordInfo.setServiceName(cursor.getString(imageReqIdIndex));
                recordInfo.setHostVersion(cursor.getString(kindInfoIndex));
                menuRecentServiceItems.add(recordInfo);
            } catch (IllegalStateException e) {
                // skip a row that cannot be read
            }
        }
    }

    /**
     * Runs on the calling thread. With a limit of 2 and 5 rows for the package, extraCount is 3,
     * so the 3 oldest pics are scheduled for deletion and then the 3 oldest rows are removed. When
     * countRecords returns -1, extraCount is negative and nothing happens.
     */
    public final void trimRecordsForPackage(RecentServiceItem recordInfo, Context context) {
        int globalMax = getMaxCount(recordInfo.getPackageName());
        List<String> keyList = new ArrayList<>();
        keyList.add("packageName");
        int currentRpkRecordCount = countRecords(keyList, new String[] {recordInfo.getPackageName()});
        int extraCount = currentRpkRecordCount - globalMax;
        if (extraCount <= 0) {
            return;
        }

        FastLogUtils.iF(TAG, "delete extra record,count: " + extraCount);
        // Must run before deleteExtraRecords: both pick the oldest rows by timeStamp ascending,
        // and the pic names can only be read while those rows still exist.
        deleteOldPicFiles(context, recordInfo.getPackageName(), extraCount);
        deleteExtraRecords(recordInfo.getPackageName(), extraCount);
    }

    public final void trimOldestRecords(Context context) {
        // Removes one batch per call, so a table far above the cap shrinks by DELETE_BATCH_SIZE
        // each time.
        if (countRecords(null, null) > MAX_RECORD_COUNT) {
            FastLogUtils.iF(TAG, "record table is full delete oldest record,count: " + DELETE_BATCH_SIZE);
            // A null package name makes deleteOldPicFiles consider every package, matching the
            // table-wide delete that follows.
            deleteOldPicFiles(context, null, DELETE_BATCH_SIZE);
            deleteOldestRecords(DELETE_BATCH_SIZE);
        }
    }

    /**
     * Reads four columns of every record in no set order. Unlike other readers, it has no per-row
     * catch, so a read error ends the loop and the rows gathered so far are returned.
     */
    public List<RecentServiceItem> queryAllRecordRuleInfo() {
        Cursor cursor = null;
        List<RecentServiceItem> recentServiceItemList = new ArrayList<>();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("records", new String[]{
                            "packageName", "name",
                            "channelPackageName", "kindInfo"}, null,
                    null, null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                int packageNameIndex = cursor.getColumnIndex("packageName");
                int nameIndex = cursor.getColumnIndex("name");
                int channelPackageNameIndex = cursor.getColumnIndex("channelPackageName");
                int kindInfoIndex = cursor.getColumnIndex("kindInfo");
                while (cursor.moveToNext()) {
                    RecentServiceItem item = new RecentServiceItem();
                    item.setPackageName(cursor.getString(packageNameIndex));
                    item.setName(cursor.getString(nameIndex));
                    item.setDeviceModel(cursor.getString(channelPackageNameIndex));
                    item.setHostVersion(cursor.getString(kindInfoIndex));
                    recentServiceItemList.add(item);
                }
            }
        } catch (SQLException | IllegalStateException e) {
            FastLogUtils.eF(TAG, "queryAllRecordRuleInfo exception. ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return recentServiceItemList;
    }

    /**
     * Defaults to STATE_ON, so a package with no configs row is allowed.
     */
    public int queryAllowState(String packageName){
        return queryConfigInt(packageName, "allow", STATE_ON);
    }

    /**
     * Returns the given column of the package's first configs row as an int. The default is
     * returned for an empty package name, when no row exists, or after any exception. The column
     * name goes straight into the projection.
     */
    public final int queryConfigInt(String packageName, String column, int defaultValue){
        Cursor cursor = null;
        if(TextUtils.isEmpty(packageName)) {
            return defaultValue;
        }
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("configs", new String []{column},
                    "packageName=?", new String[]{packageName}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                if(cursor.moveToNext()) {
                    return cursor.getInt(cursor.getColumnIndex(column));
                }
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "queryConfigMaxCount sql exception. ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return defaultValue;
    }

    /**
     * Reads the recents_max switch, falling back to DEFAULT_MAX_COUNT, and uses it both as the
     * default and to replace a stored 0. With the switch unset, a stored 5 gives 5, a stored 0
     * gives 2, and no configs row gives 2.
     */
    public int getMaxCount(String packageName) {
        int globalMax = AdCheatSwitch.getInstance().getInt("recents_max", DEFAULT_MAX_COUNT);
        int packageConfigMax = queryConfigInt(packageName, "max", globalMax);
        return packageConfigMax == 0 ? globalMax : packageConfigMax;
    }

    /**
     * Selects rows whose text status or image status is neither 1 nor 2, newest first, at most
     * limit rows. The map key comes from RiskKeyHelper.buildKey(packageName, name), and a later
     * row with the same key replaces an earlier one.
     */
    public Map<String, RiskControlRecord> queryNeedRiskControlRecord(int limit) {
        Map<String, RiskControlRecord> recordMap = new HashMap<>();
        Cursor cursor = null;
        try {
            String texCondition = "textSatus != 1 AND textSatus != 2";
            String imageCondition = "imageStatus != 1 AND imageStatus != 2";
            String whereCondition = texCondition + " OR " + imageCondition;
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("records", new String[]{"packageName",
                    "name", "pic"}, whereCondition,
                    null, null, null, "timeStamp DESC", String.valueOf(limit));
            if (cursor != null && cursor.getCount() > 0) {
                int pkgNameIndex = cursor.getColumnIndex("packageName");
                int nameIndex = cursor.getColumnIndex("name");
                int picIndex = cursor.getColumnIndex("pic");
                while (cursor.moveToNext()) {
                    RiskControlRecord riskControlRecord = new RiskControlRecord();
                    String packageName = cursor.getString(pkgNameIndex);
                    riskControlRecord.setPackageName(packageName);
                    String name = cursor.getString(nameIndex);
                    riskControlRecord.setName(name);
                    riskControlRecord.setPic(cursor.getString(picIndex));
                    recordMap.put(RiskKeyHelper.buildKey(packageName, name), riskControlRecord);
                }
            }
        } catch (SQLException e) {
            FastLogUtils.eF(TAG, "queryNeedRiskControlRecord exception.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return recordMap;
    }

    /**
     * The keys are joined into a filter with positional arguments: ["packageName", "name"] becomes
     * "packageName=? AND name=?", with values supplying the arguments in the same order. If either
     * argument is null, the whole table is counted. Returns -1 when the database is null or the
     * query throws SQLException.
     */
    public final int countRecords(List<String> keyList, String[] values) {
        String selection = null;
        String[] selectionArgs = null;
        if (keyList != null && values != null) {
            selection = String.join("=? AND ", keyList) + "=?";
            selectionArgs = values;
        }

        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (db == null) {
                FastLogUtils.eF(TAG, "queryRecentCount: db is null");
                return -1;
            }

            String sortOrder = "timeStamp ASC";
            cursor = db.query("records", null, selection, selectionArgs,
                    null, null, sortOrder, "");
            return cursor.getCount();
        } catch (SQLException e) {
            FastLogUtils.eF(TAG, "queryRecommendCount sql exception. ");
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The LEFT JOIN lets records with no configs row pass through "allow IS NULL". Rows must have
     * both status columns at STATE_ON, visible at VISIBLE_NO and ruleStatus "0", and rows whose
     * packageName equals the deviceId argument are left out. A non-empty maxItems is bound as the
     * LIMIT; a null or empty one returns every match. After an SQLException, the list holds
     * whatever was filled before it.
     */
    public List<RecentServiceItem> queryShowRecordOrderByTime(String deviceId, String maxItems) {
        final String ruleStatusPass = "0";
        ArrayList<RecentServiceItem> menuRecentServiceItems = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (!TextUtils.isEmpty(maxItems)) {
                // The int constants are concatenated into the SQL; only the rule status, the
                // excluded package name and the limit are bound as parameters.
                String rawQueryWithMaxItemSql = "SELECT records.* FROM records LEFT JOIN configs"
                        + " ON records.packageName = configs.packageName"
                        + " WHERE (allow = " + STATE_ON
                        + " OR allow IS NULL)"
                        + " AND imageStatus = " + STATE_ON
                        + " AND textSatus = " + STATE_ON
                        + " AND visible = " + VISIBLE_NO
                        + " AND ruleStatus = ?"
                        + " AND records.packageName != ?"
                        + " ORDER BY timeStamp DESC"
                        + " LIMIT ?";
                cursor = db.rawQuery(rawQueryWithMaxItemSql, new String[]{ruleStatusPass, deviceId, maxItems});
            } else {
                String rawQuerySql = "SELECT records.* FROM records LEFT JOIN configs"
                        + " ON records.packageName = configs.packageName"
                        + " WHERE (allow = " + STATE_ON
                        + " OR allow IS NULL)"
                        + " AND imageStatus = " + STATE_ON
                        + " AND textSatus = " + STATE_ON
                        + " AND visible = " + VISIBLE_NO
                        + " AND ruleStatus = ?"
                        + " AND records.packageName != ?"
                        + " ORDER BY timeStamp DESC";
                cursor = db.rawQuery(rawQuerySql, new String[]{ruleStatusPass, deviceId});
            }
            fillRecordList(cursor, menuRecentServiceItems);
        } catch (SQLException e) {
            FastLogUtils.eF(TAG, "queryShowRecordOrderByTime exception. ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return menuRecentServiceItems;
    }

    /**
     * A null list does nothing. Any other list, even an empty one, is posted to the serial
     * executor for deletePicFiles.
     */
    public final void scheduleDeletePics(Context context, List<String> deleteBucket) {
        if (deleteBucket == null) {
            return;
        }
        Runnable task = () -> deletePicFiles(deleteBucket, context);
        ExecutorHolder.getSerialExecutor().execute(task);
    }

    /**
     * Posts a task that applies the global threshold to every package that has no non-zero configs
     * max. The changes are written in one transaction: if an update throws, endTransaction runs
     * without setTransactionSuccessful, so none of the batch is committed.
     */
    public void updateVisibleRecords(int threshold) {
        final int finalThreshold = threshold;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                HashMap<String, Integer> rpkConfigMax = getAllRpkConfigMax();
                List<RecentServiceItem> updateList =
                        queryVisibilityChanges(finalThreshold, rpkConfigMax);
                if(updateList.isEmpty()) {
                    return;
                }
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                List<String> keyList = new ArrayList<>();
                keyList.add("packageName");
                keyList.add("name");

                db.beginTransaction();
                try {
                    for(RecentServiceItem item: updateList) {
                        ContentValues values = new ContentValues();
                        values.put("visible", item.getPriority());
                        updateByColumns(dbHelper.getWritableDatabase(), "records",
                                keyList, new String[] {item.getPackageName(), item.getName()}, values);
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    FastLogUtils.eF(TAG, "updateRuleStatus exception");
                } finally {
                    db.endTransaction();
                }
            }
        };
        ExecutorHolder.getExecutor().execute(task);
    }

    /**
     * Synchronous per-package version of the visibility pass. Rows are ranked newest first; ranks
     * up to max must read visible 0 and later ranks 1. Only rows that differ are updated, one by
     * one and outside a transaction. After a query error, the changes gathered so far are still
     * written.
     */
    public final void updateRecordVisible(String packageName, int max) {
        Cursor cursor = null;
        List<RecentServiceItem> itemList = new ArrayList<>();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("records", new String[]{"packageName",
                    "name", "visible"}, "packageName"
                            + "=?", new String[] {packageName}, null, null,
                    "timeStamp DESC", "");
            if (cursor != null && cursor.getCount() > 0) {
                int packageNameIndex = cursor.getColumnIndex("packageName");
                int nameIndex = cursor.getColumnIndex("name");
                int visibleIndex = cursor.getColumnIndex("visible");
                int count = 0;
                while (cursor.moveToNext()) {
                    RecentServiceItem recordInfo = new RecentServiceItem();
                    recordInfo.setPackageName(cursor.getString(packageNameIndex));
                    recordInfo.setName(cursor.getString(nameIndex));
                    count++;
                    if (count <= max && cursor.getInt(visibleIndex) != 0) {
                        recordInfo.setPriority(0);
                        itemList.add(recordInfo);
                    } else if (count > max && cursor.getInt(visibleIndex) != 1) {
                        recordInfo.setPriority(1);
                        itemList.add(recordInfo);
                    }
                }
            }
        } catch (SQLException | IllegalStateException e) {
            FastLogUtils.eF(TAG, "updateRecordVisible exception. ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        List<String> keyList = new ArrayList<>();
        keyList.add("packageName");
        keyList.add("name");
        for (RecentServiceItem item : itemList) {
            ContentValues values = new ContentValues();
            values.put("visible", item.getPriority());
            updateByColumns(dbHelper.getWritableDatabase(), "records",
                    keyList, new String[] {item.getPackageName(), item.getName()}, values);
        }
    }

    public void updateRiskControlResult(RiskControlRecord riskControlResult) {
        // Nothing is written when the result is null or both statuses are -1. If only one is -1,
        // that -1 is stored as it is.
        if (riskControlResult == null ||
                (riskControlResult.getImageStatus() == -1 && riskControlResult.getTextStatus() == -1)) {
            FastLogUtils.iF(TAG, "riskControlResult no need to update");
            return;
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        boolean isExist = isExistByTwoColumns(db, "records", "packageName", "name",
                new String[] {riskControlResult.getPackageName(), riskControlResult.getName()});
        // Only an existing (packageName, name) row is updated, with the text status, image status
        // and image request id; a missing row is not created.
        if (isExist) {
            List<String> updateKeys = new ArrayList<>();
            updateKeys.add("packageName");
            updateKeys.add("name");
            ContentValues values = new ContentValues();
            values.put("textSatus", riskControlResult.getTextStatus());
            values.put("imageStatus", riskControlResult.getImageStatus());
            values.put("imageReqId", riskControlResult.getImageReqId());
            int insertResult = updateByColumns(dbHelper.getWritableDatabase(), "records",
                    updateKeys, new String[]{riskControlResult.getPackageName(), riskControlResult.getName()}, values);
            new StringBuilder().append("update risk control result result is: ").append(insertResult);
        }
    }

    /**
     * Synchronous. All rule-status updates run in one transaction, so on an exception none of them
     * commit. Each item's policy status is written to the row matching its packageName and name.
     */
    public void updateRuleStatus(List<RecentServiceItem> recordList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<String> keyList = new ArrayList<>();
        keyList.add("packageName");
        keyList.add("name");

        db.beginTransaction();
        try {
            for (RecentServiceItem item: recordList) {
                ContentValues values = new ContentValues();
                values.put("ruleStatus", item.getPolicyStatus());
                updateByColumns(db, "records",
                        keyList, new String[]{item.getPackageName(), item.getName()}, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "updateRuleStatus exception");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 构建卡片的ContentValues
     *
     * @param recordInfo menu获取到的卡片信息
     * @return 数据库存储的卡片Values
     */
    public final ContentValues buildRecordValues(RecentServiceItem recordInfo) {
        ContentValues values = new ContentValues();
        // Each build stamps the current time, so any insert or update makes the row its package's
        // newest for trimming and display order. The key columns are left out for callers to add,
        // and visible and the risk-control status columns are not set here;
        // updateRiskControlResult and the visibility passes write those.
        long currentTime = System.currentTimeMillis();
        values.put("timeStamp", currentTime);
        values.put("type", recordInfo.getType());
        values.put("pic", recordInfo.getPic());
        values.put("status", recordInfo.getStatus());
        values.put("path", recordInfo.getPath());
        values.put("progress", recordInfo.getProgress());
        values.put("updateValue", recordInfo.getSessionId());

        values.put("channelPackageName", recordInfo.getDeviceModel());
        values.put("startSrc", recordInfo.getBiParams());
        values.put("url", recordInfo.getOsVersion());
        values.put("startUrl", recordInfo.getDeviceId());
        values.put("icon", recordInfo.getIconUrl());
        values.put("rpkName", recordInfo.getSignature());
        values.put("ruleStatus", recordInfo.getPolicyStatus());
        values.put("kindInfo", recordInfo.getHostVersion());
        return values;
    }

    public final void deleteExtraRecords(String packageName, int count) {
        // The package name is quoted with sqlEscapeString. count is an int, so it is concatenated
        // directly. The rows removed are the package's rows whose timeStamp is among the count
        // oldest of the package.
        String escapedName = DatabaseUtils.sqlEscapeString(String.valueOf(packageName));
        String deleteRecentSql = "DELETE FROM records WHERE packageName = " + escapedName
                + " AND timeStamp IN(SELECT timeStamp FROM records"
                + " WHERE packageName = " + escapedName
                + " ORDER BY timeStamp LIMIT " + count + ")";
        execSql(dbHelper.getWritableDatabase(), deleteRecentSql);
    }

    /**
     * Deletes the count oldest rows across all packages by timeStamp. count is an int, so it is
     * concatenated directly.
     */
    public final void deleteOldestRecords(int count) {
        String deleteRecordSql = "DELETE FROM records WHERE timeStamp IN(SELECT timeStamp FROM records"
                + " ORDER BY timeStamp LIMIT " + count + ")";
        execSql(dbHelper.getWritableDatabase(), deleteRecordSql);
    }

    /**
     * Collects pic names of the count oldest rows, limited to one package when a name is given,
     * and schedules their file deletion. It must run before the matching row delete. Nothing
     * happens when the database or context is null, and no task is posted when the query returns
     * no rows.
     */
    public final void deleteOldPicFiles(Context context, String packageName, int count) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db == null || context == null) {
            return;
        }
        List<String> deleteBucketTemp = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (!TextUtils.isEmpty(packageName)) {
                cursor = db.query("records", new String[] {"pic"},
                        "packageName=?", new String[] {packageName}, null, null,
                        "timeStamp", String.valueOf(count));
            } else {
                cursor = db.query("records", new String[] {"pic"},
                        null, null, null, null, "timeStamp", String.valueOf(count));
            }
            if (cursor != null && cursor.getCount() > 0) {
                int picIndex = cursor.getColumnIndex("pic");
                while (cursor.moveToNext()) {
                    try {
                        String item = cursor.getString(picIndex);
                        if (RiskKeyHelper.isEmptyPic(item)) {
                            continue;
                        }
                        deleteBucketTemp.add(item);
                    } catch (IllegalStateException e) {
                        FastLogUtils.eF(TAG, "delete pic exception. " + e.getMessage());
                    }
                }

            } else {
                return;
            }
        } catch (SQLException e) {
            FastLogUtils.eF(TAG, "delete pic exception. ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        scheduleDeletePics(context, deleteBucketTemp);
    }

    /**
     * Posts a task for one (packageName, name) record with the same order as deleteRecordsAndPics:
     * read the pic name, delete the row, then schedule the file. Only the first matching row's pic
     * is read.
     */
    public void deleteRecordAndPic(final Context context, final String packageName, final String name) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                List<String> deleteBucketTemp = new ArrayList<>();
                Cursor cursor = null;
                try {
                    SQLiteDatabase db = dbHelper.getReadableDatabase();
                    cursor = db.query("records", new String[] {"pic"},
                            "packageName=? AND name=?",
                            new String[] {packageName, name},null, null, null, null);
                    if (cursor != null) {
                        int picIndex = cursor.getColumnIndex("pic");
                        if(cursor.moveToNext()){
                            String item = cursor.getString(picIndex);
                            if (!RiskKeyHelper.isEmptyPic(item)) {
                                deleteBucketTemp.add(item);
                            }
                        }
                    }
                } catch (SQLException | IllegalStateException e) {
                    FastLogUtils.eF(TAG, "delete pic exception. ");
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                List<String> keyList = new ArrayList<>();
                keyList.add("packageName");
                keyList.add("name");
                deleteByColumns(dbHelper.getWritableDatabase(), "records", keyList,
                        new String[] {packageName, name});

                scheduleDeletePics(context, deleteBucketTemp);
            }
        };
        ExecutorHolder.getExecutor().execute(task);
    }
}
