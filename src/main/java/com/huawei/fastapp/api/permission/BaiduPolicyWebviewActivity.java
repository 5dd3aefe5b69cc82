/*
 * Shows a privacy policy web page in a SafeWebView, with a progress bar, a load timeout and an
 * error panel that offers a retry. onCreate sets up the action bar and views, then
 * checkNetworkAndLoad either reads the page address from a JSON config asset and loads it, or
 * shows the error panel when no network is available. When the configured page starts, the
 * WebViewClient arms a ten-second timer. The timer and the retry clicks post message codes to
 * ActivityHandler, which forwards them to handleMessage2. Links tapped inside the page are never
 * loaded in the view; they are handed to mail, dialer or viewer apps. The loadError and urlLoaded
 * flags carry state between the callbacks.
 */
package com.huawei.fastapp.api.permission;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.InflateException;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.fastapp.AssetReader;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.NetworkUtils2;
import com.huawei.fastapp.SslErrorHelper;
import com.huawei.secure.android.common.webview.SafeWebView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class BaiduPolicyWebviewActivity extends Activity implements View.OnClickListener {
    public static final String TAG = "BaiduPolicyWebviewActiv";

    /**
     * Fraction of the screen height that applyMargin uses as the target offset; on a 2000-pixel
     * screen, 0.3 gives 600 pixels before the anchor's top is subtracted.
     */
    public static final float MARGIN_RATIO = 0.3f;

    /**
     * Message codes dispatched by handleMessage2, each mapped to a single action there.
     */
    public static final int MSG_LOAD_LOCAL = 1001;

    public static final int MSG_SHOW_ERROR = 1002;

    public static final int MSG_CHECK_NETWORK = 1003;

    public static final int MSG_TIMEOUT = 1004;

    /**
     * Delay in milliseconds before the timeout task first posts MSG_TIMEOUT.
     */
    public static final long TIMEOUT_MS = 10 * 1000L;

    public static final String SCHEME_MAILTO = "mailto";

    public static final String SCHEME_CALLTO = "callto";

    /**
     * Already ends in a colon, so the number taken from a callto link is appended to it directly.
     */
    public static final String SCHEME_TEL = "tel:";

    /**
     * Assigned in initViews; every method that touches it assumes initViews has already run.
     */
    public SafeWebView webView;

    /**
     * Address of the page this screen shows; onPageStarted compares against it so only this page
     * arms the timeout, and setLocalUrl can replace it with a file URI.
     */
    public String url;

    /**
     * Replaced on each start of the configured page and cancelled on finish or timeout, so this
     * field refers to at most one live timer.
     */
    public Timer timeoutTimer;

    /**
     * Keeps every navigation out of the view, tracks the main page's timeout, and switches between
     * the web view and the error panel when a load ends.
     */
    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, final String url, Bitmap bitmap) {
            // Redirects and other pages do not restart the timer, because only an exact match with
            // url gets through.
            if (url != null && url.equals(BaiduPolicyWebviewActivity.this.url)) {
                // The previous timer is cancelled first, so a reload does not leave an earlier
                // task still posting timeouts.
                if (timeoutTimer != null) {
                    timeoutTimer.cancel();
                    timeoutTimer.purge();
                }
                timeoutTimer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer's background thread, so it only posts a message;
                        // handleTimeout then runs on the handler's thread, where views may be
                        // touched.
                        handler.sendEmptyMessage(MSG_TIMEOUT);
                    }
                };
                timeoutTimer.schedule(task, TIMEOUT_MS, 1);
                super.onPageStarted(view, url, bitmap);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Resets the progress, stops the timer and then picks the panel to show; loadError is
            // cleared here so the next load does not start with a stale error.
            progressBar.setProgress(0);
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer.purge();
            }
            if (loadError) {
                loadError = false;
                showErrorView();
            } else {
                showWebView();
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            super.onReceivedError(view, request, error);
            // Failures of sub-resources such as images are ignored; only a main-frame failure
            // marks the whole load as failed.
            if (!request.isForMainFrame()) {
                return;
            }
            // Set so that the onPageFinished call that follows keeps the error panel instead of
            // switching back to the web view.
            loadError = true;

            showErrorView();

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            SslErrorHelper.handleSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning true stops the WebView from loading the URL itself, and every path here
            // returns true, so the page never navigates within this view.
            if (url == null) {
                return true;
            }

            // The match is on the scheme at the start of the URL, so only "mailto:" links are
            // sent as mail.
            if (url.startsWith(SCHEME_MAILTO + ":")) {
                sendMail(url);
                return true;
            }

            // A callto link becomes a dial request: "callto:12345" splits into ["callto", "12345"]
            // and the dialer opens with "tel:12345"; any text after a second colon is dropped.
            if (url.contains(SCHEME_CALLTO)) {
                if (!TextUtils.isEmpty(url)) {
                    String[] contentString = url.split(":");
                    if (contentString.length > 1) {

                        Uri uri = Uri.parse(SCHEME_TEL + contentString[1]);
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        try {
                            ActivityNavigator.startActivity(BaiduPolicyWebviewActivity.this, intent);
                        } catch (ActivityNotFoundException noFoundException) {
                            //ignore
                        }
                        return true;
                    }
                }
            } else {
                // Every other link, http ones included, goes to whichever app handles ACTION_VIEW;
                // if no app handles it, the link is ignored.
                shouldLaunchExternal(url);
            }
            return true;
        }

        public final void shouldLaunchExternal(String url) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                ActivityNavigator.startActivity(BaiduPolicyWebviewActivity.this, intent);
            } catch (ActivityNotFoundException noFoundException) {
                //ignore
            }

        }
    };

    /**
     * Holds the activity weakly so queued or delayed messages do not keep a finished activity
     * reachable; a message that arrives after the activity is collected is dropped.
     */
    public static class ActivityHandler extends Handler {
        public final WeakReference<BaiduPolicyWebviewActivity> activityRef;

        public ActivityHandler(BaiduPolicyWebviewActivity activity) {
            super();
            this.activityRef = new WeakReference<BaiduPolicyWebviewActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaiduPolicyWebviewActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.handleMessage2(msg);
        }
    }

    public LinearLayout errorLayout = null;

    public TextView errorText = null;

    public ImageButton refreshButton = null;

    /**
     * Built during construction with the no-argument Handler constructor, so messages are handled
     * on the looper of the thread that creates the activity.
     */
    public final ActivityHandler handler = new ActivityHandler(this);

    /**
     * Set after the first loadUrl; from then on loadPage reloads the current page instead of
     * loading url again.
     */
    public boolean urlLoaded = false;

    public ProgressBar progressBar = null;

    /**
     * Carries a main-frame failure from onReceivedError to the following onPageFinished.
     */
    public boolean loadError = false;

    /**
     * A page that has reached 100 percent progress is left alone; otherwise the error panel is
     * requested and the timer, which repeats every millisecond after its first run, is cancelled
     * so no more MSG_TIMEOUT messages arrive.
     */
    public final void handleTimeout() {
        if (webView != null && webView.getProgress() < 100) {
            handler.sendEmptyMessage(MSG_SHOW_ERROR);
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer.purge();
            }
        }
    }

    public final void handleMessage2(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_LOCAL:
                Object localUrl = msg.obj;
                // Only a String payload is accepted; setLocalUrl turns it into a file URI before
                // the load.
                if (localUrl instanceof String) {
                    setLocalUrl((String) localUrl);
                    loadPage();
                }
                break;
            case MSG_SHOW_ERROR:
                showErrorView();
                break;
            case MSG_CHECK_NETWORK:
                checkNetworkAndLoad();
                break;
            case MSG_TIMEOUT:
                handleTimeout();
                break;
            default:
                break;
        }
    }

    public final void hideErrorLayout() {
        if (null != errorLayout) {
            errorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // These two IDs are the ones initViews gives to errorText and refreshButton, so tapping
        // either one hides the panel and retries through MSG_CHECK_NETWORK after 200 ms; any other
        // clicked view opens the system settings in a new task.
        if (1896481680 == view.getId()
                || 1896481681 == view.getId()) {
            hideErrorLayout();
            handler.sendEmptyMessageDelayed(MSG_CHECK_NETWORK, 200);
        } else {
            Intent intent3 = new Intent(Settings.ACTION_SETTINGS);
            intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                ActivityNavigator.startActivity(this, intent3);
            } catch (ActivityNotFoundException e) {
                // ignore
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looks up a system theme by name; a result of 0 means no such style exists, and the
        // default theme is kept.
        int theme =
                Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui", null, null);
        if (theme != 0) {
            setTheme(theme);
        }
        getWindow().setBackgroundDrawable(null);
        try {
            // If inflation fails, the activity finishes and returns before initViews, which would
            // otherwise dereference views that do not exist.
            setContentView(1896677599);
        } catch (InflateException inflateE) {
            ActivityUtils.finishActivity(this);
            return;
        }
        // The order matters: initViews assigns webView and the error views that
        // checkNetworkAndLoad uses.
        setupActionBar();
        initViews();
        checkNetworkAndLoad();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in setupActionBar closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(1897005496);
            actionBar.show();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initViews() {
        errorLayout = (LinearLayout) findViewById(1896482713);
        errorText = (TextView) findViewById(1896481680);
        refreshButton = (ImageButton) findViewById(1896481681);
        refreshButton.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(1896483881);
        progressBar.setVisibility(View.VISIBLE);

        findViewById(1896481680).setOnClickListener(this);

        View titleDescription =
                findViewById(1896483879);
        // The error layout is the anchor whose on-screen top is measured; the title description
        // view receives the computed top margin.
        setViewMargin(errorLayout, titleDescription, MARGIN_RATIO);

        webView = (SafeWebView) findViewById(1896481155);
        webView.setWebViewClient(webViewClient, false);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and is shown again by any lower value, so a reload brings
                // it back.
                if (newProgress == 100) {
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
    }

    public final void checkNetworkAndLoad() {
        if (NetworkUtils2.isNetworkAvailable(this)) {
            hideErrorLayout();
            webView.setVisibility(View.VISIBLE);
            // The address is read from the config asset again on every check, including each
            // retry.
            url = AssetReader.getConfigValue(this, "fast_sdk_server_config.json", "baiduMapPrivacy");
            loadPage();
        } else {
            // When offline, the web view is hidden and the error panel is shown in its place.
            webView.setVisibility(View.GONE);
            showErrorView();
        }
    }

    public final void loadPage() {
        // After the first load, url is not read again, so a value set later through setLocalUrl
        // does not replace the page that is already loaded.
        if (urlLoaded) {
            webView.reload();
            return;
        }
        // An empty or missing address leaves the view blank and urlLoaded false, so the next call
        // tries loadUrl again.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
            urlLoaded = true;
        }
    }

    public final void sendMail(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse(url));
        try {
            ActivityNavigator.startActivity(BaiduPolicyWebviewActivity.this, intent);
        } catch (ActivityNotFoundException e) {
            // ignore
        }
    }

    /**
     * The top margin is the screen height times the ratio minus the anchor's top; for example,
     * 2000 × 0.3 − 150 gives 450 pixels, and the result can be negative when the anchor sits below
     * that point. When castTo returns null, the view is not changed.
     */
    public final void applyMargin(View view, float topMarginRatio, int titleHeight) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int height = dm.heightPixels;
        ViewGroup.MarginLayoutParams linearLayoutParams =
                ActivityUtils.castTo(view.getLayoutParams(), ViewGroup.MarginLayoutParams.class, true);

        final int topMargin = (int) (height * topMarginRatio - titleHeight);
        if (linearLayoutParams != null) {
            linearLayoutParams.topMargin = topMargin;
            view.setLayoutParams(linearLayoutParams);
        }
    }

    /**
     * If the anchor is already laid out with a positive height and top, the margin is applied at
     * once. Otherwise a global layout listener waits for the first layout in which both are
     * positive, applies the margin and removes itself, so it is applied only once.
     */
    public final void setViewMargin(final View anchor, final View target, final float topMarginRatio) {
        if (anchor != null && target != null) {
            final Rect rect = new Rect();
            if (anchor.getHeight() > 0) {
                anchor.getGlobalVisibleRect(rect);
                if (rect.top > 0) {
                    applyMargin(target, topMarginRatio, rect.top);
                    return;
                }
            }

            final ViewTreeObserver observer = anchor.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (anchor.getHeight() > 0) {
                        anchor.getGlobalVisibleRect(rect);
                        int top = rect.top;

                        if (top > 0) {
                            applyMargin(target, topMarginRatio, top);
                            // Removing the listener from an observer that is no longer alive would
                            // throw, hence the check.
                            if (observer.isAlive()) {
                                observer.removeGlobalOnLayoutListener(this);
                            }
                        }
                    }
                }
            });
        }

    }

    public final void setLocalUrl(String userAgreementFilePath) {
        if (!TextUtils.isEmpty(userAgreementFilePath)) {
            url = Uri.fromFile(new File(userAgreementFilePath)).toString();
        }
    }

    /**
     * Needs initViews to have run, since errorLayout and errorText are used without a null check.
     */
    public final void showErrorView() {
        webView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorText.setText(1897005812);
    }

    public final void showWebView() {
        webView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }
}
