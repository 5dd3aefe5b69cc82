/*
 * Drives FeedbackDistributionActivity under Robolectric from three starts: the content intent of a
 * risk notification, a plain intent naming another complaint source, and an intent with no source
 * at all. Each test starts the app shell with ShellTests.initApp, builds the activity through
 * setup, lays out its decor view at a fixed phone size, and finds rows by their visible text
 * through AppSettingsActivityTest.findText. Clicks go to the nearest ancestor that has a click
 * listener, and then the main looper is drained so that posted work runs and started activities
 * appear on the shadow.
 */
package com.huawei.fastapp.app.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.huawei.fastapp.FeedbackManager;
import com.huawei.fastapp.NotificationInfo;
import com.huawei.fastapp.R;
import com.huawei.fastapp.RiskNotificationBuilder;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.feedback.arousemanage.ArouseManageActivity;
import com.huawei.fastapp.app.management.ui.AppSettingsActivity;
import com.huawei.fastapp.app.management.ui.AppSettingsActivityTest;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * Feedback: the page that a quick app's risk notice opens names the app and offers feedback and the management of
 * its jumps to other apps; the page that another source opens offers feedback and a complaint instead, and its
 * feedback row sets up the feedback kit (SdkProblemManager) through the Application's "gotoFeedback" router.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.feedbackdistributionactivitytest")
public class FeedbackDistributionActivityTest {
    @Test
    public void riskNoticeOpensJumpManagementOverTheSettings() throws Exception {
        Application app = ShellTests.initApp();
        // The notice's pending intent is unwrapped to the intent it would fire, so the page opens
        // as a tap on the notice would open it.
        Intent notice = shadowOf(new RiskNotificationBuilder(app, "Example App", new NotificationInfo())
            .getContentIntent()).getSavedIntent();
        Activity page = Robolectric.buildActivity(FeedbackDistributionActivity.class, notice).setup().get();
        View root = layout(page);
        assertNotNull(AppSettingsActivityTest.findText(root, page.getString(R.string.feedback_distribution_risk_title)));
        assertNotNull(AppSettingsActivityTest.findText(root, "Example App"));
        assertNotNull(AppSettingsActivityTest.findText(root, page.getString(R.string.feedback_distribution_suggest)));
        // On the risk path the complaint row is absent; its text comes from resources, so the
        // check follows the test locale.
        assertNull(AppSettingsActivityTest.findText(root, page.getString(R.string.feedback_distribution_complaint)));

        click(root, page.getString(R.string.feedback_distribution_manage));
        // the last one started is in front
        Intent manage = shadowOf(page).getNextStartedActivity();
        assertEquals(ArouseManageActivity.class.getName(), manage.getComponent().getClassName());
        // The jump screen receives the app's name under rpk_name.
        assertEquals("Example App", manage.getStringExtra("rpk_name"));
        // The settings page was started before the jump screen, so it comes out second.
        assertEquals(AppSettingsActivity.class.getName(),
            shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherSourcesOfferAComplaintAndNoSourceClosesThePage() throws Exception {
        Application app = ShellTests.initApp();
        // A source other than the risk notice: the page shows the general title and the complaint
        // row, but no jump management.
        Intent intent = new Intent(app, FeedbackDistributionActivity.class).putExtra("complaint_src", "servicepannel")
            .putExtra("rpk_name", "Example App");
        Activity page = Robolectric.buildActivity(FeedbackDistributionActivity.class, intent).setup().get();
        View root = layout(page);
        assertNotNull(AppSettingsActivityTest.findText(root, page.getString(R.string.feedback_distribution_title)));
        assertNotNull(AppSettingsActivityTest.findText(root, page.getString(R.string.feedback_distribution_complaint)));
        assertNull(AppSettingsActivityTest.findText(root, page.getString(R.string.feedback_distribution_manage)));

        // With neither a source nor an app name in the intent, the page finishes during setup.
        Activity none = Robolectric.buildActivity(FeedbackDistributionActivity.class,
            new Intent(app, FeedbackDistributionActivity.class)).setup().get();
        assertTrue(none.isFinishing());
    }

    @Test
    public void feedbackSetsUpTheFeedbackKitThroughTheApplicationsRouter() throws Exception {
        // The locale is overridden before the app starts, and the kit's country read at the end is
        // expected to be the CN of this value.
        ShadowSystemProperties.override("ro.product.locale", "zh-CN");
        Application app = ShellTests.initApp();
        Intent intent = new Intent(app, FeedbackDistributionActivity.class).putExtra("complaint_src", "servicepannel");
        Activity page = Robolectric.buildActivity(FeedbackDistributionActivity.class, intent).setup().get();
        // Before the click the kit reports not initialised, so the true read later comes from the
        // feedback row.
        assertFalse(SdkProblemManager.getSdk().init());
        click(layout(page), page.getString(R.string.feedback_distribution_suggest));
        // The set-up finishes some time after the click: poll up to 300 times, 100 ms apart (about
        // 30 s), draining the main looper each turn so that callbacks posted to it run.
        for (int i = 0; i < 300 && !FeedbackManager.getInstance().shouldShowFeedback(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(FeedbackManager.getInstance().shouldShowFeedback());
        assertTrue(SdkProblemManager.getSdk().init());
        assertEquals("CN", SdkProblemManager.getSdk().getSdk("country"));
    }

    /**
     * Measures and lays out the whole window at exactly 1080 by 2400 pixels so text lookups see
     * sized, placed views, then runs pending main-thread work.
     */
    private static View layout(Activity page) {
        View root = page.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2400);
        ShadowLooper.idleMainLooper();
        return root;
    }

    /**
     * The view matched by text may be a label inside the row, so the walk climbs parents until one
     * has a click listener; assertNotNull fails the test clearly when the text is missing.
     */
    private static void click(View root, String text) {
        View row = AppSettingsActivityTest.findText(root, text);
        assertNotNull(row);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        ShadowLooper.idleMainLooper();
    }
}
