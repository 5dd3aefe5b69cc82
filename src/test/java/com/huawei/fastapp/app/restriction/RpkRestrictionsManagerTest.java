/*
 * Installs a store package at a given version, registers StoreGrades under the store's provider
 * authority, then starts the app so RpkRestrictionsManager fetches its support state and grade in
 * the background. The test waits on the manager's private latches through reflection and checks
 * the grade that LayoutDetailRequest carries. It then changes the grade's country, requests again,
 * and finally sets the parent-control switch. The store package, grade, agreement and region must
 * all be in place before initApp, because the start reads them.
 */
package com.huawei.fastapp.app.restriction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Settings;

import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.card.bean.layout.LayoutDetailRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.rpkrestrictionsmanagertest")
public class RpkRestrictionsManagerTest {
    /**
     * Once agreed, the main process's start asks which content rating applies: a store new enough to serve
     * grades makes it the store's, whose grade ("country|min|max") the home's requests carry only for the
     * service country; the home's card taps read the parent-control switch.
     */
    @Test
    public void theStartTakesTheStoresGradeForTheServiceCountry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo store = new PackageInfo();
        store.packageName = "com.huawei.appmarket";
        // This version is high enough for the manager to choose the store as the rating source.
        store.versionCode = 100400000;
        shadowOf(app.getPackageManager()).installPackage(store);
        Robolectric.setupContentProvider(StoreGrades.class, "com.huawei.appmarket.thirdProviderService.CONTENT_URI");
        // With "CN|3|12" and a CN region, the request below carries grade type "12" and level 3.
        StoreGrades.grade = "CN|3|12";
        // This must be set before initApp, since the start's queries wait on agreement.
        ProtocolStorage.setAgreementState(true);
        // a China-region phone
        ShadowSystemProperties.override("ro.product.locale", "zh-CN");
        ShellTests.initApp();

        RpkRestrictionsManager restrictions = RpkRestrictionsManager.getInstance();
        // the start asks in the background: wait for its answers (the app itself waits 500 ms for each)
        awaitLatch(restrictions, "initLatch");
        awaitLatch(restrictions, "gradeLatch");
        assertEquals(RpkRestrictionsManager.STATE_APP_GALLERY, restrictions.getSupportState());
        LayoutDetailRequest request = new LayoutDetailRequest();
        assertEquals("12", request.getGradeType_());
        assertEquals(3, request.getGradeLevel_());

        // With a grade for another country, a fresh request leaves the request's grade type empty.
        StoreGrades.grade = "DE|3|12";
        restrictions.requestGradeInfoFromAppGallery();
        awaitLatch(restrictions, "gradeLatch");
        assertEquals("", new LayoutDetailRequest().getGradeType_());

        // The switch is read when the method is called: the value written just before is the one
        // it reports.
        Settings.Secure.putInt(app.getContentResolver(), "parentcontrol_contentswitch", 1);
        assertTrue(restrictions.isParentControlContentSwitchOn());
    }

    /**
     * Fails with the field name as its message if the latch is not counted down within 30 s.
     */
    private static void awaitLatch(RpkRestrictionsManager restrictions, String name) throws InterruptedException {
        assertTrue(name, ReflectionHelpers.<CountDownLatch>getField(restrictions, name).await(30, TimeUnit.SECONDS));
    }

    /** The store's grade cache, one row. */
    public static class StoreGrades extends ContentProvider {
        /**
         * volatile because the test thread writes the grade while the manager's background query
         * reads it.
         */
        static volatile String grade;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query, whatever its uri or selection, returns one row whose one column,
            // settings_grade_cache, holds the current grade.
            MatrixCursor cursor = new MatrixCursor(new String[] {"settings_grade_cache"});
            cursor.addRow(new Object[] {grade});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
