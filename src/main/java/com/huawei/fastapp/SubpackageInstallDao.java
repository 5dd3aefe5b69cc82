package com.huawei.fastapp;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

/**
 * StorageHitDao over BaseRoomDatabase's room_app_subpackage_install_db table (what Room generates for the DAO,
 * written by hand).
 */
public class SubpackageInstallDao implements StorageHitDao {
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
            if (!cursor.moveToFirst()) {
                return null;
            }
            StorageHitEntity entity = new StorageHitEntity();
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
}
