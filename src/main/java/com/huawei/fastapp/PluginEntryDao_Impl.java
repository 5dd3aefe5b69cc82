/*
 * Room data access for plugin records in the room_fastapp_plugin_db table, mapping PluginEntry
 * fields to nine columns. Writes go through statements that each instance compiles once and binds
 * on every call, and each write runs inside its own transaction. Reads acquire a pooled
 * RoomSQLiteQuery, map cursor rows back to PluginEntry objects, and release both the cursor and
 * the query in finally. Every public data method first asserts that it isn't running inside a
 * suspending transaction. Records are found and deleted by name, optionally narrowed to an exact
 * version or to all other versions.
 */
package com.huawei.fastapp;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PluginEntryDao_Impl implements PluginEntryDao {


    /**
     * All statements, transactions and queries of this DAO run against this database.
     */
    public final RoomDatabase database;

    /**
     * Binds a PluginEntry into the insert-or-replace statement; only insert uses it.
     */
    public final EntityInsertionAdapter<PluginEntry> databaseOperator;

    /**
     * Each SharedSQLiteStatement holds one compiled delete that repeated calls reuse; every
     * acquire must be paired with a release.
     */
    public final SharedSQLiteStatement deleteByNameStatement;

    public final SharedSQLiteStatement deleteByNameAndNotVersionStatement;

    public final SharedSQLiteStatement deleteByNameAndVersionStatement;

    public PluginEntryDao_Impl(RoomDatabase database) {
        this.database = database;
        this.databaseOperator = new EntityInsertionAdapter<PluginEntry>(database) {
            @Override
            public void bind(SupportSQLiteStatement db, PluginEntry installedInfo) {
                // Parameter positions follow the column order in createQuery: 1 ID, 2 name, 3
                // version, 4 installTime, 5 hash, 6 size, 7 path, 8 installPath, 9 type. Null
                // strings are bound with bindNull, so the column stores NULL.
                db.bindLong(1, installedInfo.getId());
                if (installedInfo.getName() == null) {
                    db.bindNull(2);
                } else {
                    db.bindString(2, installedInfo.getName());
                }
                db.bindLong(3, installedInfo.getVersion());
                if (installedInfo.getInstallTime() == null) {
                    db.bindNull(4);
                } else {
                    db.bindString(4, installedInfo.getInstallTime());
                }
                if (installedInfo.getHash() == null) {
                    db.bindNull(5);
                } else {
                    db.bindString(5, installedInfo.getHash());
                }
                db.bindLong(6, installedInfo.getSize());
                if (installedInfo.getPath() == null) {
                    db.bindNull(7);
                } else {
                    db.bindString(7, installedInfo.getPath());
                }
                if (installedInfo.getInstallPath() == null) {
                    db.bindNull(8);
                } else {
                    db.bindString(8, installedInfo.getInstallPath());
                }
                db.bindLong(9, installedInfo.getType());
            }

            @Override
            public String createQuery() {
                // nullif(?, 0) binds NULL in place of an ID of 0, and OR REPLACE replaces an
                // existing row that conflicts on a unique key instead of failing the insert.
                return "INSERT OR REPLACE INTO `room_fastapp_plugin_db` (`ID`,`name`,`version`,`installTime`,`hash`,`size`,`path`,`installPath`,`type`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }
        };
        this.deleteByNameStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Deletes every version of the named plugin.
                final String query = "delete from room_fastapp_plugin_db where name = ?";
                return query;
            }
        };
        this.deleteByNameAndNotVersionStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Keeps only the given version of the named plugin and deletes all others.
                final String query = "delete from room_fastapp_plugin_db where name = ? and version != ?";
                return query;
            }
        };
        this.deleteByNameAndVersionStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Deletes only the row for the exact name and version.
                final String query = "delete from room_fastapp_plugin_db where name = ? and version = ?";
                return query;
            }
        };
    }

    @Override
    public void deleteByName(String name) {
        // Room's guard against running this blocking call inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement statement = this.deleteByNameStatement.acquire();
        // A null name binds NULL; in SQL, name = NULL is never true, so no rows are deleted in
        // that case.
        if (name == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, name);
        }
        // endTransaction in finally commits only if setTransactionSuccessful was reached, so an
        // exception rolls the delete back. The statement is released after the transaction ends so
        // that the next caller can reuse it.
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByNameStatement.release(statement);
        }
    }

    @Override
    public void insert(PluginEntry pluginInfo) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The adapter binds and runs its own statement; this method only supplies the
            // surrounding transaction.
            this.databaseOperator.insert(pluginInfo);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteByNameAndVersion(String name, int version) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement statement = this.deleteByNameAndVersionStatement.acquire();
        if (name == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, name);
        }

        statement.bindLong(2, version);
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByNameAndVersionStatement.release(statement);
        }
    }

    @Override
    public void deleteOtherVersions(String name, int version) {
        this.database.assertNotSuspendingTransaction();
        // For name "p" and version 3, the rows for p with versions 1 and 2 are deleted and the
        // version 3 row stays.
        final SupportSQLiteStatement statement = this.deleteByNameAndNotVersionStatement.acquire();
        if (name == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, name);
        }

        statement.bindLong(2, version);
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByNameAndNotVersionStatement.release(statement);
        }
    }

    @Override
    public PluginEntry findByNameAndVersion(String name, int version) {
        String nullableString;
        PluginEntry pluginInfo;
        Cursor queryCursor;
        pluginInfo = null;
        // Acquires a pooled query with two parameters; the finally block below releases it.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from room_fastapp_plugin_db where name = ? and version = ?", 2);
        if (name == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, name);
        }
        query.bindLong(2, version);
        this.database.assertNotSuspendingTransaction();
        // The query runs with no cancellation signal.
        queryCursor = DBUtil.query(this.database, query, false, null);
        try {
            // Column positions are looked up by name, so the mapping doesn't depend on the column
            // order of select *; a missing column throws.
            int idIndex = CursorUtil.getColumnIndexOrThrow(queryCursor, "ID");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(queryCursor, "name");
            int versionIndex = CursorUtil.getColumnIndexOrThrow(queryCursor, "version");
            int installTimeIndex = CursorUtil.getColumnIndexOrThrow(queryCursor, "installTime");
            int hashIndex = CursorUtil.getColumnIndexOrThrow(queryCursor, "hash");
            int sizeIndex = CursorUtil.getColumnIndexOrThrow(queryCursor, "size");
            int pathIndex = CursorUtil.getColumnIndexOrThrow(queryCursor, "path");
            int installPathIndex = CursorUtil.getColumnIndexOrThrow(queryCursor, "installPath");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(queryCursor, "type");
            // Only the first matching row is read; with no match the method returns null, and any
            // further rows are ignored.
            if (queryCursor.moveToFirst()) {
                pluginInfo = new PluginEntry();
                pluginInfo.setId(queryCursor.getInt(idIndex));
                // Nullable text columns are checked with isNull first so that a NULL column
                // becomes a null field; numeric columns are read directly.
                if (queryCursor.isNull(nameIndex)) {
                    nullableString = null;
                } else {
                    nullableString = queryCursor.getString(nameIndex);
                }

                pluginInfo.setName(nullableString);
                pluginInfo.setVersion(queryCursor.getInt(versionIndex));
                if (queryCursor.isNull(installTimeIndex)) {
                    nullableString = null;
                } else {
                    nullableString = queryCursor.getString(installTimeIndex);
                }

                pluginInfo.setInstallTime(nullableString);
                if (queryCursor.isNull(hashIndex)) {
                    nullableString = null;
                } else {
                    nullableString = queryCursor.getString(hashIndex);
                }

                pluginInfo.setHash(nullableString);
                pluginInfo.setSize(queryCursor.getLong(sizeIndex));
                if (queryCursor.isNull(pathIndex)) {
                    nullableString = null;
                } else {
                    nullableString = queryCursor.getString(pathIndex);
                }

                pluginInfo.setPath(nullableString);
                if (queryCursor.isNull(installPathIndex)) {
                    nullableString = null;
                } else {
                    nullableString = queryCursor.getString(installPathIndex);
                }

                pluginInfo.setInstallPath(nullableString);
                pluginInfo.setType(queryCursor.getInt(typeIndex));
            }
        } finally {
            // The cursor is closed and the pooled query is released whether or not mapping throws.
            queryCursor.close();
            query.release();
        }
        return pluginInfo;
    }

    @Override
    public List<PluginEntry> findByName(String name) {
        String nullableString;
        Cursor queryCursor;
        List<PluginEntry> mutableQueryResultList;
        // Same mapping as findByNameAndVersion, but with a single name parameter and every
        // matching row collected.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from room_fastapp_plugin_db where name = ?", 1);
        if (name == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, name);
        }
        this.database.assertNotSuspendingTransaction();
        queryCursor = DBUtil.query(this.database, query, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(queryCursor, "ID");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(queryCursor, "name");
            int versionIndex = CursorUtil.getColumnIndexOrThrow(queryCursor, "version");
            int installTimeIndex = CursorUtil.getColumnIndexOrThrow(queryCursor, "installTime");
            int hashIndex = CursorUtil.getColumnIndexOrThrow(queryCursor, "hash");
            int sizeIndex = CursorUtil.getColumnIndexOrThrow(queryCursor, "size");
            int pathIndex = CursorUtil.getColumnIndexOrThrow(queryCursor, "path");
            int installPathIndex = CursorUtil.getColumnIndexOrThrow(queryCursor, "installPath");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(queryCursor, "type");
            // The list is sized to the row count up front; with no matching rows an empty list is
            // returned, not null.
            mutableQueryResultList = new ArrayList<>(queryCursor.getCount());
            // Each row becomes a new PluginEntry, added in the order the cursor returns rows.
            while (queryCursor.moveToNext()) {
                PluginEntry installedPluginInfo = new PluginEntry();
                installedPluginInfo.setId(queryCursor.getInt(idIndex));
                if (queryCursor.isNull(nameIndex)) {
                    nullableString = null;
                } else {
                    nullableString = queryCursor.getString(nameIndex);
                }
                installedPluginInfo.setName(nullableString);
                installedPluginInfo.setVersion(queryCursor.getInt(versionIndex));
                if (queryCursor.isNull(installTimeIndex)) {
                    nullableString = null;
                } else {
                    nullableString = queryCursor.getString(installTimeIndex);
                }

                installedPluginInfo.setInstallTime(nullableString);
                if (queryCursor.isNull(hashIndex)) {
                    nullableString = null;
                } else {
                    nullableString = queryCursor.getString(hashIndex);
                }

                installedPluginInfo.setHash(nullableString);
                installedPluginInfo.setSize(queryCursor.getLong(sizeIndex));
                if (queryCursor.isNull(pathIndex)) {
                    nullableString = null;
                } else {
                    nullableString = queryCursor.getString(pathIndex);
                }

                installedPluginInfo.setPath(nullableString);
                if (queryCursor.isNull(installPathIndex)) {
                    nullableString = null;
                } else {
                    nullableString = queryCursor.getString(installPathIndex);
                }

                installedPluginInfo.setInstallPath(nullableString);
                installedPluginInfo.setType(queryCursor.getInt(typeIndex));
                mutableQueryResultList.add(installedPluginInfo);
            }
        } finally {
            queryCursor.close();
            query.release();
        }
        return mutableQueryResultList;
    }

    /**
     * This DAO needs no type converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
