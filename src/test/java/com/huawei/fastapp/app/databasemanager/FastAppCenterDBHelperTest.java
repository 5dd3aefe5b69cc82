/*
 * Checks the upgrade of the app-center database: it builds a version-2 file by hand with the old
 * webPage_jump columns, lets FastAppCenterDBHelper open it so its upgrade runs, then queries the
 * columns the upgrade must add.
 */
package com.huawei.fastapp.app.databasemanager;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FastAppCenterDBHelperTest {
    @Test
    public void upgradingAVersion2DatabaseAddsTheOpenDataAndInLocalListColumns() {
        Context context = RuntimeEnvironment.getApplication();
        // SQLite does not create missing folders, so the databases directory is made before the
        // file is opened.
        context.getDatabasePath(FastAppCenterDBHelper.DATABASE_NAME).getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                context.getDatabasePath(FastAppCenterDBHelper.DATABASE_NAME), null);
        old.execSQL("CREATE TABLE webPage_jump (package_name TEXT PRIMARY KEY NOT NULL, jumpBlockeds INTEGER DEFAULT 0,"
                + " vipRpks INTEGER DEFAULT 0, jumpPrompts INTEGER DEFAULT 0, jumpChannelPrompts INTEGER DEFAULT 0,"
                + " choice_result TEXT)");
        // Stamping version 2 makes the helper treat the file as existing and call its upgrade
        // rather than its create.
        old.setVersion(FastAppCenterDBHelper.VERSION_2);
        old.close();

        SQLiteDatabase db = new FastAppCenterDBHelper(context).getWritableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT openData, inLocalList FROM webPage_jump", null)) {
            // The query fails if either column is missing; the table was created empty, so the
            // count is 0.
            assertEquals(0, cursor.getCount());
        }
    }
}
