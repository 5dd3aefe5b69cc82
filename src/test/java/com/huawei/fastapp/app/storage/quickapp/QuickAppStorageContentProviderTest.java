/*
 * Drives QuickAppStorageContentProvider the way another app reaches it: through its binder
 * transport, whose query and update take an AttributionSource naming the caller. ShadowBinder
 * supplies the matching calling uid. Two callers are installed with their own signatures, but the
 * features whitelist stored in MMKV lists only the partner, with both storage features and its
 * installed signature hash. The listed caller writes a value and reads it back with code 0, while
 * the other gets code 2005.
 */
package com.huawei.fastapp.app.storage.quickapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.AttributionSource;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.secure.android.common.sign.HiPkgSignManager;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.lang.reflect.Method;
import java.util.Collections;

/**
 * Another app reads and writes a quick app's storage through the provider: a caller that the features whitelist lists
 * with its signature and the feature writes a value and reads it back; one that it doesn't list is refused (2005).
 */
@RunWith(RobolectricTestRunner.class)
public class QuickAppStorageContentProviderTest {
    private static final String AUTHORITY = "com.huawei.fastapp.quickappstorage";

    /**
     * Both calls address the same quick app and key; on update, the value travels in
     * ContentValues.
     */
    private static final Uri URI = Uri.parse("content://" + AUTHORITY + "/storage?quick_app_package_name="
        + "com.example.quick.weather&key=city");

    @After
    public void clearWhitelist() {
        // Removes the whitelist entry so it does not carry over into other tests that read the
        // same MMKV store.
        MMKV.mmkvWithID("white_list", MMKV.MULTI_PROCESS_MODE).removeValueForKey("featuresWhiteList");
    }

    @Test
    public void aListedCallerWritesAndReadsAValueAndAnUnlistedOneIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AttributionSource partner = caller(app, 10201, "com.example.partner");
        AttributionSource stranger = caller(app, 10202, "com.example.stranger");
        // the features whitelist as the app's configuration holds it
        String entry = "{\"packageName\":\"com.example.partner\",\"features\":[\"queryQuickAppStorage\","
            + "\"updateQuickAppStorage\"],\"signs\":[\"" + HiPkgSignManager.getInstalledAppHash(app, "com.example.partner")
            + "\"]}";
        MMKV.mmkvWithID("white_list", MMKV.MULTI_PROCESS_MODE)
            .encode("featuresWhiteList", Collections.singleton(entry));
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.exported = true;
        // getIContentProvider is reached by reflection to get the transport, so calls arrive
        // through the binder side as they would from another app.
        Object transport = ContentProvider.class.getMethod("getIContentProvider")
            .invoke(Robolectric.buildContentProvider(QuickAppStorageContentProvider.class).create(info).get());

        ContentValues values = new ContentValues();
        values.put("value", "Lisbon");
        // The calling uid must match the AttributionSource's uid, which caller() tied to the
        // package.
        ShadowBinder.setCallingUid(10201);
        method(transport, "update", 4).invoke(transport, partner, URI, values, null);
        // Code 0 with the stored value as the message shows the update was accepted and persisted.
        assertEquals("0 Lisbon", answer(transport, partner));

        ShadowBinder.setCallingUid(10202);
        assertEquals("2005 invalid caller", answer(transport, stranger));
    }

    /** A query as it arrives from another app: through the provider's binder, which names the caller. */
    private static String answer(Object transport, AttributionSource caller) throws Exception {
        try (Cursor cursor = (Cursor) method(transport, "query", 5).invoke(transport, caller, URI, null, null, null)) {
            cursor.moveToFirst();
            // Joins the first row's code and message columns into one string, such as "0 Lisbon".
            return cursor.getInt(cursor.getColumnIndex("code")) + " " + cursor.getString(cursor.getColumnIndex("message"));
        }
    }

    private static AttributionSource caller(Application app, int uid, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // The hex of the uid plus a fixed suffix gives each caller its own signature: 10201 is
        // 27d9 in hex, giving 27d90a0b0c0d.
        info.signatures = new Signature[] {new Signature(Integer.toHexString(uid) + "0a0b0c0d")};
        shadowOf(app.getPackageManager()).installPackage(info);
        // Maps the uid to the package, so the provider can resolve the binder's calling uid back
        // to that package.
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, packageName);
        return new AttributionSource.Builder(uid).setPackageName(packageName).build();
    }

    /**
     * Selects the transport method by name, by parameter count and by AttributionSource as its
     * first parameter; if nothing matches, the test fails with the method's name.
     */
    private static Method method(Object transport, String name, int parameters) {
        for (Method method : transport.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == parameters
                && method.getParameterTypes()[0] == AttributionSource.class) {
                return method;
            }
        }
        throw new AssertionError(name);
    }
}
