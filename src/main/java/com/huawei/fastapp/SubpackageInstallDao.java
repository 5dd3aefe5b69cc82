package com.huawei.fastapp;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO implementation for installed subpackage records.
 *
 */
public final class SubpackageInstallDao implements StorageHitDao {
    /**
     * Room database that every statement and query here runs against.
     */
    public final AppRoomDatabase database;

    public final EntityInsertAdapter<StorageHitEntity> insertionAdapter;

    public final PreloadSqlStatement deleteByPackageStatement;

    public final PreloadSqlStatement deleteOtherVersionStatement;

    public final PreloadSqlStatement deleteByVersionStatement;

    /**
     * Returns an empty class list.
     *
     * @return emptyList
     */
    public static List<Class<?>> getEmptyClassList() {
        return Collections.emptyList();
    }

    public SubpackageInstallDao(final AppRoomDatabase database) {
        this.database = database;
        // INSERT OR REPLACE overwrites a row whose key conflicts instead of failing. The id goes
        // through nullif(?, 0), so an id of 0 is inserted as NULL rather than 0, and any other id
        // is written as given.
        this.insertionAdapter = new EntityInsertAdapter<StorageHitEntity>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `room_app_subpackage_install_db` (`ID`,`packageName`,`subpackageName`,`versionCode`,`url`,`hash`,`size`,`status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(DownloadTask statement,
                             StorageHitEntity value) {
                // Placeholder numbers must follow the column list: 1 ID, 2 packageName, 3
                // subpackageName, 4 versionCode, 5 url, 6 hash, 7 size, 8 status.
                statement.bindLong(1, value.getId());
                if (value.getPackageName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getPackageName());
                }

                if (value.getSubpackageName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getSubpackageName());
                }

                if (value.getVersionCode() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getVersionCode());
                }

                if (value.getUrl() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getUrl());
                }

                if (value.getHash() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getHash());
                }

                // Size and status are always bound as numbers, never NULL.
                statement.bindLong(7, value.getSize());
                statement.bindLong(8, value.getStatus());
            }
        };
        this.deleteByPackageStatement = new PreloadSqlStatement(database) {
            @Override
            public String createQuery() {
                return "delete from room_app_subpackage_install_db where packageName = ?";
            }
        };
        this.deleteOtherVersionStatement = new PreloadSqlStatement(database) {
            @Override
            public String createQuery() {
                return "delete from room_app_subpackage_install_db where packageName = ? and versionCode != ?";
            }
        };
        this.deleteByVersionStatement = new PreloadSqlStatement(database) {
            @Override
            public String createQuery() {
                return "delete from room_app_subpackage_install_db where packageName = ? and versionCode = ?";
            }
        };
    }

    /**
     * The whole list is written in one transaction. If any insert throws, setTransactionSuccessful
     * is skipped and endTransaction rolls the batch back, so no partial list is stored.
     */
    @Override
    public void insertAll(final List<StorageHitEntity> subpackageInfos) {
        // Room check that this blocking call is not made from inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            this.insertionAdapter.insert(subpackageInfos);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insert(final StorageHitEntity subpackageInfo) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            this.insertionAdapter.insert(subpackageInfo);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * A null name binds NULL, and `packageName = NULL` is never true in SQL, so nothing is
     * deleted.
     */
    @Override
    public void deleteByPackageName(final String packageName) {
        this.database.assertNotSuspendingTransaction();
        DownloadTask statement = this.deleteByPackageStatement.acquire();
        if (packageName == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, packageName);
        }

        this.database.beginTransaction();

        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // The pooled statement is released after the transaction ends, even when the delete
            // throws.
            this.deleteByPackageStatement.release(statement);
        }

    }

    /**
     * Keeps only rows of the package whose versionCode equals the given one. For example, with
     * rows at "1", "2" and "3", passing "3" deletes "1" and "2". Rows with a NULL versionCode are
     * also kept, because `!=` against NULL is not true.
     */
    @Override
    public void deleteOtherVersions(final String packageName, final String versionCode) {
        this.database.assertNotSuspendingTransaction();
        DownloadTask statement = this.deleteOtherVersionStatement.acquire();
        if (packageName == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, packageName);
        }

        if (versionCode == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, versionCode);
        }

        this.database.beginTransaction();

        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteOtherVersionStatement.release(statement);
        }

    }

    /**
     * Removes only rows matching both the package and the exact version string.
     */
    @Override
    public void deleteByPackageAndVersion(final String packageName, final String versionCode) {
        this.database.assertNotSuspendingTransaction();
        DownloadTask statement = this.deleteByVersionStatement.acquire();
        if (packageName == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, packageName);
        }

        if (versionCode == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, versionCode);
        }

        this.database.beginTransaction();

        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByVersionStatement.release(statement);
        }

    }

    /**
     * Returns the first matching row, or null when there is none. With no ORDER BY, the row picked
     * among duplicates is not fixed. Null arguments match no rows.
     */
    @Override
    public StorageHitEntity queryByPackageAndSubpackage(final String packageName,
                                                             final String subpackageName) {
        RoomSQLiteQuery roomSQliteQuery = RoomSQLiteQuery.acquire("select * from room_app_subpackage_install_db where packageName = ? and subpackageName = ?", 2);
        if (packageName == null) {
            roomSQliteQuery.bindNull(1);
        } else {
            roomSQliteQuery.bindString(1, packageName);
        }

        if (subpackageName == null) {
            roomSQliteQuery.bindNull(2);
        } else {
            roomSQliteQuery.bindString(2, subpackageName);
        }

        // The assertion runs after binding and before the query opens a cursor.
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = RoomQueryUtils.query(this.database, roomSQliteQuery, false, null);

        StorageHitEntity result;
        try {
            // Columns are looked up by name, so the mapping does not depend on the column order of
            // select *.
            int idColumnIndex = ColumnIndexUtils.getColumnIndex(cursor, "ID");
            int packageNameColumnIndex = ColumnIndexUtils.getColumnIndex(cursor, "packageName");
            int subpackageNameColumnIndex = ColumnIndexUtils.getColumnIndex(cursor, "subpackageName");
            int versionCodeColumnIndex = ColumnIndexUtils.getColumnIndex(cursor, "versionCode");
            int urlColumnIndex = ColumnIndexUtils.getColumnIndex(cursor, "url");
            int hashColumnIndex = ColumnIndexUtils.getColumnIndex(cursor, "hash");
            int sizeColumnIndex = ColumnIndexUtils.getColumnIndex(cursor, "size");
            int statusColumnIndex = ColumnIndexUtils.getColumnIndex(cursor, "status");
            if (cursor.moveToFirst()) {
                result = new StorageHitEntity();
                result.setId(cursor.getInt(idColumnIndex));
                result.setPackageName(cursor.isNull(packageNameColumnIndex) ? null : cursor.getString(packageNameColumnIndex));
                result.setSubpackageName(cursor.isNull(subpackageNameColumnIndex) ? null : cursor.getString(subpackageNameColumnIndex));
                result.setVersionCode(cursor.isNull(versionCodeColumnIndex) ? null : cursor.getString(versionCodeColumnIndex));
                result.setUrl(cursor.isNull(urlColumnIndex) ? null : cursor.getString(urlColumnIndex));
                result.setHash(cursor.isNull(hashColumnIndex) ? null : cursor.getString(hashColumnIndex));
                result.setSize(cursor.getLong(sizeColumnIndex));
                result.setStatus(cursor.getInt(statusColumnIndex));
            } else {
                result = null;
            }
        } finally {
            // Cursor and pooled query are released in finally, even when mapping a row throws.
            cursor.close();
            roomSQliteQuery.release();
        }

        return result;
    }

    /**
     * versionCode is compared as text, so "10" and "10.0" do not match.
     */
    @Override
    public StorageHitEntity queryByPackageSubpackageVersion(final String packageName, final String subpackageName,
                                                            final String versionCode) {
        RoomSQLiteQuery roomSQliteQuery = RoomSQLiteQuery.acquire("select * from room_app_subpackage_install_db where packageName = ? and subpackageName = ? and versionCode= ?", 3);
        if (packageName == null) {
            roomSQliteQuery.bindNull(1);
        } else {
            roomSQliteQuery.bindString(1, packageName);
        }

        if (subpackageName == null) {
            roomSQliteQuery.bindNull(2);
        } else {
            roomSQliteQuery.bindString(2, subpackageName);
        }

        if (versionCode == null) {
            roomSQliteQuery.bindNull(3);
        } else {
            roomSQliteQuery.bindString(3, versionCode);
        }

        this.database.assertNotSuspendingTransaction();
        Cursor cursor = RoomQueryUtils.query(this.database, roomSQliteQuery, false, null);

        StorageHitEntity result;
        try {
            int idColumnIndex = ColumnIndexUtils.getColumnIndex(cursor, "ID");
            int packageNameColumnIndex = ColumnIndexUtils.getColumnIndex(cursor, "packageName");
            int subpackageNameColumnIndex = ColumnIndexUtils.getColumnIndex(cursor, "subpackageName");
            int versionCodeColumnIndex = ColumnIndexUtils.getColumnIndex(cursor, "versionCode");
            int urlColumnIndex = ColumnIndexUtils.getColumnIndex(cursor, "url");
            int hashColumnIndex = ColumnIndexUtils.getColumnIndex(cursor, "hash");
            int sizeColumnIndex = ColumnIndexUtils.getColumnIndex(cursor, "size");
            int statusColumnIndex = ColumnIndexUtils.getColumnIndex(cursor, "status");
            if (cursor.moveToFirst()) {
                result = new StorageHitEntity();
                result.setId(cursor.getInt(idColumnIndex));
                result.setPackageName(cursor.isNull(packageNameColumnIndex) ? null : cursor.getString(packageNameColumnIndex));
                result.setSubpackageName(cursor.isNull(subpackageNameColumnIndex) ? null : cursor.getString(subpackageNameColumnIndex));
                result.setVersionCode(cursor.isNull(versionCodeColumnIndex) ? null : cursor.getString(versionCodeColumnIndex));
                result.setUrl(cursor.isNull(urlColumnIndex) ? null : cursor.getString(urlColumnIndex));
                result.setHash(cursor.isNull(hashColumnIndex) ? null : cursor.getString(hashColumnIndex));
                result.setSize(cursor.getLong(sizeColumnIndex));
                result.setStatus(cursor.getInt(statusColumnIndex));
            } else {
                result = null;
            }
        } finally {
            cursor.close();
            roomSQliteQuery.release();
        }

        return result;
    }

    /**
     * Returns an empty list, never null, when the package has no rows. The list is presized to the
     * cursor's row count.
     */
    @Override
    public List<StorageHitEntity> getByPackageName(final String packageName) {
        RoomSQLiteQuery roomSQliteQuery = RoomSQLiteQuery.acquire("select * from room_app_subpackage_install_db where packageName = ?", 1);
        if (packageName == null) {
            roomSQliteQuery.bindNull(1);
        } else {
            roomSQliteQuery.bindString(1, packageName);
        }

        this.database.assertNotSuspendingTransaction();
        Cursor cursor = RoomQueryUtils.query(this.database, roomSQliteQuery, false, null);

        List<StorageHitEntity> result;
        try {
            int idColumnIndex = ColumnIndexUtils.getColumnIndex(cursor, "ID");
            int packageNameColumnIndex = ColumnIndexUtils.getColumnIndex(cursor, "packageName");
            int subpackageNameColumnIndex = ColumnIndexUtils.getColumnIndex(cursor, "subpackageName");
            int versionCodeColumnIndex = ColumnIndexUtils.getColumnIndex(cursor, "versionCode");
            int urlColumnIndex = ColumnIndexUtils.getColumnIndex(cursor, "url");
            int hashColumnIndex = ColumnIndexUtils.getColumnIndex(cursor, "hash");
            int sizeColumnIndex = ColumnIndexUtils.getColumnIndex(cursor, "size");
            int statusColumnIndex = ColumnIndexUtils.getColumnIndex(cursor, "status");
            result = new ArrayList<>(cursor.getCount());

            while (cursor.moveToNext()) {
                StorageHitEntity subpackageInfo = new StorageHitEntity();
                subpackageInfo.setId(cursor.getInt(idColumnIndex));
                subpackageInfo.setPackageName(cursor.isNull(packageNameColumnIndex) ? null : cursor.getString(packageNameColumnIndex));
                subpackageInfo.setSubpackageName(cursor.isNull(subpackageNameColumnIndex) ? null : cursor.getString(subpackageNameColumnIndex));
                subpackageInfo.setVersionCode(cursor.isNull(versionCodeColumnIndex) ? null : cursor.getString(versionCodeColumnIndex));
                subpackageInfo.setUrl(cursor.isNull(urlColumnIndex) ? null : cursor.getString(urlColumnIndex));
                subpackageInfo.setHash(cursor.isNull(hashColumnIndex) ? null : cursor.getString(hashColumnIndex));
                subpackageInfo.setSize(cursor.getLong(sizeColumnIndex));
                subpackageInfo.setStatus(cursor.getInt(statusColumnIndex));
                result.add(subpackageInfo);
            }
        } finally {
            cursor.close();
            roomSQliteQuery.release();
        }

        return result;
    }
}
