/*
 * Checks the white-list gate of the BI report module through two bridges that differ only in their
 * package name. The same event template goes to each bridge, with a different callback id.
 */
package com.huawei.fastapp.api.module.bireport;

import static org.junit.Assert.assertTrue;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * service.biReport as ApiRegistry registers it, behind the app's start (which registers the host's white list): an
 * app on the white list reports its event; another is refused with 206.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class BIReportModuleTest {
    /**
     * A two-element argument array: first the event as an escaped JSON string, then a %s slot that
     * String.format fills with the callback id, for example "cb1".
     */
    private static final String EVENT = "[\"{\\\"dataType\\\":1,\\\"name\\\":\\\"open\\\",\\\"properties\\\":{\\\"from\\\":\\\"home\\\"}}\", \"%s\"]";

    @Test
    public void onlyWhiteListedAppsReportEvents() throws Exception {
        // The package name is the only difference from the refused caller below, so the outcome
        // rests on that name alone.
        ScriptBridge member = new ScriptBridge("com.huawei.quickapp.membercenter", "service.biReport",
            BIReportModule.class, false);
        member.call("onEvent", String.format(EVENT, "cb1"));
        String reported = member.answer("cb1");
        assertTrue(reported, reported != null && reported.contains("onEvent success"));

        ScriptBridge other = new ScriptBridge("com.example.notes", "service.biReport", BIReportModule.class, false);
        other.call("onEvent", String.format(EVENT, "cb2"));
        String refused = other.answer("cb2");
        // The refusal still comes back through the callback, carrying both the message and the
        // code 206.
        assertTrue(refused, refused != null && refused.contains("rpk not in the whiteList") && refused.contains("206"));
    }
}
