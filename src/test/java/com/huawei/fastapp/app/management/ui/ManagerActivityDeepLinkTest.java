package com.huawei.fastapp.app.management.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.huawei.fastapp.app.management.ui.activity.MineActivity;
import com.huawei.fastapp.start.StartCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * Another app's hwfastcenter Mine link (target mine_activity), which the exported router answers, reaches the
 * Mine page once the store answers the home (the routes themselves: ManagerRoutesTest).
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.manageractivitydeeplinktest")
public class ManagerActivityDeepLinkTest {
    @Test
    public void theMineLinkOpensTheMinePageOnceTheStoreAnswers() throws Exception {
        StartCommand start = new StartCommand();
        try {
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
        for (int i = 0; i < 600 && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        return next;
    }
}
