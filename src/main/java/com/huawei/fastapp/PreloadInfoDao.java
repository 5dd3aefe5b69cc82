/*
 * Hand-written Room DAO for the room_app_preload_db table, reading and writing PreloadEntity rows
 * through the database's open helper. Queries open a readable database and map each row with read;
 * inserts, deletes and create-time updates open a writable one. Rows are addressed by
 * package_name, and delete goes through deleteByPackageName.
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
 * The preload DAO (ErrorNotifier) over BaseRoomDatabase's room_app_preload_db table (what Room generates for the
 * DAO, written by hand).
 */
public class PreloadInfoDao implements ErrorNotifier {
    private static final String TABLE = "room_app_preload_db";

    private final RoomDatabase database;

    public PreloadInfoDao(RoomDatabase database) {
        this.database = database;
    }

    public static List<Class<?>> getEmptyClassList() {
        // Returns the shared immutable empty list, so callers must not add to it.
        return Collections.emptyList();
    }

    @Override
    public List<PreloadEntity> queryAll() {
        List<PreloadEntity> entities = new ArrayList<>();
        // try-with-resources closes the cursor even if read throws; an empty table gives an empty
        // list, never null.
        try (Cursor cursor = database.getOpenHelper().getReadableDatabase().query("SELECT * FROM room_app_preload_db")) {
            while (cursor.moveToNext()) {
                entities.add(read(cursor));
            }
        }
        return entities;
    }

    @Override
    public PreloadEntity queryByPackageName(String packageName) {
        try (Cursor cursor = database.getOpenHelper().getReadableDatabase().query(
                "SELECT * FROM room_app_preload_db WHERE package_name = ?", new Object[] {packageName})) {
            // Only the first matching row is mapped; no match gives null.
            return cursor.moveToFirst() ? read(cursor) : null;
        }
    }

    @Override
    public void insert(PreloadEntity entity) {
        // A null entity is ignored rather than inserting an empty row.
        if (entity == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("package_name", entity.getPackageName());
        values.put("versionCode", entity.getVersionCode());
        values.put("versionName", entity.getVersionName());
        values.put("iconUrl", entity.getIconUrl());
        values.put("hash", entity.getHash());
        values.put("size", entity.getSize());
        values.put("certificate", entity.getCertificate());
        values.put("signature", entity.getSignature());
        values.put("certificateTTL", entity.getCertificateTTL());
        values.put("game", entity.getGame());
        values.put("leagueAppId", entity.getLeagueAppId());
        values.put("appId", entity.getAppId());
        values.put("createTime", entity.getCreateTime());
        values.put("tagIdL2", entity.getTagIdL2());
        values.put("tagIdL3", entity.getTagIdL3());
        // CONFLICT_REPLACE deletes any row that violates a uniqueness constraint and writes this
        // one, so inserting an existing key overwrites it instead of failing.
        database.getOpenHelper().getWritableDatabase().insert(TABLE, SQLiteDatabase.CONFLICT_REPLACE, values);
    }

    @Override
    public void delete(PreloadEntity entity) {
        // A null entity is a no-op.
        if (entity != null) {
            deleteByPackageName(entity.getPackageName());
        }
    }

    @Override
    public void deleteByPackageName(String packageName) {
        database.getOpenHelper().getWritableDatabase().delete(TABLE, "package_name = ?", new Object[] {packageName});
    }

    @Override
    public void updateCreateTime(String packageName, long createTime) {
        ContentValues values = new ContentValues();
        values.put("createTime", createTime);
        // Only createTime changes; if no row has this package name, nothing is updated and no
        // error is raised.
        database.getOpenHelper().getWritableDatabase().update(TABLE, SQLiteDatabase.CONFLICT_NONE, values,
                "package_name = ?", new Object[] {packageName});
    }

    private static PreloadEntity read(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing, so a
        // schema change that drops a column fails here rather than silently reading the wrong
        // data.
        PreloadEntity entity = new PreloadEntity(cursor.getString(cursor.getColumnIndexOrThrow("package_name")));
        int versionCode = cursor.getColumnIndexOrThrow("versionCode");
        // versionCode and size are checked for SQL NULL so they can stay null; the other numeric
        // columns are read directly with getInt or getLong.
        entity.setVersionCode(cursor.isNull(versionCode) ? null : cursor.getInt(versionCode));
        entity.setVersionName(cursor.getString(cursor.getColumnIndexOrThrow("versionName")));
        entity.setIconUrl(cursor.getString(cursor.getColumnIndexOrThrow("iconUrl")));
        entity.setHash(cursor.getString(cursor.getColumnIndexOrThrow("hash")));
        int size = cursor.getColumnIndexOrThrow("size");
        entity.setSize(cursor.isNull(size) ? null : cursor.getLong(size));
        entity.setCertificate(cursor.getString(cursor.getColumnIndexOrThrow("certificate")));
        entity.setSignature(cursor.getString(cursor.getColumnIndexOrThrow("signature")));
        entity.setCertificateTTL(cursor.getLong(cursor.getColumnIndexOrThrow("certificateTTL")));
        entity.setGame(cursor.getInt(cursor.getColumnIndexOrThrow("game")));
        entity.setLeagueAppId(cursor.getString(cursor.getColumnIndexOrThrow("leagueAppId")));
        entity.setAppId(cursor.getString(cursor.getColumnIndexOrThrow("appId")));
        entity.setCreateTime(cursor.getLong(cursor.getColumnIndexOrThrow("createTime")));
        entity.setTagIdL2(cursor.getString(cursor.getColumnIndexOrThrow("tagIdL2")));
        entity.setTagIdL3(cursor.getString(cursor.getColumnIndexOrThrow("tagIdL3")));
        return entity;
    }
}
