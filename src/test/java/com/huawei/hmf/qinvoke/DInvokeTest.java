package com.huawei.hmf.qinvoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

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
 * The qinvoke: a call by URI ("api://module/interface/method", JSON arguments by their @NamedArg names) finds the
 * module's generated registry, creates the interface's implementation and calls the @NamedMethod; a call that names
 * no module, interface or method, or brings no JSON, comes back failed and calls nothing.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's initialisation and the user's consent stay in it
@Config(instrumentedPackages = "sandbox.dinvoketest")
public class DInvokeTest {
    @Test
    public void aCallByUriReachesTheModulesNamedMethodAndBadCallsFail() throws Exception {
        ShadowSystemProperties.override("ro.product.locale", "zh-CN");
        Application app = ShellTests.initApp();
        BiReporter.setAllowReportBI(app, true);
        ProtocolStorage.setAgreementState(true);

        DResult result = DInvoke.getInstance().call("api://BiReport/IBiReport/onEventWithString",
            "{\"type\":1,\"event\":\"dinvoke_event\",\"mapJson\":\"{\\\"k\\\":\\\"v\\\"}\"}");
        assertTrue(String.valueOf(result.getException()), result.isSuccessful());
        assertTrue(HiAnalytics.getEvents().toString(), HiAnalytics.getEvents().contains("1:dinvoke_event:{k=v}"));

        String[][] bad = {
            {"api://NoSuchModule/IBiReport/onEventWithString", "Invalid module"},
            {"api://BiReport/INoSuchApi/onEventWithString", "Invalid service"},
            {"api://BiReport/IBiReport/noSuchMethod", "Invalid action"},
            {"ui://BiReport/IBiReport/onEventWithString", "Invalid schema"},
        };
        for (String[] call : bad) {
            DResult failed = DInvoke.getInstance().call(call[0], "{\"type\":1,\"event\":\"bad\",\"mapJson\":\"{}\"}");
            assertFalse(call[0], failed.isSuccessful());
            assertEquals(call[0], call[1], failed.getException().getMessage());
        }
        assertFalse(DInvoke.getInstance().call("api://BiReport/IBiReport/onEventWithString", "not json").isSuccessful());
        // (the start's own reports may flush the sink from the background: no count is kept)
        List<String> events = HiAnalytics.getEvents();
        assertFalse(events.toString(), events.stream().anyMatch(event -> event.startsWith("1:bad:")));
    }
}
