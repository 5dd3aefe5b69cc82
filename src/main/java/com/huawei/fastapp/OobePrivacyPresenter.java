/*
 * Shows the privacy statement during device setup from an HTML file unpacked out of the oobe
 * statement zip. onCreate sets up the progress bar and a SafeWebView with two JavaScript bridges.
 * Each time the window gains focus, the container is shown and the page is reloaded from
 * buildPrivacyUrl. That method unpacks the zip into the cache directory and picks a
 * language-specific file, falling back to a default. The loading flag is shared by the page client
 * and the chrome client to decide when the progress bar is visible.
 */
package com.huawei.fastapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.huawei.fastapp.app.protocol.AgrAttrJavaScriptInterfaceImpl;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.secure.android.common.webview.SafeWebSettings;
import com.huawei.secure.android.common.webview.SafeWebView;

import java.io.File;
import java.io.IOException;

public class OobePrivacyPresenter extends PrivacyAdapter {

    public static final String TAG = "OOBEPrivacyActivity";

    public static final String OOBE_STATEMENT_ZIP = "oobe/oobe-statement.zip";
    public static final String PRIVACY_STATEMENT_FILE = "privacy-statement.htm";

    public SafeWebView webView;

    public ProgressBar progressBar;

    public View contentView;

    /**
     * True from page start until page finish; onProgressChanged shows progress only while it is
     * true.
     */
    public boolean loading = true;

    /**
     * Upper end of the WebView progress range, which runs from 0 to 100.
     */
    public static final int PROGRESS_COMPLETE = 100;

    public WebViewClient pageClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true for every URL keeps the WebView on the loaded statement, so links do
            // not navigate.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, final Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loading = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loading = false;
            // Reset after finishing so the next load starts the bar from zero.
            progressBar.setProgress(0);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    };

    public OobePrivacyPresenter(Activity activity) {
        super(PrivacyType.PRIVACY_TYPE_OOBE, activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            String extraChannel = new SafeIntent(intent).getStringExtra("channel");
            new StringBuilder().append("extraChannel:").append(extraChannel);
        }
        // These views must already be in the activity's layout; if findViewById returns null, the
        // calls below throw.
        progressBar = getActivity().findViewById(R.id.progress_bar_privacy);
        progressBar.setVisibility(View.VISIBLE);
        webView = getActivity().findViewById(R.id.webview_privacy);
        contentView = getActivity().findViewById(R.id.activity_protocol_webview_content);
        SafeWebSettings.initWebviewAndSettings(webView);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.setWebViewClient(pageClient);
        webView.setLongClickable(false);
        // Consuming long clicks stops the WebView's own long-press handling on the statement.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 服务器请求加载web完成。
                if (newProgress != PROGRESS_COMPLETE && loading) {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // Dark theme gets an opaque black background; otherwise the bg color resource is used.
        if (ActivityUtils.isDarkThemeActive(getActivity())) {
            webView.setBackgroundColor(0xFF000000);
        } else {
            webView.setBackgroundColor(getActivity().getResources().getColor(R.color.bg));
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // The page's scripts reach these bridges as checkMore and agrattr; JavaScript is enabled
        // just before so they are usable.
        webView.addJavascriptInterface(new AgreementJsBridge(), "checkMore");
        webView.addJavascriptInterface(new AgrAttrJavaScriptInterfaceImpl(getActivity()), "agrattr");
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        // No menu item is handled here.
        return false;
    }

    @Override
    public void onStart() {
        // The action bar, if any, shows no home, up or title. When the container is visible,
        // immersive mode is applied now and again after 100 ms. The delayed pass is skipped if the
        // activity is gone or invalid.
        View mContainer = getActivity().findViewById(R.id.protocol_webview_container);
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        if (mContainer != null && mContainer.getVisibility() == View.VISIBLE) {
            com.huawei.fastapp.app.utils.ScreenUtils.applyImmersive(getActivity().getWindow());
            ThreadUtils.runDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || AppDetailNavigator.isActivityInvalid(getActivity())) {
                        return;
                    }
                    com.huawei.fastapp.app.utils.ScreenUtils.applyImmersive(getActivity().getWindow());
                }
            }, 100L);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        View mContainer = getActivity().findViewById(R.id.protocol_webview_container);
        if (mContainer == null) {
            return;
        }
        // Losing focus hides the container. Every gain shows it and reloads the page, which
        // unpacks the zip again through buildPrivacyUrl.
        mContainer.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        if (hasFocus && webView != null) {
            String oobeUrl = getPrivacyUrl();
            webView.loadUrl(oobeUrl);
        }
    }

    public final String getPrivacyUrl() {
        return buildPrivacyUrl();
    }

    /**
     * Returns an empty string when there is no activity, when resolving the cache path or
     * unpacking throws IOException, or when unpacking gives no existing file.
     */
    public final String buildPrivacyUrl() {
        String result = "";
        Activity activity = getActivity();
        if (activity == null) {
            return result;
        }
        File unzipFile = null;
        File file = null;
        String oobeStatementPath;
        try {
            oobeStatementPath = new File(activity.getCacheDir(), "OobeStatement").getCanonicalPath();
            file = new File(oobeStatementPath);
            unzipFile = UnzipUtils.unzipSource(OOBE_STATEMENT_ZIP, oobeStatementPath, activity, true);
        } catch (IOException e) {
            return result;
        }
        if (unzipFile != null && unzipFile.exists()) {
            // Always looks in the cn subfolder. For language code en, the candidate is
            // <cache>/OobeStatement/cn/privacy-statement-en.htm.
            String privacyRegionDir = file + "/cn/";
            String privacyFileName = "privacy-statement-" + LanguageMapper.getLanguageCode(activity) + ".htm";
            String privacyRegionUrl = privacyRegionDir + privacyFileName;
            new StringBuilder().append("privacyRegionUrl: ").append(privacyRegionUrl);

            // A missing language file falls back to privacy-statement.htm in the same folder.
            if (!new File(privacyRegionUrl).exists()) {
                new StringBuilder().append("").append(privacyFileName)
                        .append(" region not found, use default. productCountry:")
                        .append(FastAppConfigHolder.INSTANCE.getLocale());
                privacyRegionUrl = privacyRegionDir + PRIVACY_STATEMENT_FILE;
            }

            result = "file://" + privacyRegionUrl;
            new StringBuilder().append("finalPrivacyUrl:").append(result);
        }

        return result;
    }
}
