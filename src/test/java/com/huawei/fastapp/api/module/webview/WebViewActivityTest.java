/*
 * Starts WebViewActivity with Robolectric from an intent carrying EXTRA_URL, runs it through setup
 * and an idle main looper, then searches the window's view tree for its WebView. It checks,
 * through the WebView's shadow, that the exact URL from the intent was loaded.
 */
package com.huawei.fastapp.api.module.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.app.ShellTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The page that system.webview's loadUrl opens: WebViewActivity, started with the intent WebViewModule builds,
 * loads the script's url into its web view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.webviewactivitytest")
public class WebViewActivityTest {
    @Test
    public void showsTheRequestedPage() throws Exception {
        Application app = ShellTests.initApp();
        Intent intent = new Intent(app, WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_URL, "https://news.example/today");
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent);
        // the AppCompat theme that the manifest is to give it (requested; the page sets its own action bar)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        WebViewActivity page = controller.setup().get();
        // Work that the activity posts during creation runs before the view tree is searched.
        ShadowLooper.idleMainLooper();

        WebView web = findWebView(page.getWindow().getDecorView());
        assertNotNull(web);
        // getLastLoadedUrl records the last loadUrl call, so any redirect or rewrite of the URL by
        // the page would fail this check.
        assertEquals("https://news.example/today", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * A depth-first search in child order returns the first WebView it meets, or null when the
     * tree holds none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
