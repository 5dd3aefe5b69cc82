package com.huawei.fastapp.app.management.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.fastapp.AlertDialogBuilder;
import com.huawei.fastapp.MainThreadPoster;
import com.huawei.fastapp.PrivacyAdapter;
import com.huawei.fastapp.DeviceUtils3;
import com.huawei.fastapp.R;
import com.huawei.fastapp.RegionProvider;
import com.huawei.fastapp.app.protocol.AgrAttrJavaScriptInterfaceImpl;
import com.huawei.fastapp.app.protocol.CheckMoreInterface;
import com.huawei.fastapp.app.utils.ActivityUtils;
import com.huawei.fastapp.app.utils.FileUtil;
import com.huawei.fastapp.app.utils.ScreenUtils;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.Logger2;
import com.huawei.secure.android.common.webview.SafeWebSettings;

import java.io.File;
import java.io.IOException;

/**
 * 显示从本地压缩包解压出的隐私声明页面
 */
public class OOBEPrivacyAdapter extends PrivacyAdapter {
    private static final String TAG = "OOBEPrivacyActivity";

    /**
     * Asset path of the statement zip, unpacked under the cache directory in "OobeStatement".
     */
    private static final String ZIP_ASSET_PATH = "oobe/oobe-statement.zip";

    /**
     * Fallback page used when no file exists for the current region.
     */
    private static final String PRIVACY_FILE_NAME = "privacy-statement.htm";

    private static final int PROGRESS_COMPLETE = 100;

    private WebView webView;

    private ProgressBar progressBar;

    /**
     * Made visible at the end of onCreate.
     */
    private View bottomPadding;

    /**
     * OOBE type
     *
     * @param activity activity
     */
    public OOBEPrivacyAdapter(Activity activity) {
        super(PrivacyType.PRIVACY_TYPE_OOBE, activity);
    }

    /**
     * Every navigation is cancelled and its URL shown in a dialog. Load errors are only logged; no
     * error view is shown.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            showUrlDialog(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger2.info("WEBVIEW onPageFinished");
            progressBar.setProgress(0);
            Logger2.info("WEBVIEW onPageFinished showWebView");
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Logger2.info("WEBVIEW onReceivedError");
        }
    };

    /**
     * Puts the URL into the inflated dialog layout and shows it with only an OK-style button,
     * whose text comes from R.string.upgrade_error_btn.
     */
    private void showUrlDialog(String url) {
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.fastapp_oobe_url_dialog, null);
        LinearLayout linearLayout = IntentUtils.cast(layout, LinearLayout.class, true);
        if (linearLayout != null) {
            TextView urlText = (TextView) linearLayout.findViewById(R.id.tv_oobe_privacy_url);
            if (urlText != null) {
                urlText.setText(url);
            }
        }
        String okText = getActivity().getResources().getString(R.string.upgrade_error_btn);
        AlertDialogBuilder builder = new AlertDialogBuilder();
        builder.show(getActivity(), null, null, linearLayout, okText, null);
    }

    private String getPrivacyUrl() {
        return resolvePrivacyUrl();
    }

    private String resolvePrivacyUrl() {
        Activity activity = getActivity();
        if (activity == null) {
            return "";
        }

        String unpackPath;
        try {
            unpackPath = new File(activity.getCacheDir(), "OobeStatement").getCanonicalPath();
        } catch (IOException e) {
            Logger2.error(TAG, "getCanonicalPath throw ");
            return "";
        }
        File privacyZip = FileUtil.unzipAsset(ZIP_ASSET_PATH, unpackPath, activity, true);
        if (privacyZip != null && privacyZip.exists()) {
            String privacyPath = unpackPath + "/cn/";
            String regionName = "privacy-statement-" + RegionProvider.getRegion(activity) + ".htm";
            String privacyRegionUrl = privacyPath + regionName;
            Logger2.debug(TAG, "privacyRegionUrl" + ": " + privacyRegionUrl);
            File privacyRegionFile = new File(privacyRegionUrl);
            if (!privacyRegionFile.exists()) {
                Logger2.info(TAG, regionName + " region not found, use default. productCountry:"
                    + DeviceUtils3.getProductRegion());

                // 默认使用privacy-statement.htm
                privacyRegionUrl = privacyPath + PRIVACY_FILE_NAME;
            }
            String finalPrivacyUrl = "file://" + privacyRegionUrl;
            Logger2.debug(TAG, "finalPrivacyUrl:" + finalPrivacyUrl);
            return finalPrivacyUrl;
        }
        Logger2.error(TAG, "zip failed");
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            String extraChannel = intent.getStringExtra("channel");
            Logger2.info("extraChannel:" + extraChannel);
        }
        progressBar = (ProgressBar) getActivity().findViewById(R.id.webview_progressbar_oobe);
        progressBar.setVisibility(View.VISIBLE);
        webView = (WebView) getActivity().findViewById(R.id.uri_webview);
        bottomPadding = getActivity().findViewById(R.id.vBottomPadding);
        SafeWebSettings.initWebviewAndSettings(webView);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.setWebViewClient(webViewClient);
        // Consuming long presses suppresses text selection and the context menu in the statement
        // page.
        webView.setLongClickable(false);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == PROGRESS_COMPLETE) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        if (IntentUtils.isDarkMode(getActivity())) {
            webView.setBackgroundColor(Color.BLACK);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new CheckMoreInterface(), "checkMore");
        webView.addJavascriptInterface(new AgrAttrJavaScriptInterfaceImpl(getActivity()), "agrattr");
        bottomPadding.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        View layout = getActivity().findViewById(R.id.oobe_policy_layout);
        if (layout != null) {
            layout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            if (isVisible && webView != null) {
                webView.loadUrl(getPrivacyUrl());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    protected void onStop() {
    }

    @Override
    protected void onDestroy() {
        View layout = getActivity().findViewById(R.id.oobe_policy_layout);
        ActionBar dstBar = getActivity().getActionBar();
        if (dstBar != null) {
            dstBar.setDisplayShowHomeEnabled(false);
            dstBar.setDisplayHomeAsUpEnabled(false);
            dstBar.setDisplayShowTitleEnabled(false);
        }
        if (layout != null && layout.getVisibility() == View.VISIBLE) {
            ScreenUtils.applyImmersive(getActivity().getWindow());
            MainThreadPoster.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && !ActivityUtils.isFinishingOrDestroyed(getActivity())) {
                        ScreenUtils.applyImmersive(getActivity().getWindow());
                    }
                }
            }, 100L);
        }
    }
}
