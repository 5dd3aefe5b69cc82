/*
 * Keeps a local SQLite store with three tables: push tokens per app package, last-payment times
 * per package, and string settings. One writable handle is opened lazily and cached under a lock
 * that all instances share. Tokens are stored AES-GCM encrypted with a hex key held in saveKey;
 * resetToken loads or creates that key and stores it, wrapped through the keystore, in the
 * settings table, so resetToken must run before any method that encrypts or decrypts. Replacing
 * tokens renames the live token table to a backup instead of deleting it, and token-to-package
 * lookups fall back to that backup until it is thirty days old, when the next lookup drops it.
 * Read methods swallow SQL errors and return null, zero or empty results.
 */
package com.huawei.fastapp.api.module.hwpush.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.huawei.fastapp.FastAppManager;
import com.huawei.fastapp.PushTokenInfo;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.encrypt.aes.AesGcm;
import com.huawei.secure.android.common.encrypt.hash.SHA;
import com.huawei.secure.android.common.encrypt.keystore.aes.AesGcmKS;
import com.huawei.secure.android.common.encrypt.utils.EncryptUtil;
import com.huawei.secure.android.common.util.HexUtil;

import java.util.ArrayList;
import java.util.List;

public class PushSqlite extends SQLiteOpenHelper {
    public static final String CONFIG_KEY_COLUMN = "config_key";

    public static final String TAG = "PushSqlite";

    // database version, set 1 for first build
    public static final int DATABASE_VERSION = 1;

    // Table create sql statement
    public static final String CREATE_TOKEN_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS push_token_table" + " (app_package_name TEXT PRIMARY KEY,"
                    + "app_push_token TEXT NOT NULL," + "app_push_token_hash TEXT NOT NULL,"
                    + "app_push_token_create_time INTEGER)";

    public static final String CREATE_LAST_PAY_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS last_pay_table_name"
                    + " (app_package_name TEXT PRIMARY KEY,last_pay_time INTEGER)";

    public static final String CREATE_CONFIG_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS push_token_config_table"
                    + " (config_key TEXT PRIMARY KEY,config_value TEXT)";

    public static final String DATABASE_NAME = "push_database_name.db";

    public static final String TOKEN_TABLE = "push_token_table";

    /**
     * Holds the token table as it was before the last clearAllTokens, kept only as a lookup
     * fallback for getPackageNameByToken.
     */
    public static final String TOKEN_BACKUP_TABLE = "push_token_table_backup";

    public static final String LAST_PAY_TABLE = "last_pay_table_name";

    public static final String CONFIG_TABLE = "push_token_config_table";

    public static final String PACKAGE_NAME_COLUMN = "app_package_name";

    public static final String TOKEN_COLUMN = "app_push_token";

    public static final String TOKEN_HASH_COLUMN = "app_push_token_hash";

    public static final String TOKEN_CREATE_TIME_COLUMN = "app_push_token_create_time";

    public static final String LAST_PAY_TIME_COLUMN = "last_pay_time";

    public static final String CONFIG_VALUE_COLUMN = "config_value";

    /**
     * Settings key whose value is the token key, encrypted under the keystore alias below.
     */
    public static final String SAVE_KEY_CONFIG_KEY = "push_save_key";

    public static final String TOKEN_SAVE_KEY_ALIAS = "push_token_save_key";

    /**
     * Settings key holding the backup table's creation time as decimal milliseconds, which
     * isBackupExpired parses.
     */
    public static final String BACKUP_CREATE_TIME_KEY = "backup_table_create_time";

    public static final int BACKUP_EXPIRE_DAYS = 30;

    /**
     * Static, so every instance shares it when setting or reading the cached database handle.
     */
    public static final Object DB_LOCK = new Object();

    public static final int SCHEMA_VERSION = 1;

    /**
     * Size of the token key: 128 / 8 = 16 random bytes, stored as 128 / 4 = 32 hex characters.
     */
    public static final int KEY_LENGTH_BITS = 128;

    public String ALTER_TO_BACKUP_SQL =
            "ALTER TABLE " + TOKEN_TABLE + " RENAME TO " + TOKEN_BACKUP_TABLE;

    public String DROP_BACKUP_SQL = "DROP TABLE " + TOKEN_BACKUP_TABLE;

    /**
     * Counts schema rows naming the backup table, so the result is 1 when it exists and 0
     * otherwise.
     */
    public String COUNT_BACKUP_TABLE_SQL = "SELECT count(*) FROM sqlite_master"
            + " WHERE type = 'table' AND name = '" + TOKEN_BACKUP_TABLE + "'";

    /**
     * Cached handle, set either by onCreate or on the first getDatabase call.
     */
    public SQLiteDatabase database = null;

    /**
     * Hex token key used by encryptToken and decryptToken; null until resetToken assigns it.
     */
    public String saveKey = null;

    public PushSqlite(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only for a new database file; the handle it receives is cached below so later
        // getDatabase calls reuse it.
        db.execSQL(CREATE_CONFIG_TABLE_SQL);
        db.execSQL(CREATE_TOKEN_TABLE_SQL);
        db.execSQL(CREATE_LAST_PAY_TABLE_SQL);
        synchronized (DB_LOCK) {
            this.database = db;
        }
    }

    /**
     * With DATABASE_VERSION at 1 there is no older schema to migrate from, so no steps run here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    public String getPackageNameByToken(String token) {
        String packagename = null;

        if (TextUtils.isEmpty(token)) {
            return null;
        }

        SQLiteDatabase sqldb = getDatabase();
        if (null == sqldb) {
            return null;
        }
        Cursor packagename_cursor = null;
        Cursor packagename_backup_cursor = null;
        try {
            // 如果备份冗余表已经过期，删掉；
            if (hasBackupTable() && isBackupExpired()) {
                sqldb.execSQL(DROP_BACKUP_SQL);
            }
            // The token column holds ciphertext, so the match is made on the SHA-256 hash of the
            // plain token against the hash column instead.
            packagename_cursor = sqldb.query(TOKEN_TABLE, null, TOKEN_HASH_COLUMN + "=?",
                    new String[] {SHA.sha256Encrypt(token)}, null, null, null);
            if (packagename_cursor.moveToNext()) {
                packagename = packagename_cursor
                        .getString(packagename_cursor.getColumnIndex(PACKAGE_NAME_COLUMN));
            } else {
                // Falls back to the backup table so a token issued before the last reset still
                // maps to its package.
                if (hasBackupTable()) {
                    packagename_backup_cursor =
                            sqldb.query(TOKEN_BACKUP_TABLE, null, TOKEN_HASH_COLUMN + "=?",
                                    new String[] {SHA.sha256Encrypt(token)}, null, null, null);
                    if (packagename_backup_cursor.moveToNext()) {
                        packagename = packagename_backup_cursor.getString(
                                packagename_backup_cursor.getColumnIndex(PACKAGE_NAME_COLUMN));
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (null != packagename_cursor) {
                packagename_cursor.close();
            }
            if (null != packagename_backup_cursor) {
                packagename_backup_cursor.close();
            }
        }

        return packagename;
    }

    /**
     * Returns milliseconds since the package's recorded payment. With no row, a failed query or no
     * database it measures from epoch zero, so the result is the current time. Example: a payment
     * stored at 1000 ms with the clock at 5000 ms gives 4000.
     */
    public long getTimeSinceLastPay(String packageName) {
        long lastPayTime = 0;

        SQLiteDatabase sqldb = getDatabase();
        if (null == sqldb) {
            return System.currentTimeMillis();
        }

        Cursor cursor = null;
        try {
            cursor = sqldb.query(LAST_PAY_TABLE, null, PACKAGE_NAME_COLUMN + "=?",
                    new String[] {packageName}, null, null, null);
            if (cursor.moveToNext()) {
                lastPayTime = cursor.getLong(cursor.getColumnIndex(LAST_PAY_TIME_COLUMN));
            }
        } catch (Exception e) {
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return System.currentTimeMillis() - lastPayTime;
    }

    /**
     * 查询token
     *
     * @param packageName 包名
     * @return token
     */
    public String getToken(String packageName) {
        return queryToken(packageName, true);
    }

    /**
     * 查询token
     * 
     * @param packageName 包名
     * @param needDecrypt 是否需要解密
     * @return token
     */
    public final String queryToken(String packageName, boolean needDecrypt) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        SQLiteDatabase sqldb = getDatabase();
        if (null == sqldb) {
            return null;
        }
        Cursor cursor = null;
        String token = null;
        try {
            cursor = sqldb.query(TOKEN_TABLE, null, PACKAGE_NAME_COLUMN + "=?",
                    new String[] {packageName}, null, null, null);
            if (cursor.moveToNext()) {
                token = cursor.getString(cursor.getColumnIndex(TOKEN_COLUMN));
                if (needDecrypt) {
                    token = decryptToken(token);
                }
            }
        } catch (Exception e) {
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return token;
    }

    // 重置token
    public void resetToken(String newToken) {
        // needResetToken starts true so a freshly generated key always forces the token table to
        // be rebuilt, since rows encrypted under an earlier key cannot be decrypted with the new
        // one.
        boolean needResetToken = true;
        // 读取旧的key
        String oldKey;
        boolean tokenChanged;
        // The stored key is itself encrypted under a keystore alias; with nothing stored, the
        // token is treated as changed.
        String saveKeyCache = getConfig(SAVE_KEY_CONFIG_KEY);
        if (TextUtils.isEmpty(saveKeyCache)) {
            oldKey = null;
            tokenChanged = true;
        } else {
            oldKey = AesGcmKS.decrypt(TOKEN_SAVE_KEY_ALIAS, saveKeyCache);
            tokenChanged = false;
            // 每个包名token存一条,所以两个保存的token一致表示不需要更新
            String oldToken = queryToken(FastAppManager.getPackageName(), false);
            if (!TextUtils.isEmpty(oldToken)) {
                // Decrypted with the unwrapped old key directly, because saveKey is only assigned
                // further down.
                String tokenStr = AesGcm.decrypt(oldToken, oldKey);
                // An empty newToken leaves tokenChanged false, so with a valid key and a stored
                // token, no new token means nothing changes.
                if (!TextUtils.isEmpty(newToken)) {
                    tokenChanged = !newToken.equals(tokenStr);
                }
            } else {
                tokenChanged = true;
            }
        }

        // 无key或key无效时生成新的，用来加解密token
        if (oldKey == null || !oldKey.matches("[0-9a-fA-F]{" + KEY_LENGTH_BITS / 4 + "}")) {
            oldKey = HexUtil
                    .byteArray2HexStr(EncryptUtil.generateSecureRandom(KEY_LENGTH_BITS / 8));

            String encryptKey = AesGcmKS.encrypt(TOKEN_SAVE_KEY_ALIAS, oldKey);
            putConfig(SAVE_KEY_CONFIG_KEY, encryptKey);
        } else {
            // Example: the key is valid and the stored token decrypts to "abc". If newToken is
            // "abc", nothing is rewritten; if it is "xyz", all tokens are cleared and the new one
            // is inserted.
            needResetToken = tokenChanged;
        }
        // Must be set before clearAllTokens and insertOrUpdateTokens, which encrypt with it.
        saveKey = oldKey;
        FastLogUtils.iF(TAG, "needResetToken = " + needResetToken);
        if (needResetToken) {
            // Clearing moves every package's row to the backup table, not only this package's,
            // before the single new row is written.
            clearAllTokens();
            if (!TextUtils.isEmpty(newToken)) {
                FastLogUtils.iF(TAG, "insertOrUpdateAppTokenInfo.");
                List<PushTokenInfo> tokenList = new ArrayList<>();
                tokenList.add(new PushTokenInfo(FastAppManager.getPackageName(), newToken,
                        System.currentTimeMillis()));
                insertOrUpdateTokens(tokenList);
            }
        }
    }

    /**
     * batch insert or update token information
     * 
     * @param oAppList insert or update dataList
     */
    public void insertOrUpdateTokens(List<PushTokenInfo> oAppList) {
        if (null == oAppList || oAppList.isEmpty()) {
            return;
        }

        SQLiteDatabase dbWritable = getDatabase();
        if (null == dbWritable)
            return;

        // Each entry is handled on its own: null entries and entries without a package name are
        // skipped, and an exception on one entry is logged with its package name without stopping
        // the rest.
        for (PushTokenInfo oAppInfo : oAppList) {
            String pkgName = null;
            if (null != oAppInfo) {
                pkgName = oAppInfo.getPackageName();
            }
            if (null == oAppInfo || TextUtils.isEmpty(pkgName)) {
                continue;
            }
            try {
                Cursor cursor = dbWritable.query(TOKEN_TABLE, null, PACKAGE_NAME_COLUMN + "=?",
                        new String[] {pkgName}, null, null, null);
                // Checks for an existing row first, because an insert on the primary key would
                // fail for a package already present.
                int moveCount = cursor.getCount();
                cursor.close();
                ContentValues contentValues = oAppInfo.toContentValues();
                // Only the token column is replaced with its encrypted form; the other values from
                // toContentValues are written as given.
                contentValues.put(TOKEN_COLUMN,
                        encryptToken(contentValues.getAsString(TOKEN_COLUMN)));
                if (moveCount > 0) {
                    dbWritable.update(TOKEN_TABLE, contentValues, PACKAGE_NAME_COLUMN + "=?",
                            new String[] {pkgName});
                    continue;
                }
                dbWritable.insert(TOKEN_TABLE, null, contentValues);
            } catch (Exception e) {
                StringBuilder stringBuilder = new StringBuilder().append("insertOrUpdateAppTokenInfo");
                stringBuilder.append(", update err:").append(pkgName);
                FastLogUtils.eF(TAG, stringBuilder.toString());
            }
        }
    }

    /**
     * 删除所有token
     */
    public final void clearAllTokens() {
        SQLiteDatabase sqlDB = getDatabase();
        if (null == sqlDB) {
            FastLogUtils.eF(TAG, "clearAllToken" + " sqldb == null. ");
            return;
        }
        try {
            // Any earlier backup is dropped first, since SQLite refuses to rename onto a name that
            // is already taken.
            if (hasBackupTable()) {
                sqlDB.execSQL(DROP_BACKUP_SQL);
            }
            // Renaming keeps the old rows for getPackageNameByToken, and the backup time is
            // recorded before the empty table is recreated. If a step throws, the later ones are
            // skipped and only a log line remains.
            sqlDB.execSQL(ALTER_TO_BACKUP_SQL);
            putConfig(BACKUP_CREATE_TIME_KEY, Long.toString(System.currentTimeMillis()));
            sqlDB.execSQL(CREATE_TOKEN_TABLE_SQL);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "backupTable" + " sql exception. ");
        }
    }

    /**
     * Returns true only when the schema count query yields a positive count; any failure reads as
     * no backup.
     */
    public final boolean hasBackupTable() {
        SQLiteDatabase sqldb = getDatabase();
        if (null == sqldb) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = sqldb.rawQuery(COUNT_BACKUP_TABLE_SQL, null);
            if (null != cursor && cursor.moveToNext() && cursor.getInt(0) > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Compares now against the stored creation time. The limit is 30 days, or 2,592,000,000 ms.
     * The long literal makes the final multiplication run in long arithmetic, since that value
     * exceeds the int range.
     */
    public final boolean isBackupExpired() {
        long nBackup = Long.parseLong(getConfig(BACKUP_CREATE_TIME_KEY));
        long nNow = System.currentTimeMillis();
        if (nNow - nBackup > BACKUP_EXPIRE_DAYS * 24 * 3600 * 1000l) {
            return true;
        }
        return false;
    }

    /**
     * Depends on saveKey from resetToken; before resetToken runs, the key handed to the decryptor
     * is null.
     */
    public final String decryptToken(String encryptToken) {
        return AesGcm.decrypt(encryptToken, saveKey);
    }

    /**
     * 删除pkgName对应的token记录
     * 
     * @param strPkgName 包名
     */
    public boolean deleteToken(String strPkgName) {
        // Removes only from the live table, so the backup copy stays. Returns true whenever delete
        // runs without an exception, even if no row matched.
        boolean bRet = false;
        if (TextUtils.isEmpty(strPkgName)) {
            FastLogUtils.eF(TAG, "deleteByPkgName" + " empty pkgname. ");
            return bRet;
        }
        SQLiteDatabase sqlDB = getDatabase();
        if (null == sqlDB) {
            FastLogUtils.eF(TAG, "deleteByPkgName" + " sqldb == null. ");
            return bRet;
        }
        try {
            FastLogUtils.iF(TAG, "deleteByPkgName" + " pkgName = " + strPkgName);

            sqlDB.delete(TOKEN_TABLE, PACKAGE_NAME_COLUMN + "=?", new String[] {strPkgName});
            bRet = true;
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "deleteByPkgName" + " sql exception. ");
        }
        return bRet;
    }

    /**
     * Uses the same saveKey as decryptToken, so rows written here can be read back only while that
     * key is unchanged.
     */
    public final String encryptToken(String token) {
        return AesGcm.encrypt(token, saveKey);
    }

    /**
     * Returns null when the key is absent, the database is unavailable or the query throws.
     */
    public String getConfig(String key) {
        SQLiteDatabase sqldb = getDatabase();
        if (null == sqldb) {
            return null;
        }

        Cursor cursor = null;
        String result = null;
        try {
            cursor = sqldb.query(CONFIG_TABLE, null, CONFIG_KEY_COLUMN + "=?", new String[] {key},
                    null, null, null);
            if (cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex(CONFIG_VALUE_COLUMN));
            }
        } catch (Exception e) {
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Opens the writable database once and caches it. getWritableDatabase may call onCreate, which
     * takes the same lock again on the same thread; Java monitors are reentrant, so this does not
     * block.
     */
    public final SQLiteDatabase getDatabase() {
        synchronized (DB_LOCK) {
            if (null == this.database) {
                this.database = getWritableDatabase();
            }
            return this.database;
        }
    }

    /**
     * 获取所有token
     * 
     * @return token集合
     */
    public List<PushTokenInfo> getAllTokens() {
        // Each row's token is decrypted with saveKey; if a row fails part way, the rows collected
        // so far are returned.
        List<PushTokenInfo> tokenList = new ArrayList<>();
        SQLiteDatabase sqldb = getDatabase();
        if (null == sqldb) {
            return tokenList;
        }
        Cursor cursor = null;
        try {
            cursor = sqldb.query(TOKEN_TABLE, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                String encryToken = cursor.getString(cursor.getColumnIndex(TOKEN_COLUMN));
                String packageName = cursor.getString(cursor.getColumnIndex(PACKAGE_NAME_COLUMN));
                long lastTime =
                        cursor.getLong(cursor.getColumnIndex(TOKEN_CREATE_TIME_COLUMN));
                tokenList.add(new PushTokenInfo(packageName, decryptToken(encryToken), lastTime));
            }
        } catch (Exception e) {
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return tokenList;
    }

    public boolean putConfig(String key, String value) {
        SQLiteDatabase sqldb = getDatabase();
        if (null == sqldb) {
            return false;
        }

        Cursor cursor = null;
        // -1 marks a failed lookup, which skips both the update and the insert so the method
        // returns false.
        int moveCount = -1;
        try {
            cursor = sqldb.query(CONFIG_TABLE, null, CONFIG_KEY_COLUMN + "=?", new String[] {key},
                    null, null, null);
            moveCount = cursor.getCount();
        } catch (Exception e) {
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        boolean bSuccess = false;
        ContentValues contentValues = new ContentValues();
        contentValues.put(CONFIG_KEY_COLUMN, key);
        contentValues.put(CONFIG_VALUE_COLUMN, value);

        try {
            // Updates when the key already exists and inserts when the count is zero; success
            // means at least one row updated or a valid row id.
            if (moveCount > 0) {
                long ln = sqldb.update(CONFIG_TABLE, contentValues, CONFIG_KEY_COLUMN + "=?",
                        new String[] {key});
                bSuccess = ln > 0;
            } else if (0 == moveCount) {
                long rowid = sqldb.insert(CONFIG_TABLE, null, contentValues);
                bSuccess = (-1 != rowid);
            }
        } catch (Exception e) {
        }

        return bSuccess;
    }

    public boolean putLastPayTime(String packageName, long lastTime) {
        SQLiteDatabase sqldb = getDatabase();
        if (null == sqldb) {
            return false;
        }
        Cursor cursor = null;
        // Follows the same pattern as putConfig: a failed count leaves -1 and nothing is written.
        int moveCount = -1;
        try {
            cursor = sqldb.query(LAST_PAY_TABLE, null, PACKAGE_NAME_COLUMN + "=?",
                    new String[] {packageName}, null, null, null);
            moveCount = cursor.getCount();
        } catch (Exception e) {
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        boolean bSuccess = false;
        ContentValues contentValues = new ContentValues();
        contentValues.put(LAST_PAY_TIME_COLUMN, lastTime);
        contentValues.put(PACKAGE_NAME_COLUMN, packageName);

        try {
            if (moveCount > 0) {
                long ln = sqldb.update(LAST_PAY_TABLE, contentValues, PACKAGE_NAME_COLUMN + "=?",
                        new String[] {packageName});
                bSuccess = ln > 0;
            } else if (0 == moveCount) {
                long rowid = sqldb.insert(LAST_PAY_TABLE, null, contentValues);
                bSuccess = (-1 != rowid);
            }
        } catch (Exception e) {
        }
        return bSuccess;
    }
}
