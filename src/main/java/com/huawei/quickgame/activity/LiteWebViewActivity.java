/*
 * Hosts a full-screen LiteWebView and loads the page named by the launching intent's "url" extra.
 * If the extra can't be read or is empty, it logs the problem and leaves the page unloaded.
 */
package com.huawei.quickgame.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.qgplayablelitesdk.view.LiteWebView;

public class LiteWebViewActivity extends ComponentActivity {

    public static final String TAG = "LiteWebViewActivity";

    public LiteWebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is added before the URL is checked, so when the URL is rejected the activity
        // still shows an empty web view rather than finishing.
        webView = new LiteWebView(getApplicationContext());
        addContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        String gameUrl;
        try {
            gameUrl = getIntent().getStringExtra("url");
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "getStringExtra of url failed");
            return;
        }
        if (TextUtils.isEmpty(gameUrl)) {
            FastLogUtils.eF(TAG, "gameUrl is null");
            return;
        }
        if (gameUrl.startsWith("http")
                || gameUrl.startsWith("hap")) {
            FastLogUtils.eF(TAG, "gameUrl schema is invalid");
            return;
        }
        webView.loadUrl(gameUrl);
    }

}
