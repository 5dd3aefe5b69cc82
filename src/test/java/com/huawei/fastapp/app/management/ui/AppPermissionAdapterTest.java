/*
 * Builds AppPermissionAdapter over a bare activity and checks the group titles and rows it makes
 * for an app with no permission data, and where a click on the location row leads for a package
 * whose name ends in .h5.generated. MMKV runs through ShadowMMKV and is initialised before each
 * adapter is built.
 */
package com.huawei.fastapp.app.management.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.AppDetailInfo;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.management.ui.activity.LocationInfoDialogActivity;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/**
 * The app info page's list (HistoryAppInfoActivity's adapter): each section title heads its own rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class AppPermissionAdapterTest {
    @Test
    public void sectionTitlesHeadTheirRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MMKV.initialize(activity);
        AppPermissionAdapter adapter = new AppPermissionAdapter(activity, new AppDetailInfo("com.example.news"));
        // Null for both inputs: the permission group then holds only the no-permission row.
        adapter.setPermissionInfos(null, null);

        // Group 0 is the app-name header; groups 1 to 3 are checked below by their index.
        assertEquals(Arrays.asList(AppPermissionAdapter.KEY_APP_NAME, "PERMISSIONS", "NOTIFICATIONS", "STORAGE"),
            adapter.groupNames);
        assertEquals(Collections.singletonList(AppPermissionAdapter.KEY_NO_PERMISSION), adapter.getGroup(1));
        assertEquals(Collections.singletonList(AppPermissionAdapter.KEY_APP_ALLOW_NOTIFY), adapter.getGroup(2));
        assertEquals(Arrays.asList(AppPermissionAdapter.KEY_APP_DATA, AppPermissionAdapter.KEY_APP_CACHE),
            adapter.getGroup(3));
    }

    /** The location row of a web-generated app opens its location screen. */
    @Test
    public void locationRowOfAWebGeneratedAppOpensTheLocationScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MMKV.initialize(activity);
        // The package name ends in .h5.generated, the form the test's name calls web-generated.
        AppPermissionAdapter adapter = new AppPermissionAdapter(activity, new AppDetailInfo("com.example.news.h5.generated"));
        View row = new View(activity);
        // No list row is built: a bare View carrying the itemClick id is what onClick receives
        // here.
        row.setId(R.id.itemClick);

        adapter.onClick(row);

        assertEquals(LocationInfoDialogActivity.class.getName(),
            shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
