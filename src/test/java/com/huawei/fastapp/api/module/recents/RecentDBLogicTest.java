/*
 * Checks the recents store against a real SQLite file inside the Robolectric sandbox. The first
 * test writes a version 1 database that holds only the records table, then expects RecentDBLogic
 * to store a config value and read it back. The second test inserts rows directly, trims one
 * package to a single record, and counts the rows left for each package.
 */
package com.huawei.fastapp.api.module.recents;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import android.database.DatabaseUtils;

import com.huawei.fastapp.RecentDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The recent-services store (RecentDBLogic over RecentDbHelper's database).
 */
@RunWith(RobolectricTestRunner.class)
public class RecentDBLogicTest {
    @Test
    public void anUpgradeFromVersion1WithoutTheConfigsTableStillStoresConfigs() {
        Context context = RuntimeEnvironment.getApplication();
        // a version 1 database whose configs table was never created
        File path = context.getDatabasePath(RecentDbHelper.DB_NAME);
        // The databases directory may not exist yet in a fresh sandbox, so it is created before
        // SQLite opens the file.
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL(RecentDbHelper.CREATE_RECORDS_TABLE);
        // setVersion stamps the file's user version, so the helper's next open starts from version
        // 1.
        old.setVersion(1);
        old.close();

        RecentDBLogic logic = new RecentDBLogic(context);
        ContentValues values = new ContentValues();
        values.put("max", 3);
        logic.insertOrUpdateConfig(context, "com.example.series", values);
        // getAllRpkConfigMax maps each package name to its stored max; the 3 written above must
        // come back as an Integer.
        assertEquals(Integer.valueOf(3), logic.getAllRpkConfigMax().get("com.example.series"));
    }

    @Test
    public void trimmingOnePackageKeepsOtherPackagesRecordsOfTheSameTime() {
        Context context = RuntimeEnvironment.getApplication();
        RecentDBLogic logic = new RecentDBLogic(context);
        SQLiteDatabase db = new RecentDbHelper(context).getWritableDatabase();
        // Episode 1 and Morning both have time stamp 1000 but belong to different packages, which
        // is the case the trim must keep apart.
        db.execSQL("INSERT INTO records (packageName, name, timeStamp, type, pic, path) VALUES"
            + " ('com.example.series', 'Episode 1', 1000, 1, '', '/a'),"
            + " ('com.example.series', 'Episode 2', 2000, 1, '', '/a'),"
            + " ('com.example.news', 'Morning', 1000, 1, '', '/b')");

        // Trims the series package to one record, so its two rows must become one while the news
        // row stays.
        logic.deleteExtraRecords("com.example.series", 1);
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "records", "packageName = 'com.example.news'"));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "records", "packageName = 'com.example.series'"));
    }
}
