/*
 * Shows a single http or https page, given in the load_url_key extra, in a WebView with file,
 * content, geolocation and JavaScript access turned off. onCreate finishes the activity instead of
 * loading in three cases: the layout fails to inflate, the extra is missing, or the URL is neither
 * http nor https.
 */
package com.huawei.fastapp.app.utils.webview;

import android.app.Activity;
import android.os.Bundle;
import android.view.InflateException;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.fastapp.R;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.secure.android.common.util.UrlUtil;

public class WebViewActivity extends Activity {
    public static final String TAG = "WebViewActivity";

    public static final String EXTRA_LOAD_URL = "load_url_key";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawableResource(R.color.webview_background);
        StatusBarColorUtil.changeStatusBarColor(this, R.color.transparent, R.color.transparent);

        try {
            // The layout hosts the WebView. If inflating it throws InflateException, the activity
            // closes at once, before any intent data is read.
            setContentView(R.layout.activity_webview);
        } catch (InflateException e) {
            FastLogUtils.eF(TAG, "Inflate webView throw Exception finish");
            finish();
            return;
        }

        String url = new SafeIntent(getIntent()).getStringExtra(EXTRA_LOAD_URL);
        new StringBuilder().append("url: ").append(url);
        // A missing extra ends the activity before the WebView is touched.
        if (url == null) {
            FastLogUtils.iF(TAG, "url is null");
            finish();
            return;
        }
        WebView webView = findViewById(R.id.webView);
        // 禁止file://协议
        webView.getSettings().setAllowFileAccess(false);
        // 禁止content://协议
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setGeolocationEnabled(false);
        webView.getSettings().setJavaScriptEnabled(false);
        // With a plain WebViewClient, links the page follows load inside this WebView instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        // The scheme is checked after the settings are applied and before loading. Both http and
        // https URLs pass; anything else closes the activity.
        if (!UrlUtil.isHttpsUrl(url) && !UrlUtil.isHttpUrl(url)) {
            FastLogUtils.iF(TAG, "url is not https");
            finish();
            return;
        }
        webView.loadUrl(url);
    }
}
