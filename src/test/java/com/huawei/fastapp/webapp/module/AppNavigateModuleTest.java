/*
 * Drives the app-navigation bridge module through the WebAppScript harness. Each test opens the
 * harness in try-with-resources and calls a module method with a JSON argument array whose last
 * element is a callback id. It then reads the answer posted under that id and checks whether the
 * activity is finishing. The module loader sits on a field of a shared singleton, so the test that
 * sets it also clears it.
 */
package com.huawei.fastapp.webapp.module;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.fastapp.CommonAdapter;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.webapp.WebAppScript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The web app's system.appNavigate: navigateToQuickapp hands the app's link to the engine's module loader;
 * navigateBackQuickapp closes the app only when the loader marked it as launched by another app; navigatorExit
 * closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppNavigateModuleTest {
    @Test
    public void navigateToQuickappGoesThroughTheModuleLoader() throws Exception {
        try (WebAppScript script = new WebAppScript()) {
            // the loader FastEngineUtils.initFastEngine hands the engine
            ComponentModuleRegistry.getInstance().moduleLoader = new CommonAdapter();
            // The options object carries the target package and a path with a query, and "cb1" is
            // the id the answer is later looked up by.
            script.call("system.appNavigate", "navigateToQuickapp",
                "[{\"packageName\":\"com.example.other\",\"path\":\"page?a=1\"},\"cb1\"]");
            assertTrue(String.valueOf(script.answer("cb1")).contains("\"success\""));
        } finally {
            // Cleared in finally so the loader does not reach later tests, even when an assertion
            // above fails.
            ComponentModuleRegistry.getInstance().moduleLoader = null;
        }
    }

    @Test
    public void navigateBackOnlyWhenLaunchedByAnotherApp() throws Exception {
        try (WebAppScript script = new WebAppScript()) {
            // With the launched-by-other-app flag still unset, the call answers a failure and the
            // activity keeps running.
            script.call("system.appNavigate", "navigateBackQuickapp", "[{},\"cb1\"]");
            assertTrue(String.valueOf(script.answer("cb1")).contains("not opened from other app"));
            assertFalse(script.activity.isFinishing());

            // Setting the flag on the same app flips the outcome: cb2 succeeds and the activity
            // starts finishing.
            script.app.setLaunchedByOtherApp(true);
            script.call("system.appNavigate", "navigateBackQuickapp", "[{},\"cb2\"]");
            assertTrue(String.valueOf(script.answer("cb2")).contains("\"success\""));
            assertTrue(script.activity.isFinishing());
        }
    }

    @Test
    public void navigatorExitClosesTheApp() throws Exception {
        try (WebAppScript script = new WebAppScript()) {
            // navigatorExit takes only the callback id, with no options object before it.
            script.call("system.appNavigate", "navigatorExit", "[\"cb1\"]");
            assertTrue(String.valueOf(script.answer("cb1")).contains("\"success\""));
            assertTrue(script.activity.isFinishing());
        }
    }
}
