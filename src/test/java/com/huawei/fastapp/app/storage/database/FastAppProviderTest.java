/*
 * Exercises the app's own content provider, registered under DatabaseContract.AUTHORITY, in two
 * ways. One way is through FastAppDBManager, which stores launcher-process records and rpk usage
 * history by way of the provider. The other is directly through a ContentResolver on the
 * process-info table. Each test registers the provider itself before any call, because the manager
 * and the resolver reach the tables only through it.
 */
package com.huawei.fastapp.app.storage.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.fastapp.AppInfoRecord;
import com.huawei.fastapp.RpkUsageRecord;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/**
 * The app's own provider (authority DatabaseContract.AUTHORITY): the launcher-process table and the
 * rpk usage history that FastAppDBManager keeps through it.
 */
@RunWith(RobolectricTestRunner.class)
public class FastAppProviderTest {
    @Test
    public void processInfoAndHistoryGoThroughTheProvider() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(FastAppProvider.class, DatabaseContract.AUTHORITY);
        FastAppDBManager db = FastAppDBManager.getInstance(context);

        AppInfoRecord process = new AppInfoRecord();
        process.setPackageName("com.example.demo");
        process.setProcessName("com.huawei.fastapp.app.launcher2");
        process.setCreateTime(1000L);
        db.saveProcessInfos(Collections.singletonList(process));
        assertEquals("com.example.demo",
                db.getProcessInfoByProcessName("com.huawei.fastapp.app.launcher2").getPackageName());
        // A process name with no saved record gives null, not an exception.
        assertNull(db.getProcessInfoByProcessName("com.huawei.fastapp.app.launcher3"));

        // history rows are keyed by their last-use time: the same time overwrites the row
        db.updateRpkHistories(Collections.singletonList(usage("com.example.first", 5000L)));
        // It uses the same time, 5000, as the first record, so it replaces com.example.first
        // instead of adding a second row.
        db.updateRpkHistories(Collections.singletonList(usage("com.example.second", 5000L)));
        // An empty package name under a new time, 6000, leaves no row, since the count below stays
        // at 1.
        db.updateRpkHistories(Collections.singletonList(usage("", 6000L)));
        List<RpkUsageRecord> all = db.rpkHistoryOperator.queryAll();
        assertEquals(1, all.size());
        assertEquals("com.example.second", all.get(0).getRpkPackageName());
    }

    @Test
    public void deletingThroughARowIdPathDeletesOnlyThatRow() {
        Robolectric.setupContentProvider(FastAppProvider.class, DatabaseContract.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues first = new ContentValues();
        first.put("app_process_name", "com.huawei.fastapp.app.launcher1");
        // insert returns the new row's URI with its row id as the last segment, which the delete
        // below targets.
        Uri firstRow = resolver.insert(DatabaseContract.AppProcessInfoColumns.CONTENT_URI, first);
        ContentValues second = new ContentValues();
        second.put("app_process_name", "com.huawei.fastapp.app.launcher2");
        resolver.insert(DatabaseContract.AppProcessInfoColumns.CONTENT_URI, second);

        // The row-id path limits the delete to that one row, so the count is 1 even though no
        // selection is given.
        assertEquals(1, resolver.delete(firstRow, null, null));
        // The one remaining row must be the second insert; try-with-resources closes the cursor.
        try (Cursor left = resolver.query(DatabaseContract.AppProcessInfoColumns.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, left.getCount());
            left.moveToFirst();
            assertEquals("com.huawei.fastapp.app.launcher2", left.getString(left.getColumnIndex("app_process_name")));
        }
    }

    /**
     * Builds a usage record with only the package name and last-use time set, the two fields the
     * history test varies.
     */
    private static RpkUsageRecord usage(String packageName, long time) {
        RpkUsageRecord record = new RpkUsageRecord();
        record.setRpkPackageName(packageName);
        record.setLastUseTime(time);
        return record;
    }
}
