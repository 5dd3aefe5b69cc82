/*
 * Feeds hwfastcenter links as VIEW intents to ExportedManagerActivity after ShellTests.initApp and
 * an accepted agreement, then inspects the intent the router starts. route checks that the
 * manifest resolves the link to that router, requires the router to finish during setup, and
 * returns the started intent, or null when nothing was started. The trial-mode test builds the
 * router by hand, because there the router stays open behind a dialog, which route's finishing
 * check would reject.
 */
package com.huawei.fastapp.app.management.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.RunModeManager2;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/**
 * The launcher router's deep-link routes: the Mine target opens the home's Mine page; the single-app
 * manager target opens the installed app's info page (with its name), and nothing for an app that is not installed.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.managerroutestest")
public class ManagerRoutesTest {
    @Test
    public void mineAndSingleAppManagerLinksOpenTheirPages() throws Exception {
        Application app = ShellTests.initApp();
        // Both tests route with the agreement already accepted.
        ProtocolStorage.setAgreementState(true);
        Intent mine = route(app, "hwfastcenter://center/jump?target=mine_activity&channel=test");
        assertEquals(FastAppCenterActivity.class.getName(), mine.getComponent().getClassName());
        // The Mine target starts the home activity carrying the Mine action; it does not start a
        // Mine activity directly.
        assertEquals("com.huawei.fastapp.ACTION_MINE", mine.getAction());

        InstalledAppItem item = new InstalledAppItem();
        item.setPackageName("com.example.news");
        item.setName("Example News");
        // The single-app route looks the package up among saved apps. Saving the row first gives
        // the router the name that it forwards as app_name.
        FastAppDBManager.getInstance(app).saveOrUpdateApps(Collections.singletonList(item));
        Intent single = route(app,
            "hwfastcenter://center/jump?target=single_app_manager&channel=test&packageName=com.example.news");
        assertEquals(HistoryAppInfoActivity.class.getName(), single.getComponent().getClassName());
        assertEquals("com.example.news", single.getStringExtra("app_package_name"));
        assertEquals("Example News", single.getStringExtra("app_name"));
        HistoryAppInfoActivity page = Robolectric.buildActivity(HistoryAppInfoActivity.class, single).setup().get();
        ShadowLooper.idleMainLooper();
        // The info page built from the routed intent shows the saved name.
        assertNotNull(AppSettingsActivityTest.findText(page.getWindow().getDecorView(), "Example News"));

        // For a package with no saved row the router still finishes, but it starts nothing, so
        // route returns null.
        assertNull(route(app,
            "hwfastcenter://center/jump?target=single_app_manager&channel=test&packageName=com.example.absent"));
    }

    /**
     * In trial mode a link to a page of the full app asks first whether to switch to it, and a cancel closes the
     * router; a link from the history widget opens the trial home at once.
     */
    @Test
    public void trialModeAsksBeforeAFullModePage() throws Exception {
        Application app = ShellTests.initApp();
        ProtocolStorage.setAgreementState(true);
        // Trial mode is set after initApp, so the router reads it during its own onCreate.
        RunModeManager2.getInstance().setTrialMode(app);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(
            "hwfastcenter://center/jump?target=single_app_manager&channel=test&packageName=com.example.news"));
        ManagerActivity router = Robolectric.buildActivity(ExportedManagerActivity.class,
            link.setClass(app, ExportedManagerActivity.class)).setup().get();
        // Unlike route(), the router stays open while its confirmation dialog is showing.
        assertFalse(router.isFinishing());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Cancelling the dialog finishes the router without starting any activity.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(router.isFinishing());
        assertNull(shadowOf(router).getNextStartedActivity());

        // The historyListWidget channel skips the dialog. route's finishing check proves this, and
        // the home target then starts TrialModeMainActivity.
        Intent home = route(app, "hwfastcenter://center/jump?target=home&channel=historyListWidget");
        assertEquals(TrialModeMainActivity.class.getName(), home.getComponent().getClassName());
    }

    private static Intent route(Application app, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Resolving through the package manager tests the manifest's intent filter; setClass then
        // pins the same class, so the built activity receives the identical link.
        assertEquals(ExportedManagerActivity.class.getName(),
            app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ManagerActivity router = Robolectric.buildActivity(ExportedManagerActivity.class,
            intent.setClass(app, ExportedManagerActivity.class)).setup().get();
        // A route that leaves the router open, such as a pending dialog, fails here.
        assertTrue(router.isFinishing());
        return shadowOf(router).getNextStartedActivity();
    }
}
