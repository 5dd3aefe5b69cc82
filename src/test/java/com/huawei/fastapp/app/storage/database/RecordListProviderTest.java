/*
 * Tests the open history list that RecordListProvider serves under OPEN_AUTHORITY from rows kept
 * by FastAppProvider. The first test registers both providers and checks that a caller outside the
 * allow list gets a null cursor. It then inserts three installed-app rows with different last-use
 * times and reads back the two newest. The second test installs a signed caller and writes an
 * allow list naming its package and signature digest into preferences through the provider. The
 * query from that caller must then return a cursor.
 */
package com.huawei.fastapp.app.storage.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.fastapp.FastAppPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/**
 * The open record list: the recently used apps that the app's own provider keeps are read back
 * through the open provider's history list, most recent first, as many as asked for; a caller the
 * app does not allow gets nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordListProviderTest {
    @Test
    public void historyListGivesRecentAppsMostRecentFirst() {
        Robolectric.setupContentProvider(FastAppProvider.class, DatabaseContract.AUTHORITY);
        // setupContentProvider returns the created instance, so its shadow can set the calling
        // package below.
        RecordListProvider open = Robolectric.setupContentProvider(RecordListProvider.class, RecordListProvider.OPEN_AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The count parameter caps the result: three rows are inserted below but only two come
        // back.
        Uri uri = Uri.parse("content://" + RecordListProvider.OPEN_AUTHORITY + "/historyRecordList?count=2");
        // a caller that is not on the app allow list gets nothing
        shadowOf(open).setCallingPackage("com.example.stranger");
        assertNull(resolver.query(uri, null, null, null, null));
        // From here on the app's own package is the caller, and the query below expects rows back
        // for it.
        shadowOf(open).setCallingPackage(RuntimeEnvironment.getApplication().getPackageName());
        resolver.insert(DatabaseContract.InstalledAppInfoColumns.CONTENT_URI, app("com.example.old", "Old", 1000L));
        resolver.insert(DatabaseContract.InstalledAppInfoColumns.CONTENT_URI, app("com.example.new", "New", 3000L));
        // The rows are inserted out of order (1000, 3000, 2000), so the result's order must come
        // from the last-use time, not from insertion.
        resolver.insert(DatabaseContract.InstalledAppInfoColumns.CONTENT_URI, app("com.example.mid", "Mid", 2000L));

        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertEquals(2, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            // Column 0 holds the package name. The newest row, at 3000, is com.example.new, then
            // comes 2000, com.example.mid; the row at 1000 is cut by count=2.
            assertEquals("com.example.new", cursor.getString(0));
            assertTrue(cursor.moveToNext());
            assertEquals("com.example.mid", cursor.getString(0));
        }
    }

    @Test
    public void allowListedCallerGetsTheHistoryWhenItsHashStartsWithZero() {
        Robolectric.setupContentProvider(FastAppProvider.class, DatabaseContract.AUTHORITY);
        RecordListProvider open = Robolectric.setupContentProvider(RecordListProvider.class, RecordListProvider.OPEN_AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse("content://" + RecordListProvider.OPEN_AUTHORITY + "/historyRecordList?count=2");
        // the caller's signature and, on the app allow list, its SHA-256 as 64 hex digits (the first one a 0)
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.caller";
        info.signatures = new Signature[] {new Signature("caller5".getBytes(StandardCharsets.UTF_8))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // The allow list is JSON whose hwAppAllowList value is itself a JSON string, hence the
        // double escaping; it maps the package name to a list of digests.
        FastAppPreferenceManager.getInstance(RuntimeEnvironment.getApplication()).putStringByProvider(
            "key_fasy_app_whitelist", "{\"version\":1,\"status\":0,\"hwAppAllowList\":\"[{\\\"com.example.caller\\\":"
                + "[\\\"07b73083bc4f9e9cdd865e1c8355f9acf7d3b19aafa56b738c40d1b12736008f\\\"]}]\"}");
        shadowOf(open).setCallingPackage("com.example.caller");
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            // Only a non-null cursor is checked, because being listed is what lets the query
            // through at all.
            assertNotNull(cursor);
        }
    }

    private static ContentValues app(String packageName, String name, long lastUse) {
        ContentValues values = new ContentValues();
        values.put("app_package_name", packageName);
        values.put("app_name", name);
        // This is the value the history list orders on, newest first.
        values.put("app_last_use_time", lastUse);
        values.put("is_plugin", 0);
        values.put("app_recently_visible", 1);
        return values;
    }
}
