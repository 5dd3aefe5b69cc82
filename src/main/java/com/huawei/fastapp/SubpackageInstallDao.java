/*
 * Reads and writes subpackage install records in one SQLite table through the Room database's open
 * helper, mapping rows to StorageHitEntity by column name. Queries use the readable database and
 * close their cursor with try-with-resources; inserts, updates and deletes use the writable
 * database, one statement each, with no transaction opened here. Rows are keyed by the ID column,
 * which toValues leaves out, so writes never set it.
 */
package com.huawei.fastapp;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * StorageHitDao over BaseRoomDatabase's room_app_subpackage_install_db table (what Room generates for the DAO,
 * written by hand).
 */
public class SubpackageInstallDao implements StorageHitDao {
    private static final String TABLE = "room_app_subpackage_install_db";

    private final RoomDatabase database;

    public SubpackageInstallDao(RoomDatabase database) {
        this.database = database;
    }

    public static List<Class<?>> getEmptyClassList() {
        return Collections.emptyList();
    }

    @Override
    public StorageHitEntity querySubpackage(String packageName, String subpackageName, String versionCode) {
        try (Cursor cursor = database.getOpenHelper().getReadableDatabase().query(
                "SELECT * FROM room_app_subpackage_install_db WHERE packageName = ? AND subpackageName = ?"
                        + " AND versionCode = ?", new Object[] {packageName, subpackageName, versionCode})) {
            // Only the first matching row is returned; null when none match, so callers must check
            // for it.
            return cursor.moveToFirst() ? read(cursor) : null;
        }
    }

    @Override
    public List<StorageHitEntity> getByPackage(String packageName) {
        List<StorageHitEntity> entities = new ArrayList<>();
        try (Cursor cursor = database.getOpenHelper().getReadableDatabase().query(
                "SELECT * FROM room_app_subpackage_install_db WHERE packageName = ?", new Object[] {packageName})) {
            // A package with no rows gives an empty list, never null.
            while (cursor.moveToNext()) {
                entities.add(read(cursor));
            }
        }
        return entities;
    }

    @Override
    public void insertAll(List<StorageHitEntity> entities) {
        // A null list is ignored and an empty one inserts nothing.
        if (entities == null) {
            return;
        }
        for (StorageHitEntity entity : entities) {
            // CONFLICT_REPLACE replaces a row that breaks a unique constraint instead of failing;
            // since each entity is its own statement, a failure midway leaves earlier rows written
            // unless the caller holds a transaction.
            database.getOpenHelper().getWritableDatabase().insert(TABLE, SQLiteDatabase.CONFLICT_REPLACE,
                    toValues(entity));
        }
    }

    @Override
    public void update(StorageHitEntity entity) {
        if (entity == null) {
            return;
        }
        // Matches by ID and rewrites every other column from the entity; an ID with no row updates
        // nothing.
        database.getOpenHelper().getWritableDatabase().update(TABLE, SQLiteDatabase.CONFLICT_NONE, toValues(entity),
                "ID = ?", new Object[] {entity.getId()});
    }

    @Override
    public void deleteByPackage(String packageName) {
        database.getOpenHelper().getWritableDatabase().delete(TABLE, "packageName = ?", new Object[] {packageName});
    }

    @Override
    public void deleteRollback(String packageName, String versionCode) {
        database.getOpenHelper().getWritableDatabase().delete(TABLE, "packageName = ? AND versionCode = ?",
                new Object[] {packageName, versionCode});
    }

    @Override
    public void deleteOutdated(String packageName, String versionCode) {
        // Keeps only the given version of the package and deletes every other one; with version 3
        // given, rows for 1 and 2 go.
        database.getOpenHelper().getWritableDatabase().delete(TABLE, "packageName = ? AND versionCode != ?",
                new Object[] {packageName, versionCode});
    }

    private static ContentValues toValues(StorageHitEntity entity) {
        ContentValues values = new ContentValues();
        values.put("packageName", entity.getPackageName());
        values.put("subpackageName", entity.getSubpackageName());
        values.put("versionCode", entity.getVersionCode());
        values.put("url", entity.getUrl());
        values.put("hash", entity.getHash());
        values.put("size", entity.getSize());
        values.put("status", entity.getStatus());
        return values;
    }

    private static StorageHitEntity read(Cursor cursor) {
        StorageHitEntity entity = new StorageHitEntity();
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing from the
        // result instead of reading a wrong index.
        entity.setId(cursor.getInt(cursor.getColumnIndexOrThrow("ID")));
        entity.setPackageName(cursor.getString(cursor.getColumnIndexOrThrow("packageName")));
        entity.setSubpackageName(cursor.getString(cursor.getColumnIndexOrThrow("subpackageName")));
        entity.setVersionCode(cursor.getString(cursor.getColumnIndexOrThrow("versionCode")));
        entity.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
        entity.setHash(cursor.getString(cursor.getColumnIndexOrThrow("hash")));
        entity.setSize(cursor.getLong(cursor.getColumnIndexOrThrow("size")));
        entity.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
        return entity;
    }
}
