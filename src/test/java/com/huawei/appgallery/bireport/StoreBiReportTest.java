package com.huawei.appgallery.bireport;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.appgallery.bireport.api.BiPriority;
import com.huawei.appgallery.bireport.api.IBiReport;
import com.huawei.appgallery.foundation.ui.framework.fragment.utils.AnalysisReportUtil;
import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.analytics.BiReporter;
import com.huawei.hianalytics.v2.HiAnalytics;
import com.huawei.hmf.repository.ComponentRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.LinkedHashMap;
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
        ProtocolStorage.setAgreementState(false);
        String heldEvent = "1:page_before_agree:{detailID=tab|home, fragmentID=1}";

        AnalysisReportUtil.reportPageControl("page_before_agree", "tab|home", 1);
        // (the start's own reports may flush the sink meanwhile, from the background: no positions are kept)
        assertFalse(HiAnalytics.getEvents().toString(), HiAnalytics.getEvents().contains(heldEvent));

        ProtocolStorage.setAgreementState(true);
        AnalysisReportUtil.reportPageControl("page_after_agree", "tab|home", 2);
        List<String> events = HiAnalytics.getEvents();
        // the held report goes out first, then the new one (with any other report the start held back)
        int held = events.indexOf(heldEvent);
        int sent = events.indexOf("1:page_after_agree:{detailID=tab|home, fragmentID=2}");
        assertTrue(events.toString(), held >= 0 && sent > held);
    }

    /**
     * The BiReport module's API, as the store's kits find it: a JSON event that isn't JSON and a maintenance event
     * without a priority are dropped; the others reach the sink under their report type.
     */
    @Test
    public void theBiReportModuleDropsUnreadableAndUnprioritisedEvents() throws Exception {
        ShadowSystemProperties.override("ro.product.locale", "zh-CN");
        Application app = ShellTests.initApp();
        BiReporter.setAllowReportBI(app, true);
        ProtocolStorage.setAgreementState(true);
        IBiReport report = ComponentRepository.getRepository().lookup("BiReport").create(IBiReport.class);

        report.onEvent(0, "json_event", "{\"tab\":\"home\"}");
        report.onEvent(0, "broken_event", "not json");
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("code", "1");
        report.onMaintenanceEvent("no_priority_event", map, null);
        report.onMaintenanceEvent("low_priority_event", map, BiPriority.LOW);

        String events = HiAnalytics.getEvents().toString();
        assertTrue(events, events.contains("0:json_event:{tab=home}"));
        assertTrue(events, events.contains("1:low_priority_event:{code=1}"));
        assertFalse(events, events.contains("broken_event"));
        assertFalse(events, events.contains("no_priority_event"));
    }
}
