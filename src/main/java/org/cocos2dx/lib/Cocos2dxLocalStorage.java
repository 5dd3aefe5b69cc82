package org.cocos2dx.lib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import java.io.File;

/**
 * The games' localStorage: one key/value table in a SQLite file per game. The database name is set
 * per game (setDatabaseName) with a default for the launcher (setDefaultDatabaseName).
 */
public class Cocos2dxLocalStorage {
    private static String sDatabaseName;
    private static String sDefaultDatabaseName;
    private static String sTableName = "data";
    private static SQLiteDatabase sDatabase;
    private static SQLiteDatabase sDefaultDatabase;

    public static void setDatabaseName(String name) {
        sDatabaseName = name;
    }

    public static void setDefaultDatabaseName(String name) {
        sDefaultDatabaseName = name;
    }

    public static String getTableName() {
        return sTableName;
    }

    /**
     * Opens the game's database (dbName, or the name set before when it is empty) and makes sure
     * the table exists. False when there is no name or the file can't be opened.
     */
    public static boolean init(String dbName, String tableName) {
        String name = TextUtils.isEmpty(dbName) ? sDatabaseName : dbName;
        if (!TextUtils.isEmpty(tableName)) {
            sTableName = tableName;
        }
        if (sDatabase != null) {
            sDatabase.close();
            sDatabase = null;
        }
        sDatabase = open(name, sTableName);
        return sDatabase != null;
    }

    /**
     * Opens the launcher's default database under the given table name.
     */
    public static boolean initDefault(Context context, String tableName) {
        if (sDefaultDatabase != null) {
            sDefaultDatabase.close();
            sDefaultDatabase = null;
        }
        String name = sDefaultDatabaseName;
        if (!TextUtils.isEmpty(name) && !new File(name).isAbsolute() && context != null) {
            name = context.getDatabasePath(name).getPath();
        }
        sDefaultDatabase = open(name, TextUtils.isEmpty(tableName) ? "data" : tableName);
        return sDefaultDatabase != null;
    }

    private static SQLiteDatabase open(String path, String table) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            File parent = new File(path).getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + "(key TEXT PRIMARY KEY, value TEXT)");
            return db;
        } catch (SQLiteException e) {
            return null;
        }
    }
}
