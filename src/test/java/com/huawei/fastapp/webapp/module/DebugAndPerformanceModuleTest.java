package com.huawei.fastapp.webapp.module;

import static org.junit.Assert.assertTrue;

import com.huawei.fastapp.HostComponent;
import com.huawei.fastapp.webapp.WebAppScript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The web app's system.debug answers that debugging is not supported; system.performance hands the app each memory
 * trim level until it unsubscribes.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugAndPerformanceModuleTest {
    @Test
    public void setEnableDebugAnswersNotSupported() throws Exception {
        try (WebAppScript script = new WebAppScript()) {
            script.call("system.debug", "setEnableDebug", "[{\"enableDebug\":true},\"cb1\"]");
            assertTrue(String.valueOf(script.answer("cb1")).contains("not currently supported"));
        }
    }

    @Test
    public void memoryWarningsReachTheAppUntilUnsubscribed() throws Exception {
        try (WebAppScript script = new WebAppScript()) {
            // the app's loader keeps its app as HostComponent's instance
            HostComponent.instance = script.app;
            script.call("system.performance", "subscribeMemoryWarning", "[\"cb1\"]");
            script.app.trimMemory(15);
            assertTrue(String.valueOf(script.answer("cb1")).contains("\"level\":15"));

            script.call("system.performance", "unsubscribeMemoryWarning", "[]");
            script.app.trimMemory(10);
            assertTrue(script.app.componentCallbacks == null);
        } finally {
            HostComponent.instance = null;
        }
    }
}
