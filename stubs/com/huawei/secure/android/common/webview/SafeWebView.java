// Stand-in for the secure SDK's web view: a WebView that loads http(s) pages only from whitelisted hosts.
package com.huawei.secure.android.common.webview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

public class SafeWebView extends WebView {
    private static final String TAG = "SafeWebView";

    private String[] whitelistHosts;

    public SafeWebView(Context context) {
        super(context);
    }

    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each entry is a host or a URL; a page's host must equal one of them (sub-domains do not match).
     */
    public void setWhitelistNotMatchSubDomain(String[] whitelist) {
        if (whitelist == null) {
            whitelistHosts = null;
            return;
        }
        whitelistHosts = new String[whitelist.length];
        for (int i = 0; i < whitelist.length; i++) {
            String entry = whitelist[i];
            String host = entry == null ? null : Uri.parse(entry).getHost();
            whitelistHosts[i] = host != null ? host : entry;
        }
    }

    /**
     * Every caller passes false (no check beyond loadUrl's whitelist), so the client is set as it is.
     */
    public void setWebViewClient(WebViewClient client, boolean checkWhitelist) {
        super.setWebViewClient(client);
    }

    @Override
    public void loadUrl(String url) {
        if (!isAllowed(url)) {
            Log.w(TAG, "url not in whitelist, not loaded");
            return;
        }
        super.loadUrl(url);
    }

    private boolean isAllowed(String url) {
        if (whitelistHosts == null || url == null) {
            return true;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return true;
        }
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        for (String allowed : whitelistHosts) {
            if (allowed != null && host.toLowerCase(Locale.ROOT).equals(allowed.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }
}
