/*
 * Activity proxy that opens the url passed under the "url" intent extra in a web view with
 * JavaScript enabled. onCreate sets the layout, binds the web view and its client, reads the url
 * and then posts the load to the UI thread. There, a url rejected by UrlSafetyChecker is logged
 * and not loaded. The client lets checked urls load in place, hands mailto: links to an external
 * app and blocks everything else; Back steps through web history before finishing.
 */
package com.huawei.ascf.framework.capability;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ActivityUtil;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.framework.app.page.web.AscfWebView;
import com.huawei.ascf.framework.control.container.proxy.ActivityProxy;
import com.huawei.fastapp.UrlSafetyChecker;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * 原生调用h5的界面
 */
public class AscfWebViewActivity extends ActivityProxy {
    private static final String TAG = "AscfWebViewActivity";
    public static final String URL = "url";
    private AscfWebView mAscfWebView;

    private String mUrl;
    private static final String EMAIL_TAG = "mailto:";

    public AscfWebViewActivity(Activity activity) {
        super(activity);
    }

    private void getIntentData() {
        mUrl = getIntent().getStringExtra(URL);
    }

    private void initView() {
        mAscfWebView = (AscfWebView) findViewById(1896546561);
        mAscfWebView.getSettings().setJavaScriptEnabled(true);
        mAscfWebView.setWebViewClient(new AscfWebViewClient(this));
    }

    private void loadView() {
        ThreadUtil.runOnUiThread(() -> {
            if (!UrlSafetyChecker.isSafeUrl(mUrl)) {
                AscfTrace.e(TAG, "url is not safe", false);
                return;
            }
            mAscfWebView.loadUrl(mUrl);
        });
    }

    @Override
    public void onBackPressed() {
        if (mAscfWebView != null && mAscfWebView.canGoBack()) {
            mAscfWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(1896743057);
        // initView must run before loadView, because the posted load uses mAscfWebView.
        initView();
        getIntentData();
        loadView();
    }

    private static class AscfWebViewClient extends WebViewClient {
        /**
         * A weak reference, so the client held by the web view does not keep the activity alive.
         */
        private Reference<AscfWebViewActivity> activityRef;

        public AscfWebViewClient(AscfWebViewActivity ascfWebViewActivity) {
            activityRef = new WeakReference<>(ascfWebViewActivity);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The final return true blocks every url that fails the check, including mailto: links
            // after they are handed to the external app.
            ActivityProxy activity = activityRef.get();
            // 获取不到activity实例时，拦截该url的加载
            if (activity == null) {
                AscfTrace.e(TAG, "activity is null", false);
                return true;
            } else if (UrlSafetyChecker.isSafeUrl(url)) {
                // Checked urls go to the default implementation, which leaves loading to the web
                // view itself.
                return super.shouldOverrideUrlLoading(view, url);
            } else if (url.startsWith(EMAIL_TAG)) {
                // 当地址以mailto:协议开头时，启动邮件客户端
                Intent email = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                ActivityUtil.startActivity(activity.getActivity(), email);
            }
            // 其他的URL拦截，不在WebView中加载
            return true;
        }
    }
}
