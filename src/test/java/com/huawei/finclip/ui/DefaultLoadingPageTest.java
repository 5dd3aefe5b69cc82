package com.huawei.finclip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.FinClipHelper;
import com.syvonix.lib.applet.R;
import com.syvonix.lib.applet.client.FinAppClient;
import com.syvonix.lib.applet.client.FinAppProcessClient;
import com.syvonix.lib.applet.main.FinAppHomeActivity;
import com.syvonix.lib.applet.modules.appletloadinglayout.IFinAppletLoadingPage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

/**
 * The host's applet loading page (FinClipHelper's UI config names DefaultLoadingPage): the applet's screen makes it
 * and the SDK hands it out (FinAppProcessClient.getLoadingPage); it shows the applet's name and a failure's text.
 */
@RunWith(RobolectricTestRunner.class)
// the applet tests share a sandbox of their own: an engine that another test starts leaves its adapters behind
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.applettests")
public class DefaultLoadingPageTest {
    private ActivityController<FinAppHomeActivity.AppHome0> applet;

    @After
    public void tearDown() {
        applet.pause().stop().destroy();
        ReflectionHelpers.setStaticField(FinAppClient.class, "initSuccess", false);
    }

    @Test
    public void appletScreenMakesTheHostsLoadingPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FinClipHelper.getInstance().initSdk(app, false);
        // tests begin behind the SDK key check: the state that a passing init leaves
        ReflectionHelpers.setStaticField(FinAppClient.class, "initSuccess", true);
        FinClipHelper.getInstance().startApplet2(app, "demo", new HashMap<>(), true);
        applet = Robolectric.buildActivity(FinAppHomeActivity.AppHome0.class, shadowOf(app).getNextStartedActivity()).setup();
        // the screen makes its loading page on a thread of its own
        for (int i = 0; i < 1500 && applet.get().getLoadingPage() == null && !applet.get().getLoadingFailed(); i++) {
            Thread.sleep(20);
        }

        IFinAppletLoadingPage page = FinAppProcessClient.INSTANCE.getLoadingPage("demo");
        assertTrue(String.valueOf(page), page instanceof DefaultLoadingPage);
        page.onUpdate("Demo", "");
        assertEquals("Demo", ((TextView) page.getLoadingLayout().findViewById(R.id.tv_app_name)).getText().toString());
        page.onLoadingFailure("Cannot open", "Try again later");
        assertEquals("Cannot open",
            ((TextView) page.getFailureLayout().findViewById(R.id.applet_loading_failure_title)).getText().toString());
        assertEquals("Try again later",
            ((TextView) page.getFailureLayout().findViewById(R.id.applet_loading_failure_message)).getText().toString());
    }
}
