package com.syvonix.lib.applet.modules.urlrouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.FinClipHelper;
import com.syvonix.lib.applet.R;
import com.syvonix.lib.applet.client.FinAppClient;
import com.syvonix.lib.applet.main.FinAppHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * An applet link (the router scheme's view intent, as an applet's web page or a shared link sends it): behind the SDK
 * key check it opens the applet that it names; while the init is refused the router gives up after 3 s and says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class UrlRouterActivityTest {

    private Intent link(Application app, String path) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.fin_applet_router_url_scheme) + "://" + path));
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(FinAppClient.class, "initSuccess", false);
    }

    @Test
    public void linkOpensTheAppletItNames() {
        Application app = RuntimeEnvironment.getApplication();
        FinClipHelper.getInstance().initSdk(app, false);
        // tests begin behind the SDK key check: the state that a passing init leaves
        ReflectionHelpers.setStaticField(FinAppClient.class, "initSuccess", true);

        UrlRouterActivity router = Robolectric.buildActivity(UrlRouterActivity.class,
            link(app, "applet/appid/demo?path=pages/index&scene=1007")).setup().get();

        Intent started = shadowOf(router).getNextStartedActivity();
        assertEquals(FinAppHomeActivity.AppHome0.class.getName(), started.getComponent().getClassName());
        assertEquals("demo", started.getStringExtra("EXTRA_APP_ID"));
    }

    @Test
    public void linkWhileTheInitIsRefusedOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        FinClipHelper.getInstance().initSdk(app, false);

        UrlRouterActivity router = Robolectric.buildActivity(UrlRouterActivity.class,
            link(app, "applet/appid/demo")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertNull(shadowOf(router).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.fin_applet_not_start_router), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linkWhileTheInitIsRefusedIsToldOfAfterTheRouterCloses() {
        Application app = RuntimeEnvironment.getApplication();
        FinClipHelper.getInstance().initSdk(app, false);

        // the router finishes itself at once, so the system destroys it while it still waits for the init
        Robolectric.buildActivity(UrlRouterActivity.class, link(app, "applet/appid/demo")).setup().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(app.getString(R.string.fin_applet_not_start_router), ShadowToast.getTextOfLatestToast());
    }
}
