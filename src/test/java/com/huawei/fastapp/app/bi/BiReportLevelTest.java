package com.huawei.fastapp.app.bi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.CompoundButton;

import com.huawei.appgallery.foundation.ui.framework.fragment.utils.AnalysisReportUtil;
import com.huawei.ascf.framework.control.hianalytics.AscfAnalytics;
import com.huawei.fastapp.ExecutorManager;
import com.huawei.fastapp.HiAnalyticsHelper;
import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.R;
import com.huawei.fastapp.RunModeManager2;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.analytics.BiReporter;
import com.huawei.fastapp.app.management.ui.activity.UserExperienceSwitchActivity;
import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.hianalytics.process.HiAnalyticsManager;
import com.huawei.hianalytics.v2.HiAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

/**
 * The app's BI report level (the provider that buildRouter hands to the config): an atomic service's event reaches
 * the analytics collector while the user experience plan is on, and not once the user turns it off (nor does a store
 * report), nor in the trial (basic) run mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.bireportleveltest")
public class BiReportLevelTest {
    @Test
    public void eventsFollowTheUserExperiencePlanAndTheRunMode() throws Exception {
        ShadowSystemProperties.override("ro.product.locale", "zh-CN");
        Application app = ShellTests.initApp();
        // (a report the start sends at once from the same executor may flush the collector meanwhile: asked again)
        assertTrue(reported("ascf_plan_on") || reported("ascf_plan_on"));

        CompoundButton box = Robolectric.buildActivity(UserExperienceSwitchActivity.class,
            new Intent(app, UserExperienceSwitchActivity.class)).setup().get().findViewById(R.id.fast_app_switch_checkbox);
        box.setChecked(false);
        assertFalse(reported("ascf_plan_off"));
        // the store's reports ask the same plan
        BiReporter.setAllowReportBI(app, true);
        ProtocolStorage.setAgreementState(true);
        AnalysisReportUtil.reportPageControl("store_plan_off", "tab|home", 1);
        assertFalse(HiAnalytics.getEvents().toString(), HiAnalytics.getEvents().toString().contains("store_plan_off"));

        box.setChecked(true);
        AnalysisReportUtil.reportPageControl("store_plan_on", "tab|home", 1);
        assertTrue(HiAnalytics.getEvents().toString(), HiAnalytics.getEvents().toString().contains("store_plan_on"));
        HiAnalyticsInstance before = HiAnalyticsManager.getInstanceByTag(HiAnalyticsHelper.INSTANCE_TAG);
        RunModeManager2.getInstance().setTrialMode(app);
        // the switch of run mode starts the collector again in the background
        for (int i = 0; i < 3000 && HiAnalyticsManager.getInstanceByTag(HiAnalyticsHelper.INSTANCE_TAG) == before; i++) {
            Thread.sleep(10);
        }
        assertFalse(reported("ascf_trial_mode"));
    }

    private static boolean reported(String eventId) throws Exception {
        LinkedHashMap<String, String> values = new LinkedHashMap<>();
        values.put("scene", "test");
        AscfAnalytics.reportMaintenanceEvent(eventId, values, false);
        ExecutorManager.getReportExecutor().submit(() -> { }).get(10, TimeUnit.SECONDS);
        HiAnalyticsInstance instance = HiAnalyticsManager.getInstanceByTag(HiAnalyticsHelper.INSTANCE_TAG);
        return instance != null && instance.getEvents().stream().anyMatch(event -> event.startsWith("1:" + eventId + ":"));
    }
}
