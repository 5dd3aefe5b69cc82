package com.huawei.fastapp.app.management.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.fastapp.AgreementJsBridge;
import com.huawei.fastapp.AgreementUrlHelper;
import com.huawei.fastapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

/**
 * Agreement and privacy: the out-of-box privacy screen, started as the device's setup wizard starts it (its
 * component, with the service country), shows the privacy statement, and the page's "checkMore" script calls reach
 * AgreementJsBridge, which opens the system's data privacy centre.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.oobeprivacyactivitytest")
public class OOBEPrivacyActivityTest {
    private static final ComponentName PRIVACY_CENTRE =
        new ComponentName("com.huawei.systemmanager", "com.huawei.dataprivacycenter.MainActivity");

    /** A China-region EMUI 10 device; tests begin behind the self-signature check. */
    @Before
    public void setUp() throws Exception {
        initAfterSignCheck();
    }

    static void initAfterSignCheck() throws Exception {
        ShadowSystemProperties.override("ro.product.manufacturer", "HUAWEI");
        ShadowSystemProperties.override("ro.build.hw_emui_api_level", "21");
        ShadowSystemProperties.override("ro.product.locale.language", "zh");
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        // The process's app is initialised once, as on a device; its singletons keep that Application.
        if (com.huawei.appmarket.sdk.service.app.ApplicationWrapper.getInstance() != null) {
            return;
        }
        Method init = com.huawei.fastapp.FastApplicationBase.class.getDeclaredMethod("initAfterSignCheck");
        init.setAccessible(true);
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new ComponentName(
            RuntimeEnvironment.getApplication(), com.huawei.fastapp.distribute.service.DistributeService.class));
        init.invoke(RuntimeEnvironment.getApplication());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showsStatementAndCheckMoreOpensPrivacyCentre() {
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(),
            OOBEPrivacyActivity.class)).putExtra("extra_service_country", "CN");
        OOBEPrivacyActivity activity = Robolectric.buildActivity(OOBEPrivacyActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        // online: the statement of the service country, in the normal area; the bundled one stays hidden
        assertEquals(View.VISIBLE, activity.findViewById(R.id.normal_policy_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.protocol_webview_container).getVisibility());
        WebView page = activity.findViewById(R.id.privacy_uri_webview);
        assertEquals(AgreementUrlHelper.getPrivacyStatementUrl(activity, "CN", ""),
            shadowOf(page).getLastLoadedUrl());

        // the page's script asks checkMore.needDisplay() for its "more" link: only once the privacy centre is there
        AgreementJsBridge checkMore = (AgreementJsBridge) shadowOf(page).getJavascriptInterface("checkMore");
        assertNotNull(checkMore);
        assertFalse(checkMore.needDisplay());
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(PRIVACY_CENTRE);
        assertTrue(checkMore.needDisplay());
        // and the link calls checkMore.agreementCheckMore()
        checkMore.agreementCheckMore();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(PRIVACY_CENTRE, opened.getComponent());

        // the statement's contact links leave the page for the mail and phone apps
        WebViewClient links = shadowOf(page).getWebViewClient();
        assertTrue(links.shouldOverrideUrlLoading(page, "mailto:privacy@example.com"));
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, opened.getAction());
        assertEquals("mailto:privacy@example.com", opened.getDataString());
        assertTrue(links.shouldOverrideUrlLoading(page, "callto:4001234567"));
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, opened.getAction());
        assertEquals("tel:4001234567", opened.getDataString());
    }

    /** A picture of the statement that the page cannot load leaves the statement shown, not the error page. */
    @Test
    public void aMissingPictureLeavesTheStatementShown() {
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(),
            OOBEPrivacyActivity.class)).putExtra("extra_service_country", "CN");
        OOBEPrivacyActivity activity = Robolectric.buildActivity(OOBEPrivacyActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        WebView page = activity.findViewById(R.id.privacy_uri_webview);
        String url = shadowOf(page).getLastLoadedUrl();
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageStarted(page, url, null);
        client.onReceivedError(page, picture(Uri.parse(url).buildUpon().path("/logo.png").build()), null);
        client.onPageFinished(page, url);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.nonetLayout).getVisibility());
    }

    private static WebResourceRequest picture(Uri uri) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return uri;
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
