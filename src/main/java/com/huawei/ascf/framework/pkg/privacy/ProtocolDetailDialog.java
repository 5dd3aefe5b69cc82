/*
 * Bottom sheet that shows a protocol page in a WebView. bindContent sets the content container to
 * 90% of the screen height, wires the close button and starts loading the "url" argument. 100 ms
 * later, on the main looper, the WebView is created, configured and pointed at the URL if
 * UrlSafetyChecker accepts it. The WebView joins the container only when a page finishes, with a
 * fade-in, while the two client classes drive the progress bar. onDestroyView stops, detaches and
 * destroys it.
 */
package com.huawei.ascf.framework.pkg.privacy;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.fastapp.UrlSafetyChecker;
import com.huawei.fastapp.WebViewHelper;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;

/**
 * 协议详情弹框
 */
public class ProtocolDetailDialog extends BaseBottomSheetDialogFragment {
    /**
     * Null until createWebView succeeds, and null again after onDestroyView.
     */
    private WebView webView;
    private HwImageView closeButton;
    private HwProgressBar progressBar;
    private FrameLayout contentContainer;

    private void onNavigateBack(View view) {
        // When there is no WebView, for example because the URL was refused, the close button
        // simply dismisses.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            dismiss();
        }
    }

    @Override
    protected void onThemeChanged() {
        super.applyNightMode();
        // 字体缩放
        WebViewTextZoomHelper.setupDialogWebView(webView, 100, 2.0f);
        bottomLayout.setBackgroundResource(R.drawable.ascf_common_dialog_popup_background_white);
        closeButton.setImageResource(R.drawable.ascf_protocol_detail_dialog_close_default_image);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (webView != null) {
            // The clients are cleared before destroy so that late page or progress callbacks do
            // not reach this dismissed dialog. The WebView is removed from its parent before
            // destroy, and the field is nulled so that onNavigateBack falls back to dismiss.
            webView.stopLoading();

            // 移除 WebViewClient 和 WebChromeClient
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);

            // 主动解除父子关系
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }

            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void bindContent(View view) {
        // Setting 0 first removes any existing background before the white popup drawable is
        // applied.
        bottomLayout.setBackgroundResource(0);
        bottomLayout.setBackgroundResource(R.drawable.ascf_common_dialog_popup_background_white);
        contentContainer = view.findViewById(R.id.webview_container);
        progressBar = view.findViewById(R.id.hw_progress_bar);

        closeButton = view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(this::onNavigateBack);

        // 根据屏幕高度设置弹窗高度为90%
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int heightPixels = dm.heightPixels;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
        // Example: a display 2400 pixels high gives a container height of 2160 pixels, and the
        // cast drops any fraction.
        layoutParams.height = (int) (heightPixels * 0.9);
        contentContainer.setLayoutParams(layoutParams);

        closeButton.setVisibility(View.VISIBLE);

        startLoadingUrl();
    }

    private void startLoadingUrl() {
        // The URL comes from the fragment arguments, which openProtocolDetail fills, so it is
        // still available if the system recreates the fragment.
        String url = getArguments().getString("url");
        progressBar.setVisibility(View.VISIBLE);
        // Loading starts 100 ms after the view is bound, with the progress bar already visible.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            loadPageSafely(url);
        }, 100);
    }

    private class CustomWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // onPageFinished can fire more than once, for example after goBack, so the WebView is
            // first removed from its current parent. addView throws if the child already has a
            // parent.
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            contentContainer.addView(webView, layoutParams);
            // 添加渐显动画
            if (webView != null) {
                webView.setAlpha(0f);
                webView.animate()
                        .alpha(1f)
                        .setDuration(100)
                        .start();
            }
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    private class CustomWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
                // At 100 the bar hides, even before onPageFinished runs.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    private void createWebView(String url) {
        // 校验URL有效性
        if (!UrlSafetyChecker.isSafeUrl(url)) {
            AscfTrace.w("ProtocolDetailDialog", "can not load http url");
            return;
        }
        // requireContext throws if the fragment is no longer attached; loadPageSafely catches and
        // logs that.
        webView = new WebView(requireContext());
        configureWebView(webView);
        webView.setWebViewClient(new CustomWebViewClient());
        webView.setWebChromeClient(new CustomWebChromeClient());
        webView.loadUrl(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(WebView webView) {
        WebViewHelper.setupWebView(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);    // 启用JavaScript
        settings.setDomStorageEnabled(true);    // 启用DOM存储
        settings.setDatabaseEnabled(true);      // 启用数据库存储
        settings.setAllowContentAccess(false);  // 禁止访问内容提供者
        settings.setGeolocationEnabled(false);  // 禁止定位功能
        settings.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置默认缓存策略
        settings.setLoadWithOverviewMode(true); // 设置概览模式加载页面
        settings.setUseWideViewPort(true);      // 设置使用宽视图端口
        settings.setBuiltInZoomControls(false);  // 禁用内置缩放
        settings.setDisplayZoomControls(false); // 隐藏缩放控件
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null); // 设置硬件加速
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW); // 禁止混合内容加载
        settings.setSaveFormData(false);        // 禁止保存表单数据
        // The zoom is fixed at 100 percent before WebViewTextZoomHelper applies its own setup.
        settings.setTextZoom(100);
        // 字体缩放
        WebViewTextZoomHelper.setupDialogWebView(webView, 100, 2.0f);
    }

    private void loadPageSafely(String url) {
        // Any exception while creating or configuring the WebView is logged here instead of
        // escaping the Handler callback.
        try {
            createWebView(url);
        } catch (Exception e) {
            AscfTrace.e("ProtocolDetailDialog", "createWebView fail", e);
        }
    }

}
