package com.syvonix.lib.applet.modules.about;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.FinClipHelper;
import com.syvonix.lib.applet.R;
import com.syvonix.lib.applet.client.FinAppClient;
import com.syvonix.lib.applet.main.FinAppHomeActivity;
import com.syvonix.lib.applet.page.view.moremenu.MoreMenuHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The about screen of a running applet, as the SDK's menu entry opens it (MoreMenuHelper.goToAboutPage): an online
 * applet that gives no privacy statement shows the default tip with its complaint link; the host's own applets
 * (local-interface, offline) show no privacy section.
 */
@RunWith(RobolectricTestRunner.class)
// the applet tests share a sandbox of their own: an engine that another test starts leaves its adapters behind
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.applettests")
public class AboutAppletActivityTest {
    private final List<ActivityController<? extends FinAppHomeActivity>> applets = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<? extends FinAppHomeActivity> applet : applets) {
            applet.pause().stop().destroy();
        }
        ReflectionHelpers.setStaticField(FinAppClient.class, "initSuccess", false);
    }

    /** The about screen of the applet that [started] opens. */
    private TextView aboutStatement(Intent started, String appId) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends FinAppHomeActivity> slot =
            (Class<? extends FinAppHomeActivity>) Class.forName(started.getComponent().getClassName());
        ActivityController<? extends FinAppHomeActivity> applet = Robolectric.buildActivity(slot, started).setup();
        applets.add(applet);
        MoreMenuHelper.goToAboutPage(applet.get(), appId);
        Activity about = Robolectric.buildActivity(AboutAppletActivity.class,
            shadowOf(applet.get()).getNextStartedActivity()).setup().get();
        return about.findViewById(R.id.tvPrivacyStatement);
    }

    @Test
    public void aboutShowsTheDefaultPrivacyTipOfAnOnlineApplet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FinClipHelper.getInstance().initSdk(app, false);
        // tests begin behind the SDK key check: the state that a passing init leaves
        ReflectionHelpers.setStaticField(FinAppClient.class, "initSuccess", true);

        FinAppClient.INSTANCE.getAppletApiManager().startApplet(app, "web", null);
        CharSequence statement = aboutStatement(shadowOf(app).getNextStartedActivity(), "web").getText();
        assertEquals(app.getString(R.string.fat_about_privacy_default_tips), statement.toString());
        Spanned spanned = (Spanned) statement;
        ClickableSpan[] links = spanned.getSpans(0, statement.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals(app.getString(R.string.fin_applet_complaint),
            statement.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());

        FinClipHelper.getInstance().startApplet2(app, "demo", new HashMap<>(), true);
        assertEquals(View.GONE, aboutStatement(shadowOf(app).getNextStartedActivity(), "demo").getVisibility());
    }
}
