package com.huawei.fastapp;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import java.util.Collections;
import java.util.List;

/**
 * Room-style DAO for the room_app_preload_db table. Every write runs in its own transaction, and
 * every read closes its cursor in a finally block.
 */
public final class PreloadInfoDao implements ErrorNotifier {
    public final mp6 database;

    public final ez1<PreloadEntity> insertAdapter;

    public final PreloadInfoDeleteAdapter<PreloadEntity> deleteAdapter;

    public final PreloadSqlStatement deleteByNameStatement;

    public final PreloadSqlStatement updateCreateTimeStatement;

    public PreloadInfoDao(mp6 database) {
        this.database = database;
        // INSERT OR REPLACE means a row that collides on a unique key is replaced rather than
        // rejected.
        this.insertAdapter = new ez1<PreloadEntity>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `room_app_preload_db` (`package_name`,`versionCode`,`versionName`,`iconUrl`,`hash`,`size`,`certificate`,`signature`,`certificateTTL`,`game`,`leagueAppId`,`appId`,`createTime`,`tagIdL2`,`tagIdL3`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(DownloadTask statement, PreloadEntity value) {
                if (value.getPackageName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getPackageName());
                }
                if (value.getVersionCode() == null) {
                    statement.bindNull(2);
                } else {
                    // The Integer version code is widened to long for binding.
                    statement.bindLong(2, (long)value.getVersionCode().intValue());
                }
                if (value.getVersionName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getVersionName());
                }
                if (value.getIconUrl() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getIconUrl());
                }
                if (value.getHash() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getHash());
                }
                if (value.getSize() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, value.getSize().longValue());
                }
                if (value.getCertificate() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getCertificate());
                }
                if (value.getSignature() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getSignature());
                }
                statement.bindLong(9, value.getCertificateTTL());
                statement.bindLong(10, (long)value.getGame());
                if (value.getLeagueAppId() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getLeagueAppId());
                }
                if (value.getAppId() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.getAppId());
                }
                statement.bindLong(13, value.getCreateTime());
                if (value.getTagIdL2() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.getTagIdL2());
                }
                if (value.getTagIdL3() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.getTagIdL3());
                }
            }
        };
        // Deletes by package_name only; no other field of the entity is used for matching.
        this.deleteAdapter = new PreloadInfoDeleteAdapter<PreloadEntity>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `room_app_preload_db` WHERE `package_name` = ?";
            }

            @Override
            public void bind(DownloadTask statement, PreloadEntity value) {
                // A null package name binds NULL, and in SQL "= NULL" never matches, so no row is
                // deleted.
                if (value.getPackageName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getPackageName());
                }
            }
        };
        // Same delete as deleteAdapter, but it takes a bare package name instead of an entity.
        this.deleteByNameStatement = new PreloadSqlStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM room_app_preload_db WHERE package_name = ?";
            }
        };
        this.updateCreateTimeStatement = new PreloadSqlStatement(database) {
            @Override
            public String createQuery() {
                // Parameter 1 is createTime and parameter 2 is package_name; updateCreateTime
                // binds in that order.
                return "UPDATE room_app_preload_db set createTime = ? where package_name = ?";
            }
        };
    }

    /**
     * Returns a shared immutable empty list.
     */
    public static List<Class<?>> emptyClassList() {
        return Collections.emptyList();
    }

    @Override
    public PreloadEntity getByPackageName(String packageName) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from room_app_preload_db where package_name = ?", 1);
        // A null name binds NULL, which matches no row, so the method then returns null.
        if (packageName == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, packageName);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = la1.f(this.database, query, false, null);
        PreloadEntity preloadEntity;
        try {
            // Each index is looked up by column name, so the reads below do not depend on the
            // column order of select *.
            int packageNameIndex = j81.e(cursor, "package_name");
            int versionCodeIndex = j81.e(cursor, "versionCode");
            int versionNameIndex = j81.e(cursor, "versionName");
            int iconUrlIndex = j81.e(cursor, "iconUrl");
            int hashIndex = j81.e(cursor, "hash");
            int sizeIndex = j81.e(cursor, "size");
            int certificateIndex = j81.e(cursor, "certificate");
            int signatureIndex = j81.e(cursor, "signature");
            int certificateTtlIndex = j81.e(cursor, "certificateTTL");
            int gameIndex = j81.e(cursor, "game");
            int leagueAppIdIndex = j81.e(cursor, "leagueAppId");
            int appIdIndex = j81.e(cursor, "appId");
            int createTimeIndex = j81.e(cursor, "createTime");
            int tagIdL2Index = j81.e(cursor, "tagIdL2");
            int tagIdL3Index = j81.e(cursor, "tagIdL3");
            // Only the first row is read. If no row matches, the result is null.
            if (cursor.moveToFirst()) {
                String entityPackageName = cursor.isNull(packageNameIndex) ? null : cursor.getString(packageNameIndex);
                preloadEntity = new PreloadEntity(entityPackageName);
                preloadEntity.setVersionCode(cursor.isNull(versionCodeIndex) ? null : Integer.valueOf(cursor.getInt(versionCodeIndex)));
                preloadEntity.setVersionName(cursor.isNull(versionNameIndex) ? null : cursor.getString(versionNameIndex));
                preloadEntity.setIconUrl(cursor.isNull(iconUrlIndex) ? null : cursor.getString(iconUrlIndex));
                preloadEntity.setHash(cursor.isNull(hashIndex) ? null : cursor.getString(hashIndex));
                preloadEntity.setSize(cursor.isNull(sizeIndex) ? null : Long.valueOf(cursor.getLong(sizeIndex)));
                preloadEntity.setCertificate(cursor.isNull(certificateIndex) ? null : cursor.getString(certificateIndex));
                preloadEntity.setSignature(cursor.isNull(signatureIndex) ? null : cursor.getString(signatureIndex));
                // certificateTTL, game and createTime go into primitive setters with no isNull
                // check.
                preloadEntity.setCertificateTTL(cursor.getLong(certificateTtlIndex));
                preloadEntity.setGame(cursor.getInt(gameIndex));
                preloadEntity.setLeagueAppId(cursor.isNull(leagueAppIdIndex) ? null : cursor.getString(leagueAppIdIndex));
                preloadEntity.setAppId(cursor.isNull(appIdIndex) ? null : cursor.getString(appIdIndex));
                preloadEntity.setCreateTime(cursor.getLong(createTimeIndex));
                preloadEntity.setTagIdL2(cursor.isNull(tagIdL2Index) ? null : cursor.getString(tagIdL2Index));
                preloadEntity.setTagIdL3(cursor.isNull(tagIdL3Index) ? null : cursor.getString(tagIdL3Index));
            } else {
                preloadEntity = null;
            }
        } finally {
            // The cursor is closed here even when mapping a row throws.
            cursor.close();
            query.C();
        }
        return preloadEntity;
    }

    @Override
    public void updateCreateTime(String packageName, long createTime) {
        // The shared statement is acquired once and must be released in the finally block below,
        // after the transaction ends.
        this.database.assertNotSuspendingTransaction();
        DownloadTask statement = this.updateCreateTimeStatement.acquire();
        // createTime takes slot 1 and package_name slot 2, matching the UPDATE text.
        statement.bindLong(1, createTime);
        if (packageName == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, packageName);
        }
        this.database.beginTransaction();
        try {
            statement.getState();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateCreateTimeStatement.release(statement);
        }
    }

    @Override
    public void insertPreloadInfo(PreloadEntity updateInfo) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(updateInfo);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int deletePreloadInfo(PreloadEntity preloadInfo) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            int handle = this.deleteAdapter.handle(preloadInfo);
            this.database.setTransactionSuccessful();
            return handle;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteByPackageName(String packageName) {
        this.database.assertNotSuspendingTransaction();
        DownloadTask statement = this.deleteByNameStatement.acquire();
        if (packageName == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, packageName);
        }
        this.database.beginTransaction();
        try {
            statement.getState();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByNameStatement.release(statement);
        }
    }

    @Override
    public PreloadEntity[] getAllPreloadInfos() {
        String sql = "select * from room_app_preload_db";
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = la1.f(this.database, query, false, null);
        try {
            int packageNameIndex = j81.e(cursor, "package_name");
            int versionCodeIndex = j81.e(cursor, "versionCode");
            int versionNameIndex = j81.e(cursor, "versionName");
            int iconUrlIndex = j81.e(cursor, "iconUrl");
            int hashIndex = j81.e(cursor, "hash");
            int sizeIndex = j81.e(cursor, "size");
            int certificateIndex = j81.e(cursor, "certificate");
            int signatureIndex = j81.e(cursor, "signature");
            int certificateTtlIndex = j81.e(cursor, "certificateTTL");
            int gameIndex = j81.e(cursor, "game");
            int leagueAppIdIndex = j81.e(cursor, "leagueAppId");
            int appIdIndex = j81.e(cursor, "appId");
            int createTimeIndex = j81.e(cursor, "createTime");
            int tagIdL2Index = j81.e(cursor, "tagIdL2");
            int tagIdL3Index = j81.e(cursor, "tagIdL3");
            int index = 0;
            // The array is sized from getCount before iterating, so each row fills exactly one
            // slot.
            PreloadEntity[] preloadEntities = new PreloadEntity[cursor.getCount()];
            while (cursor.moveToNext()) {
                // Reset for each row so one row's tag cannot carry over into the next.
                String tagIdL3 = null;
                String entityPackageName = cursor.isNull(packageNameIndex) ? null : cursor.getString(packageNameIndex);
                PreloadEntity preloadEntity = new PreloadEntity(entityPackageName);
                preloadEntity.setVersionCode(cursor.isNull(versionCodeIndex) ? null : Integer.valueOf(cursor.getInt(versionCodeIndex)));
                preloadEntity.setVersionName(cursor.isNull(versionNameIndex) ? null : cursor.getString(versionNameIndex));
                preloadEntity.setIconUrl(cursor.isNull(iconUrlIndex) ? null : cursor.getString(iconUrlIndex));
                preloadEntity.setHash(cursor.isNull(hashIndex) ? null : cursor.getString(hashIndex));
                preloadEntity.setSize(cursor.isNull(sizeIndex) ? null : Long.valueOf(cursor.getLong(sizeIndex)));
                preloadEntity.setCertificate(cursor.isNull(certificateIndex) ? null : cursor.getString(certificateIndex));
                preloadEntity.setSignature(cursor.isNull(signatureIndex) ? null : cursor.getString(signatureIndex));
                preloadEntity.setCertificateTTL(cursor.getLong(certificateTtlIndex));
                preloadEntity.setGame(cursor.getInt(gameIndex));
                preloadEntity.setLeagueAppId(cursor.isNull(leagueAppIdIndex) ? null : cursor.getString(leagueAppIdIndex));
                preloadEntity.setAppId(cursor.isNull(appIdIndex) ? null : cursor.getString(appIdIndex));
                preloadEntity.setCreateTime(cursor.getLong(createTimeIndex));
                preloadEntity.setTagIdL2(cursor.isNull(tagIdL2Index) ? null : cursor.getString(tagIdL2Index));
                if (!cursor.isNull(tagIdL3Index)) {
                    tagIdL3 = cursor.getString(tagIdL3Index);
                }
                preloadEntity.setTagIdL3(tagIdL3);
                preloadEntities[index] = preloadEntity;
                index++;
            }
            return preloadEntities;
        } finally {
            cursor.close();
            query.C();
        }
    }
}
