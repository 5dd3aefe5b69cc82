/*
 * Stores a login timestamp and a SHA-256 user id per app package in one SQLite table. Every method
 * goes through getDatabase, which opens the writable database once and caches it in the database
 * field under the static LOCK. verifyLogin treats a row as valid for 180 days and only for the
 * same user hash: it backfills the hash on rows that lack one and deletes the row on a mismatch.
 * saveLogin upserts by counting matching rows first and then inserting or updating. Version 2 of
 * the schema adds the user id column, and onUpgrade alters version 1 databases to match.
 */
package com.huawei.fastapp.api.service.hmsaccount.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

/**
 *  保存各应用华为帐号登录时间戳及登录用户的数据库。
 *
 */
public class HwidLoginSqlite extends SQLiteOpenHelper {
    public static final String TAG = "HwidLoginSqlite";

    public static final int VERSION_INITIAL = 1;

    public static final int VERSION_ADD_USER_ID = 2;

    /**
     * The version passed to SQLiteOpenHelper; raising it requires a matching step in onUpgrade.
     */
    public static final int DB_VERSION = VERSION_ADD_USER_ID;

    // 公共列
    public static final String COLUMN_PACKAGE_NAME = "login_package_name";
    public static final String COLUMN_LOGIN_TIME = "login_time";

    // 生成时间：v2
    public static final String COLUMN_USER_ID_SHA256 = "user_id_sha256";

    /**
     * 登录时间戳过期时长，6个月
     */
    public static final long LOGIN_VALID_MILLIS = (long) (180 * 24 * 60 * 60) * 1000;
    public static final String DB_NAME = "hwid_login_time.db";
    public static final String TABLE_NAME = "hwid_login_data_table";

    /**
     * Used for new databases, so they get the version 2 columns at once. The table has no key or
     * unique constraint, so one row per package depends on saveLogin checking for an existing row
     * before it inserts.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COLUMN_PACKAGE_NAME + " TEXT," + COLUMN_LOGIN_TIME + " INTEGER," + COLUMN_USER_ID_SHA256 + " TEXT)";

    /**
     * Static, so it is shared by every instance; it guards the lazy assignment of the database
     * field.
     */
    public static final Object LOCK = new Object();
    /**
     * Set by onCreate or getDatabase and reused by every query after that.
     */
    public SQLiteDatabase database = null;

    /**
     * 构造函数
     *
     * @param context 当前上下文
     */
    public HwidLoginSqlite(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * 校验应用是否已经登录华为帐号
     *
     * @param packageName 校验应用的包名
     * @param userIdSha256 当前登录用户的唯一UserID，使用sha256计算获取
     * @return true 登录未过期且为同一用户, false 其他情况
     */
    public boolean verifyLogin(String packageName, String userIdSha256) {
        // Without both a package name and a user hash, no lookup is made and the result is false.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(userIdSha256)) {
            return false;
        }

        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return false;
        }

        // 本地登录时间戳
        long lastTime = 0L;
        String localUUID = null;
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_NAME, null, COLUMN_PACKAGE_NAME + "=?", new String[]{packageName}, null, null,
                    null);

            // Only the first matching row is read. With no row, lastTime stays 0, so now minus
            // lastTime is the full epoch time, which exceeds the window and returns false.
            if (cursor.moveToNext()) {
                lastTime = cursor.getLong(cursor.getColumnIndex(COLUMN_LOGIN_TIME));
                localUUID = cursor.getString(cursor.getColumnIndex(COLUMN_USER_ID_SHA256));
            }
        } catch (Exception e) {
            // 查询失败按未登录处理
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // 登录时间戳未过期
        if (System.currentTimeMillis() - lastTime < LOGIN_VALID_MILLIS) {
            // Inside the 180-day window, which is 180*24*60*60*1000 = 15,552,000,000 ms; for
            // example, a login 100 days ago is 8,640,000,000 ms old and counts. A row with no
            // stored hash is claimed for the caller's hash, and its original login time is kept.
            if (TextUtils.isEmpty(localUUID)) {
                //兼容旧版本逻辑，用户已登录，但是没有写入对应UserID
                saveLogin(packageName, lastTime, userIdSha256);
                return true;
            }
            // On a mismatch the row is removed, so later checks stay false until saveLogin writes
            // a new record.
            boolean isSameUser = userIdSha256.equals(localUUID);
            if (!isSameUser) {
                // 用户不一致，清除本地登录记录
                deleteLogin(packageName);
            }
            return isSameUser;
        }
        // An expired row is not deleted here; it simply fails the check.
        return false;
    }

    /**
     * The stored login time of the package, or -1 when it has no record (or the query fails).
     *
     * @param packageName the app's package name
     * @return login time in ms, -1 without a record
     */
    public long queryLoginTime(String packageName) {
        // Empty names return -1 at once. Unlike getLoginTime, only the login column is projected.
        if (TextUtils.isEmpty(packageName)) {
            return -1L;
        }
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return -1L;
        }
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_NAME, new String[]{COLUMN_LOGIN_TIME}, COLUMN_PACKAGE_NAME + "=?",
                    new String[]{packageName}, null, null, null);
            if (cursor.moveToNext()) {
                // Index 0 is the login time, because that is the only column in the projection.
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            // a failed query counts as no record
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1L;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this from getWritableDatabase, which getDatabase calls while it
        // holds LOCK. Java monitors are reentrant, so this nested acquire on the same thread does
        // not block.
        db.execSQL(CREATE_TABLE_SQL);
        synchronized (LOCK) {
            database = db;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Version 1 databases gain the user id column; their existing rows get a NULL hash, which
        // verifyLogin treats as a record that can be claimed.
        if (oldVersion < VERSION_ADD_USER_ID) {
            addUserIdColumn(db);
        }
    }

    /**
     * 清除所有数据
     *
     * @return true 清除成功, false 清除失败
     */
    public boolean clearAll() {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return false;
        }

        try {
            // A null where clause deletes every row; the table itself stays.
            db.delete(TABLE_NAME, null, null);

            return true;
        } catch (Exception e) {
            // 删除失败时返回false
        }

        return false;
    }

    /**
     * 获取数据库实例
     *
     * @return database
     */
    public final SQLiteDatabase getDatabase() {
        // The first call opens the database, which runs onCreate or onUpgrade as needed. Later
        // calls return the same cached handle.
        synchronized (LOCK) {
            if (database == null) {
                database = getWritableDatabase();
            }

            return database;
        }
    }

    /**
     * 获取指定应用当前的登录时间戳
     *
     * @param packageName 要查询的包名
     * @return 登录时间戳（<0表示不存在）
     */
    public long getLoginTime(String packageName) {
        // Returns the same value as queryLoginTime but reads all columns to do it.
        if (TextUtils.isEmpty(packageName)) {
            return -1;
        }

        long time = -1;
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return time;
        }

        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_NAME, null, COLUMN_PACKAGE_NAME + "=?", new String[]{packageName}, null, null,
                    null);

            if (cursor.moveToNext()) {
                time = cursor.getLong(cursor.getColumnIndex(COLUMN_LOGIN_TIME));
            }
        } catch (Exception e) {
            // 查询失败时返回-1
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return time;
    }

    /**
     * 删除指定应用的登录时间戳
     *
     * @param packageName 要删除登录时间戳的包名
     * @return true 删除成功, false 删除失败
     */
    public boolean deleteLogin(String packageName) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return false;
        }

        try {
            // The count of deleted rows is not checked, so the result is true even when no row
            // matched.
            db.delete(TABLE_NAME, COLUMN_PACKAGE_NAME + "=?", new String[]{packageName});

            return true;
        } catch (Exception e) {
            // 删除失败时返回false
        }

        return false;
    }

    /**
     * 更新应用的登录时间戳
     *
     * @param packageName   应用包名
     * @param currentMillis 当前登录时间戳
     * @param userIdSha256 当前登录用户的唯一UserID，使用sha256计算获取
     * @return true 更新成功, false 更新失败
     */
    public boolean saveLogin(String packageName, long currentMillis, String userIdSha256) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return false;
        }

        // 先查询，判断是否存在
        int count = -1;
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_NAME, null, COLUMN_PACKAGE_NAME + "=?", new String[]{packageName}, null, null,
                    null);

            // Stays -1 if the query throws, and that sends the write down the update branch.
            count = cursor.getCount();
        } catch (Exception e) {
            // 查询失败时count保持-1，走更新逻辑
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        boolean success = false;
        ContentValues values = new ContentValues();
        values.put(COLUMN_PACKAGE_NAME, packageName);
        values.put(COLUMN_LOGIN_TIME, currentMillis);
        // A null hash is stored as NULL and can later be claimed by verifyLogin.
        values.put(COLUMN_USER_ID_SHA256, userIdSha256);

        try {
            // 没有数据；新增记录
            if (count == 0) {
                // insert returns -1 on failure, so any other row id counts as success.
                long id = db.insert(TABLE_NAME, null, values);

                success = -1 != id;
            } else {
                // Also taken when the count query failed. If no row exists, the update matches
                // nothing and the result is false.
                int number = db
                        .update(TABLE_NAME, values, COLUMN_PACKAGE_NAME + "=?", new String[]{packageName});

                success = number > 0;
            }

        } catch (Exception e) {
            // 写入失败时返回false
        }

        return success;
    }

    public final void addUserIdColumn(SQLiteDatabase db) {
        // Only the initial capacity of the builder; a longer statement still fits.
        final int addUserIdColumnSqlLength = 64;
        StringBuilder addUserIdColumnSql = new StringBuilder(addUserIdColumnSqlLength);
        addUserIdColumnSql.append("alter table ")
                .append(TABLE_NAME)
                .append(" add ")
                .append(COLUMN_USER_ID_SHA256)
                .append(" TEXT DEFAULT NULL");
        // Runs inside the upgrade transaction that SQLiteOpenHelper opens; if it throws, the
        // version is not raised.
        db.execSQL(addUserIdColumnSql.toString());
    }

}
