/*
 * Checks the app's Room database in two ways. First, a preload record is written, read, updated
 * and deleted through the preload DAO. Second, a version-1 SQLite file built by hand is opened
 * through getDatabase, so its migration must keep the rows of all three tables. resetInstance runs
 * before and after each test, so every getDatabase call builds a fresh instance over the current
 * file instead of reusing one left open.
 */
package com.huawei.fastapp.app.storage.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.fastapp.AppUpdateEntity;
import com.huawei.fastapp.ErrorNotifier;
import com.huawei.fastapp.PreloadEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

/**
 * The app's Room database (preloaded rpks, downloaded updates, subpackages): records go in and come back through
 * BaseRoomDatabase's DAOs, and a database of the first version is migrated to the current one with its rows kept.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseRoomDatabaseTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Run before the test too, so a database left open by an earlier test class in this
        // process is closed before this test touches the file.
        resetInstance();
    }

    @After
    public void tearDown() throws Exception {
        resetInstance();
    }

    // BaseRoomDatabase keeps one instance per process; each test opens its own file.
    private static void resetInstance() throws Exception {
        // The singleton lives in a private static field reached by reflection; if the field is
        // renamed, setup throws and the test fails there.
        Field field = BaseRoomDatabase.class.getDeclaredField("instance");
        field.setAccessible(true);
        BaseRoomDatabase open = (BaseRoomDatabase) field.get(null);
        if (open != null) {
            // Closing releases the file, so the migration test can write fastapp_room.db directly
            // while Room holds no connection to it.
            open.close();
        }
        // A null field makes the next getDatabase call build a new instance.
        field.set(null, null);
    }

    @Test
    public void preloadRecordIsSavedReadBackAndRemoved() {
        ErrorNotifier preloadDao = BaseRoomDatabase.getDatabase(context).getPreloadDao();

        PreloadEntity entity = new PreloadEntity("com.example.demo");
        entity.setVersionCode(3);
        entity.setVersionName("1.2.0");
        entity.setHash("abc123");
        entity.setSize(2048L);
        entity.setGame(1);
        entity.setCreateTime(1000L);
        entity.setTagIdL2("t2");
        preloadDao.insert(entity);

        PreloadEntity stored = preloadDao.queryByPackageName("com.example.demo");
        assertEquals(Integer.valueOf(3), stored.getVersionCode());
        assertEquals("1.2.0", stored.getVersionName());
        assertEquals("abc123", stored.getHash());
        assertEquals(Long.valueOf(2048L), stored.getSize());
        assertEquals(1, stored.getGame());
        assertEquals("t2", stored.getTagIdL2());
        // The third tag was never set, so it comes back null.
        assertNull(stored.getTagIdL3());

        // Only createTime changes, from 1000 to 5000; queryAll still finds one row, so the update
        // did not add a record.
        preloadDao.updateCreateTime("com.example.demo", 5000L);
        assertEquals(5000L, preloadDao.queryByPackageName("com.example.demo").getCreateTime());
        assertEquals(1, preloadDao.queryAll().size());

        preloadDao.deleteByPackageName("com.example.demo");
        assertNull(preloadDao.queryByPackageName("com.example.demo"));
        assertEquals(0, preloadDao.queryAll().size());
    }

    @Test
    public void firstVersionDatabaseIsMigratedKeepingItsRows() {
        File file = context.getDatabasePath("fastapp_room.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // These are the version-1 layouts: the update table has no version name or certificate
        // flag, and the preload table has no create time or tags, yet the DAOs below read all of
        // them.
        old.execSQL("CREATE TABLE room_app_update_db (package_name TEXT NOT NULL, version_code TEXT, "
                + "app_sha256 TEXT, app_url TEXT, PRIMARY KEY(package_name))");
        old.execSQL("CREATE TABLE room_app_preload_db (package_name TEXT NOT NULL, versionCode INTEGER, "
                + "versionName TEXT, iconUrl TEXT, hash TEXT, size INTEGER, certificate TEXT, signature TEXT, "
                + "certificateTTL INTEGER NOT NULL, game INTEGER NOT NULL, leagueAppId TEXT, appId TEXT, "
                + "PRIMARY KEY(package_name))");
        old.execSQL("CREATE TABLE room_app_subpackage_install_db (ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + "packageName TEXT, subpackageName TEXT, versionCode TEXT, url TEXT, hash TEXT, "
                + "size INTEGER NOT NULL, status INTEGER NOT NULL)");
        old.execSQL("CREATE UNIQUE INDEX index_room_app_subpackage_install_db_packageName_subpackageName_versionCode"
                + " ON room_app_subpackage_install_db (packageName, subpackageName, versionCode)");
        // One row per table, all keyed to com.example.old; only the columns the old layout
        // requires or the asserts read are filled.
        ContentValues update = new ContentValues();
        update.put("package_name", "com.example.old");
        update.put("version_code", "7");
        update.put("app_url", "/data/update.rpk");
        old.insert("room_app_update_db", null, update);
        ContentValues preload = new ContentValues();
        preload.put("package_name", "com.example.old");
        preload.put("versionCode", 7);
        preload.put("certificateTTL", 0);
        preload.put("game", 0);
        old.insert("room_app_preload_db", null, preload);
        ContentValues subpackage = new ContentValues();
        subpackage.put("packageName", "com.example.old");
        subpackage.put("subpackageName", "pkgA");
        subpackage.put("versionCode", "7");
        subpackage.put("size", 10);
        subpackage.put("status", 100);
        old.insert("room_app_subpackage_install_db", null, subpackage);
        // The version stored in the file is what makes Room migrate from 1 when getDatabase opens
        // it below.
        old.setVersion(1);
        old.close();

        BaseRoomDatabase database = BaseRoomDatabase.getDatabase(context);

        AppUpdateEntity updateEntity = database.getCacheDao().queryUpdateEntity("com.example.old");
        assertEquals("7", updateEntity.getVersionCode());
        assertEquals("/data/update.rpk", updateEntity.getUrl());
        // For the migrated row, the added certificate flag reads 0 while the added version name
        // reads null.
        assertEquals(Integer.valueOf(0), updateEntity.getNeedUpdateCertificate());
        assertNull(updateEntity.getVersionName());
        PreloadEntity preloaded = database.getPreloadDao().queryByPackageName("com.example.old");
        assertEquals(Integer.valueOf(7), preloaded.getVersionCode());
        // Likewise, the preload row's added create time reads 0 and its tag reads null.
        assertEquals(0L, preloaded.getCreateTime());
        assertNull(preloaded.getTagIdL2());
        // The subpackage row is found by the three columns of its unique index and keeps status
        // 100.
        assertEquals(100, database.getStorageHitDao().querySubpackage("com.example.old", "pkgA", "7").getStatus());
    }
}
