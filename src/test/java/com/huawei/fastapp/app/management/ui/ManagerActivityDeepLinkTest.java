package com.huawei.fastapp.app.management.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.huawei.fastapp.FastAppPreferenceManager;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.RunMode;
import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.helper.LocaleChangedReceiver;
import com.huawei.fastapp.app.management.ui.activity.MineActivity;
import com.huawei.fastapp.start.StartCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

/**
 * S2: another app's hwfastcenter link, which the exported router answers, opens the Mine page (target mine_activity)
 * or one installed app's manager page (target single_app_manager); in trial mode a link from elsewhere than the
 * history widget asks first.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.manageractivitydeeplinktest")
public class ManagerActivityDeepLinkTest {
    @Test
    public void theMineLinkOpensTheMinePageOnceTheStoreAnswers() throws Exception {
        StartCommand start = new StartCommand();
        try {
            // a receiver that the other test's Application registered is gone with that Application
            LocaleChangedReceiver.getInstance().localeReceiver = null;
            start.run(Arrays.asList("--after-check", "--store", "--click", "button1", "--click", "agreement_cn_primary_button"));
            Intent home = next(route("hwfastcenter://center/jump?target=mine_activity&channel=launcher"));
            assertEquals(FastAppCenterActivity.class.getName(), home.getComponent().getClassName());
            Activity center = Robolectric.buildActivity(FastAppCenterActivity.class, home).setup().get();
            Intent mine = next(center);
            assertEquals(MineActivity.class.getName(), mine.getComponent().getClassName());
        } finally {
            start.stopStore();
        }
    }

    @Test
    public void theSingleAppManagerLinkOpensTheInstalledAppsInfoPage() throws Exception {
        Application app = ShellTests.initApp();
        ProtocolStorage.setAgreementState(true);
        InstalledAppItem notes = new InstalledAppItem();
        notes.setPackageName("com.example.notes");
        notes.setName("Notes Lite");
        FastAppDBManager.getInstance(app).saveOrUpdateApps(Collections.singletonList(notes));

        Intent info = next(route(
            "hwfastcenter://center/jump?target=single_app_manager&channel=historyListWidget&packageName=com.example.notes"));
        assertEquals(HistoryAppInfoActivity.class.getName(), info.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(HistoryAppInfoActivity.class, info).setup().get();
        ShadowLooper.idleMainLooper();
        assertNotNull(AppSettingsActivityTest.findText(page.getWindow().getDecorView(), "Notes Lite"));

        // an app that is not installed opens nothing
        Activity router = route(
            "hwfastcenter://center/jump?target=single_app_manager&channel=historyListWidget&packageName=com.example.gone");
        assertEquals(null, shadowOf(router).getNextStartedActivity());
        assertEquals(true, router.isFinishing());

        // in trial mode a link from elsewhere than the history widget first asks to start the full mode
        FastAppPreferenceManager.getInstance(app).putStringByProvider("run_mode", RunMode.TRIAL_MODE.getName());
        try {
            Activity asking = route(
                "hwfastcenter://center/jump?target=single_app_manager&channel=launcher&packageName=com.example.notes");
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(true, confirm.isShowing());
            assertEquals(null, shadowOf(asking).getNextStartedActivity());
            confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(true, asking.isFinishing());
            assertEquals(HistoryAppInfoActivity.class.getName(), next(route(
                "hwfastcenter://center/jump?target=single_app_manager&channel=historyListWidget&packageName=com.example.notes"))
                .getComponent().getClassName());
        } finally {
            FastAppPreferenceManager.getInstance(app).putStringByProvider("run_mode", RunMode.FULL_MODE.getName());
        }
    }

    /** Starts the Activity that the manifest names for the link, as another app's VIEW intent does. */
    private static Activity route(String link) {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        String name = app.getPackageManager().resolveActivity(view, 0).activityInfo.name;
        assertEquals(ExportedManagerActivity.class.getName(), name);
        return Robolectric.buildActivity(ExportedManagerActivity.class, view.setClassName(app, name)).setup().get();
    }

    private static Intent next(Activity activity) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        return next;
    }
}
