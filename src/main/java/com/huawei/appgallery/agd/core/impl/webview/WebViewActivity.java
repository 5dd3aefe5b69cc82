package com.huawei.appgallery.agd.core.impl.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.weex.R;
import com.huawei.appgallery.agd.core.impl.log.CoreLog;
import com.huawei.secure.android.common.intent.SafeIntent;

/**
 * The ad's web page (NativeAdImpl.openWebPage: the AGD platform's ads open here, the PPS ones in
 * NativePpsWebViewActivity): a back button over a web view that loads the intent's
 * INTENT_KEY_WEB_URL. The web view sits in the root container, which subclasses add their views
 * to in bindView; a subclass that gives a JS object (getJsObject) has it under getJsObjectName for
 * the page's scripts. The back button goes back in the page's history first.
 */
public class WebViewActivity extends Activity {
    private static final String TAG = "WebViewActivity";

    protected WebView mWebview;

    protected ImageView imgBack;

    private boolean nativePPS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = createContentView();
        setContentView(root);
        bindView(root);
        checkDarkTheme();
        String url = getIntent().getStringExtra("INTENT_KEY_WEB_URL");
        if (TextUtils.isEmpty(url)) {
            CoreLog.w(TAG, "no url to open");
            finish();
            return;
        }
        mWebview.loadUrl(url);
    }

    private View createContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView back = new ImageView(this);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        root.addView(back, new LinearLayout.LayoutParams(size, size));
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.agd_webview_root_container);
        container.addView(new WebView(this), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public SafeIntent getIntent() {
        return new SafeIntent(super.getIntent());
    }

    /**
     * Set by NativePpsWebViewActivity before its view is bound: the page is a PPS ad's.
     */
    public void setNativePPS(boolean nativePPS) {
        this.nativePPS = nativePPS;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void bindView(View view) {
        ViewGroup container = view.findViewById(R.id.agd_webview_root_container);
        mWebview = (WebView) container.getChildAt(0);
        imgBack = (ImageView) ((ViewGroup) view).getChildAt(0);
        imgBack.setOnClickListener(v -> onBackPressed());
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.setWebViewClient(new WebViewClient());
        Object jsObject = getJsObject();
        if (jsObject != null && !TextUtils.isEmpty(getJsObjectName())) {
            mWebview.addJavascriptInterface(jsObject, getJsObjectName());
        }
    }

    public boolean isDarkTheme() {
        return (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
            == Configuration.UI_MODE_NIGHT_YES;
    }

    public void checkDarkTheme() {
        imgBack.setImageResource(isDarkTheme() ? R.drawable.agd_webview_back_dark : R.drawable.agd_webview_back);
    }

    public Object getJsObject() {
        return null;
    }

    public String getJsObjectName() {
        return null;
    }

    @Override
    public void onBackPressed() {
        if (mWebview != null && mWebview.canGoBack()) {
            mWebview.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mWebview != null) {
            mWebview.destroy();
        }
        super.onDestroy();
    }
}
