/*
 * Builds WebViewActivity directly from an app id and a URL, then inspects it through Robolectric's
 * ShadowWebView. The first test takes the object registered as the FinChatJSCore JavaScript
 * interface and calls its invokeHandler by reflection, as page script would. It then reads the
 * script that the view evaluated last to see the callback. The other tests check how the dark
 * theme changes the loaded URL, and that back press finishes the screen when both static config
 * fields are null. Each test restores the shared static state it changed in a finally block, and
 * findWebView searches the decor view tree for the page view.
 */
package com.syvonix.lib.applet.modules.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.FinClipHelper;
import com.syvonix.lib.applet.api.BaseApi;
import com.syvonix.lib.applet.client.FinAppClient;
import com.syvonix.lib.applet.client.FinAppConfig;
import com.syvonix.lib.applet.interfaces.ICallback;
import com.syvonix.lib.applet.main.AppletConfig;
import com.syvonix.lib.applet.main.FinAppEnv;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * A page in the applet's web-view screen calls an API through the page bridge (FinChatJSCore.invokeHandler): the call
 * reaches the host's registered web API and its result goes back to the page's callback with "name:ok"; a name
 * that nothing registered gets no answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class WebViewApiCallTest {
    @Test
    public void pageCallReachesTheRegisteredWebApiAndItsCallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FinClipHelper.getInstance().initSdk(app, false);
        List<String> calls = new ArrayList<>();
        // Registered on the shared extension web API manager. The BaseApi is called only for the
        // names that apis() returns.
        FinAppClient.INSTANCE.getExtensionWebApiManager().registerApi(new BaseApi((Context) app) {
            @Override
            public String[] apis() {
                return new String[] {"hostEcho"};
            }

            @Override
            public void invoke(String event, JSONObject param, ICallback callback) {
                // Records the event name followed by the text, so "hostEcho" with "hi" gives
                // "hostEchohi". The unregistered call must add nothing.
                calls.add(event + param.optString("text"));
                JSONObject result = new JSONObject();
                try {
                    // JSONObject.put throws the checked JSONException, which invoke cannot
                    // declare, so it is rethrown as an unchecked exception.
                    result.put("text", param.optString("text"));
                } catch (org.json.JSONException e) {
                    throw new IllegalStateException(e);
                }
                callback.onSuccess(result);
            }
        });

        Intent intent = new Intent(app, WebViewActivity.class).putExtra("EXTRA_APP_ID", "demo")
            .putExtra("url", "https://applet.example/page.html");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = findWebView(activity.getWindow().getDecorView());
        assertNotNull(webView);
        ShadowWebView shadow = shadowOf(webView);
        // The page bridge object that the activity registered with the view, which Robolectric
        // keeps under its JavaScript name.
        Object core = shadow.getJavascriptInterface("FinChatJSCore");
        // invokeHandler takes the API name, the JSON parameters and the callback id, all as
        // strings. setAccessible allows the call whatever the method's access level is.
        Method invoke = core.getClass().getDeclaredMethod("invokeHandler", String.class, String.class, String.class);
        invoke.setAccessible(true);

        // Callback id "7" comes back as the first argument of the evaluated script.
        invoke.invoke(core, "hostEcho", "{\"text\":\"hi\"}", "7");
        invoke.invoke(core, "notRegistered", "{}", "8");
        // Runs the main-looper tasks, so that any result posted back to the main thread is
        // evaluated before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("hostEchohi"), calls);
        // Only the last evaluated script is checked. The assertion holds only if the call with id
        // 8 evaluated no script after the answer to id 7.
        String script = shadow.getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("FinChatJSBridge.webInvokeCallbackHandler(7,"));
        // Cuts out the JSON between the first comma and the closing parenthesis:
        // "FinChatJSBridge.webInvokeCallbackHandler(7,{...})" leaves "{...}".
        JSONObject result = new JSONObject(script.substring(script.indexOf(',') + 1, script.length() - 1));
        assertEquals("hi", result.getString("text"));
        // errMsg is the API name plus ":ok", added next to the "text" field that the BaseApi
        // returned.
        assertEquals("hostEcho:ok", result.getString("errMsg"));
    }

    @Test
    public void darkModeAddsTheThemeAndKeepsTheQueryAsGiven() {
        Application app = RuntimeEnvironment.getApplication();
        FinClipHelper.getInstance().initSdk(app, false);
        FinAppConfig.UIConfig ui = AppletConfig.getUiConfig();
        // The UI config is shared static state, so the old theme style is saved here and restored
        // in finally for later tests.
        int themeStyle = ui.getThemeStyle();
        ui.setThemeStyle(FinAppConfig.UIConfig.THEME_STYLE_DARK);
        try {
            Intent intent = new Intent(app, WebViewActivity.class).putExtra("EXTRA_APP_ID", "demo")
                .putExtra("url", "https://applet.example/page.html?q=a+b%26c");
            WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

            // The query "q=a+b%26c" stays encoded exactly as given. theme=dark is appended with
            // "&" because the URL already has a query.
            assertEquals("https://applet.example/page.html?q=a+b%26c&theme=dark",
                shadowOf(findWebView(activity.getWindow().getDecorView())).getLastLoadedUrl());
        } finally {
            ui.setThemeStyle(themeStyle);
        }
    }

    @Test
    public void backWithoutAnAppletConfigClosesTheScreen() {
        // Saves both static config fields so they can be restored; nulling both leaves the
        // activity with no applet config.
        Object clientConfig = ReflectionHelpers.getStaticField(FinAppClient.class, "finAppConfig");
        Object appletConfig = ReflectionHelpers.getStaticField(FinAppEnv.class, "finAppConfigInternal");
        ReflectionHelpers.setStaticField(FinAppClient.class, "finAppConfig", null);
        ReflectionHelpers.setStaticField(FinAppEnv.class, "finAppConfigInternal", null);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("EXTRA_APP_ID", "demo").putExtra("url", "https://applet.example/page.html");
            WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

            // Back press must still finish the screen when no config is present.
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        } finally {
            ReflectionHelpers.setStaticField(FinAppClient.class, "finAppConfig", clientConfig);
            ReflectionHelpers.setStaticField(FinAppEnv.class, "finAppConfigInternal", appletConfig);
        }
    }

    /**
     * Depth-first search of the view tree. It returns the first WebView found in child order, or
     * null when there is none.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
