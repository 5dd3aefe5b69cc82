package com.huawei.fastapp.app.management.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.R;
import com.huawei.fastapp.RpkPermissionManagerFragment;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.management.ui.HistoryAppInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * The permission manager, opened as the Mine page opens it, lists an installed app with the permissions it holds;
 * its row opens the app's permissions, whose switch changes the stored permission.
 */
@RunWith(RobolectricTestRunner.class)
// a tall screen: the app's page shows all of its rows
@Config(instrumentedPackages = "sandbox.rpkpermissionmanageractivitytest", qualifiers = "h1500dp")
public class RpkPermissionManagerActivityTest {
    private static final String PACKAGE = "com.example.weather";

    @Test
    public void listsAnInstalledAppWithItsPermissionsAndItsSwitchRevokesOne() throws Exception {
        RpkPermissionManagerActivity manager = openWithAnInstalledApp();
        RecyclerView list = manager.findViewById(R.id.rpk_permission_manager_recyclerView);
        View row = list.getChildAt(0);
        assertEquals("Weather", ((TextView) row.findViewById(R.id.name_text)).getText().toString());
        assertEquals("Camera", ((TextView) row.findViewById(R.id.desc_text)).getText().toString());

        row.performClick();
        Intent started = shadowOf(manager).getNextStartedActivity();
        assertEquals(HistoryAppInfoActivity.class.getName(), started.getComponent().getClassName());
        Activity info = Robolectric.buildActivity(HistoryAppInfoActivity.class, started).setup().get();
        CompoundButton camera = null;
        for (int i = 0; i < 600 && camera == null; i++) {
            Thread.sleep(50);
            // a frame: the list lays out its rows
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            camera = info.getWindow().getDecorView().findViewWithTag("CAMERA");
        }
        assertTrue(camera.isChecked());
        camera.performClick();
        ShadowLooper.idleMainLooper();
        DynamicPermission permissions = new DynamicPermission(info);
        // the presenter stores the change on a background thread
        for (int i = 0; i < 1500 && permissions.checkPermission(PACKAGE, "CAMERA"); i++) {
            Thread.sleep(20);
        }
        assertFalse(permissions.checkPermission(PACKAGE, "CAMERA"));
    }

    /**
     * The search box filters the list by name: a keyword that no app's name holds shows the search-empty page, and a
     * part of the name in any case brings the list back.
     */
    @Test
    public void theSearchBoxFiltersTheAppsByName() throws Exception {
        RpkPermissionManagerActivity manager = openWithAnInstalledApp();
        manager.searchView.setQuery("calendar", false);
        awaitFragment(manager, () -> manager.searchEmptyFragment);
        assertEquals(manager.searchEmptyFragment, manager.currentFragment);

        manager.searchView.setQuery("EATH", false);
        awaitFragment(manager, () -> manager.listFragment);
        assertEquals(manager.listFragment, manager.currentFragment);
    }

    /**
     * A Chinese name is found by a keyword of the same pronunciation in other characters and by its pinyin initials.
     */
    @Test
    public void theSearchBoxFindsAChineseNameByItsPinyin() throws Exception {
        RpkPermissionManagerActivity manager = openWithAnInstalledApp("天气");
        for (String keyword : new String[] {"田七", "tq"}) {
            manager.searchView.setQuery("calendar", false);
            awaitFragment(manager, () -> manager.searchEmptyFragment);
            manager.searchView.setQuery(keyword, false);
            awaitFragment(manager, () -> manager.listFragment);
            assertEquals(keyword, manager.listFragment, manager.currentFragment);
        }
    }

    /** A screen recreated by the system keeps the one list that it restores, shown, and adds no second one. */
    @Test
    public void aRecreatedScreenShowsItsRestoredListOnly() throws Exception {
        openWithAnInstalledApp();
        ActivityController<RpkPermissionManagerActivity> controller = Robolectric.buildActivity(
            RpkPermissionManagerActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), RpkPermissionManagerActivity.class)).setup();
        controller.recreate();
        ShadowLooper.idleMainLooper();
        RpkPermissionManagerActivity manager = controller.get();
        assertEquals(1, manager.getSupportFragmentManager().getFragments().stream()
            .filter(fragment -> fragment instanceof RpkPermissionManagerFragment).count());
        assertFalse(manager.listFragment.isHidden());
    }

    private static void awaitFragment(RpkPermissionManagerActivity manager, Supplier<Fragment> fragment)
        throws Exception {
        for (int i = 0; i < 600 && (fragment.get() == null || manager.currentFragment != fragment.get()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Installs "Weather", which the user let use the camera, and opens the screen as the Mine page opens it. */
    private RpkPermissionManagerActivity openWithAnInstalledApp() throws Exception {
        return openWithAnInstalledApp("Weather");
    }

    private RpkPermissionManagerActivity openWithAnInstalledApp(String name) throws Exception {
        Application app = ShellTests.initApp();
        InstalledAppItem item = new InstalledAppItem();
        item.setPackageName(PACKAGE);
        item.setName(name);
        item.setVersionName("1.0");
        FastAppDBManager.getInstance(app).saveOrUpdateApps(Collections.singletonList(item));
        // the user allowed the camera when the app asked
        new DynamicPermission(app).handlePermissionResult(PACKAGE, "CAMERA", 1);

        RpkPermissionManagerActivity manager = Robolectric.buildActivity(RpkPermissionManagerActivity.class,
            new Intent(app, RpkPermissionManagerActivity.class)).setup().get();
        awaitRows(manager.findViewById(R.id.rpk_permission_manager_recyclerView));
        return manager;
    }

    private static void awaitRows(RecyclerView list) throws Exception {
        for (int i = 0; i < 600 && list.getChildCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
