/*
 * Checks the webview module's loadUrl against the web domain allow list. A call for a page under
 * the allowed domain must answer success and start WebViewActivity with the URL in its intent, and
 * a page on another host must answer an error and start nothing. Started activities are read from
 * the application's shadow.
 */
package com.huawei.fastapp.api.module.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.QuickAppInfo2;
import com.huawei.fastapp.api.module.ScriptBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * system.webview as ApiRegistry registers it: loadUrl of a page in the web domains of the app's manifest opens
 * WebViewActivity on it; a page outside them is refused and nothing opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class WebViewModuleTest {
    @After
    public void tearDown() {
        QuickAppInfo2.setInstance(null);
    }

    @Test
    public void loadUrlOpensTheManifestsWebDomainsOnly() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.reader", "system.webview", WebViewModule.class, false);
        // What the manifest's "domain": {"web": ["https://news.example"]} leaves (AppConfigParser.parseDomainConfig).
        QuickAppInfo2.getInstance().setAllowAllType(QuickAppInfo2.ALLOW_NONE);
        QuickAppInfo2.getInstance().setWebDomainAllowList(Collections.singletonList("https://news.example"));
        Application app = RuntimeEnvironment.getApplication();

        script.call("loadUrl", "[\"{\\\"url\\\":\\\"https://news.example/today\\\"}\", \"cb1\"]");
        String opened = script.answer("cb1");
        assertTrue(opened, opened != null && opened.contains("load url success"));
        // getNextStartedActivity takes the intent off the shadow's list. The null check for the
        // refused call therefore covers only activities started after this point.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The URL travels in the intent under the "intent_bundle_url" extra.
        assertEquals("https://news.example/today", page.getStringExtra("intent_bundle_url"));

        script.call("loadUrl", "[\"{\\\"url\\\":\\\"https://elsewhere.example/\\\"}\", \"cb2\"]");
        String refused = script.answer("cb2");
        assertTrue(refused, refused != null && refused.contains("Url is not support"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
