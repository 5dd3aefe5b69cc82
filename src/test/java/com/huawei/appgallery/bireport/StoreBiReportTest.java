package com.huawei.appgallery.bireport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.appgallery.foundation.ui.framework.fragment.utils.AnalysisReportUtil;
import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.analytics.BiReporter;
import com.huawei.hianalytics.v2.HiAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.List;

/**
 * The store's BI reports (HiAnalysisApi) ask the app's consent through the delegate that the app hands in: before
 * the user agrees, a store report is held back; once reporting is allowed, the next report reaches the analytics
 * sink with the held one before it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.storebireporttest")
public class StoreBiReportTest {
    @Test
    public void aStoreReportIsHeldUntilConsentThenReachesTheSink() throws Exception {
        ShadowSystemProperties.override("ro.product.locale", "zh-CN");
        Application app = ShellTests.initApp();
        BiReporter.setAllowReportBI(app, true);

        AnalysisReportUtil.reportPageControl("page_before_agree", "tab|home", 1);
        assertTrue(HiAnalytics.getEvents().toString(), HiAnalytics.getEvents().isEmpty());

        ProtocolStorage.setAgreementState(true);
        AnalysisReportUtil.reportPageControl("page_after_agree", "tab|home", 2);
        List<String> events = HiAnalytics.getEvents();
        assertEquals(events.toString(), 2, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("1:page_before_agree:"));
        assertTrue(events.get(1), events.get(1).startsWith("1:page_after_agree:"));
        assertTrue(events.get(1), events.get(1).contains("tab|home"));
    }
}
