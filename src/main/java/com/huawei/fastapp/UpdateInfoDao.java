/*
 * Keeps one update record per hosted package in the room_app_update_db table, going straight
 * through the Room database's open helper with raw SQL and ContentValues. queryUpdateEntity turns
 * the first matching row into an AppUpdateEntity, column by column. insertUpdateEntity writes all
 * seven columns in one call. deleteUpdateEntity removes rows by package name. Both writers do
 * nothing when handed null.
 */
package com.huawei.fastapp;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

/**
 * CacheDao over BaseRoomDatabase's room_app_update_db table (what Room generates for the DAO, written by hand).
 */
public class UpdateInfoDao implements CacheDao {
    private static final String TABLE = "room_app_update_db";

    private final RoomDatabase database;

    public UpdateInfoDao(RoomDatabase database) {
        this.database = database;
    }

    /**
     * The table's columns are strings and a nullable integer, so no type converters are needed and
     * the list is empty.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public AppUpdateEntity queryUpdateEntity(String packageName) {
        // The try-with-resources closes the cursor on every path, including when
        // getColumnIndexOrThrow throws because a column is missing.
        try (Cursor cursor = database.getOpenHelper().getReadableDatabase().query(
                "SELECT * FROM room_app_update_db WHERE package_name = ?", new Object[] {packageName})) {
            // No row for the package gives null, so callers must check the result.
            if (!cursor.moveToFirst()) {
                return null;
            }
            AppUpdateEntity entity = new AppUpdateEntity(cursor.getString(cursor.getColumnIndexOrThrow("package_name")));
            entity.setVersionCode(cursor.getString(cursor.getColumnIndexOrThrow("version_code")));
            entity.setVersionName(cursor.getString(cursor.getColumnIndexOrThrow("version_name")));
            entity.setSha(cursor.getString(cursor.getColumnIndexOrThrow("app_sha256")));
            entity.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("app_url")));
            int certificateIndex = cursor.getColumnIndexOrThrow("need_update_certificate");
            // The column may hold NULL; checking isNull first keeps that as null instead of the 0
            // that getInt would return.
            entity.setNeedUpdateCertificate(cursor.isNull(certificateIndex) ? null : cursor.getInt(certificateIndex));
            entity.setCertificate(cursor.getString(cursor.getColumnIndexOrThrow("app_certificate_hash")));
            return entity;
        }
    }

    @Override
    public void insertUpdateEntity(AppUpdateEntity entity) {
        if (entity == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("package_name", entity.getPackageName());
        values.put("version_code", entity.getVersionCode());
        values.put("version_name", entity.getVersionName());
        values.put("app_sha256", entity.getSha());
        values.put("app_url", entity.getUrl());
        values.put("need_update_certificate", entity.getNeedUpdateCertificate());
        values.put("app_certificate_hash", entity.getCertificate());
        // With CONFLICT_REPLACE, a row that clashes on a unique or primary key is removed and this
        // one inserted, so writing the same record twice does not fail.
        database.getOpenHelper().getWritableDatabase().insert(TABLE, SQLiteDatabase.CONFLICT_REPLACE, values);
    }

    @Override
    public void deleteUpdateEntity(AppUpdateEntity entity) {
        if (entity == null) {
            return;
        }
        // Only the package name is matched, so the entity's other fields play no part in what is
        // deleted.
        database.getOpenHelper().getWritableDatabase().delete(TABLE, "package_name = ?",
                new Object[] {entity.getPackageName()});
    }
}
