/*
 * Overlays an error page on a WebView and switches which of its inner layouts is visible.
 * onReceivedError and onReceivedHttpError drop errors that should not show a page, pick the texts
 * and call showErrorPage. showNotSupportedPage loads a blank page and shows the not-supported
 * layout. The flags hasError, notSupported, reloadPending and showing are shared state: the reload
 * button sets reloadPending, and refreshErrorPage clears it and uses hasError and notSupported to
 * keep or hide the overlay. initViews must run before the other methods, because it looks up every
 * view they touch.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.fastapp.app.management.helper.HalfScreenManager;
import com.huawei.fastapp.utils.FastLogUtils;

import javax.net.ssl.HttpsURLConnection;

public class WebViewErrorPageHelper {

    /**
     * Both page types are passed to showErrorPage; any value other than PAGE_ERROR shows the
     * not-supported layout.
     */
    public static final int PAGE_ERROR = 1;

    public static final int PAGE_NOT_SUPPORTED = 2;

    /**
     * Codes for setErrorText; only ERROR_NO_NETWORK selects the connectivity texts, and every
     * other value gets the generic ones.
     */
    public static final int ERROR_NO_NETWORK = 1001;

    public static final int ERROR_GENERIC = 1002;

    public static final String BLANK_URL = "about:blank";

    public static final String TAG = "WebViewErrorPageHelper";

    public View rootView;

    public RelativeLayout errorPageLayout;

    public LinearLayout normalLayout;

    public LinearLayout offlineLayout;

    public TextView titleText;

    public TextView summaryText;

    public TextView descriptionText;

    public Button reloadButton;

    public Button settingsButton;

    /**
     * Set when an error page is shown and cleared when the reload button is pressed, so
     * refreshErrorPage can tell whether the error still stands.
     */
    public boolean hasError = false;

    public boolean notSupported = false;

    /**
     * Scroll bar states from before the overlay appeared, restored by hideErrorPage.
     */
    public boolean savedHorizontalScrollBar;

    public boolean savedVerticalScrollBar;

    public WebView webView;

    /**
     * Set by the reload button and cleared by refreshErrorPage; while set, updateVisibility shows
     * the normal layout instead of the offline one.
     */
    public boolean reloadPending = false;

    public boolean showing = false;

    /**
     * Result of webView.canGoBack() taken before the blank page is loaded, so it reflects the
     * history from before that page.
     */
    public boolean canGoBackFlag = false;

    public LinearLayout notSupportedLayout;

    public TextView urlText;

    public Context context;

    public WebViewErrorPageHelper(WebView webView, Context context) {
        this.webView = webView;
        this.context = context;
        // The inflated layout is not attached yet; initViews adds it to the web view.
        rootView = View.inflate(context, R.layout.webview_error_page, null);
    }

    public void initViews() {
        FrameLayout frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout
                        .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                        Gravity.CENTER);
        frameLayout.addView(rootView, layoutParams);
        // The web view is a ViewGroup, so the full-size frame is inserted as its first child.
        webView.addView(frameLayout, 0);
        errorPageLayout = rootView.findViewById(R.id.error_page_layout);
        normalLayout = rootView.findViewById(R.id.normal_layout);
        offlineLayout = rootView.findViewById(R.id.offline_layout);
        notSupportedLayout = rootView.findViewById(R.id.not_supported_layout);
        titleText = rootView.findViewById(R.id.title);
        summaryText = rootView.findViewById(R.id.summary);
        descriptionText = rootView.findViewById(R.id.description);
        reloadButton = rootView.findViewById(R.id.btn_reload);
        settingsButton = rootView.findViewById(R.id.btn_setting);
        urlText = rootView.findViewById(R.id.unsupport_url);
        setupListeners();
    }

    public final void setupListeners() {
        // swallow touches so they do not reach the web view below
        errorPageLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // reloadPending is set before updateVisibility so that the normal layout replaces
                // the offline one while the reload runs.
                reloadPending = true;
                hasError = false;
                updateVisibility();
                webView.reload();

            }

        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                // NEW_TASK lets the settings screen start even when the context is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    ActivityStarter.startContextActivity(context, intent);
                } catch (ActivityNotFoundException e) {

                }
            }

        });
    }

    public final void setErrorText(int errorText) {
        // The settings button is shown only for the no-network case, where changing connectivity
        // settings can help.
        switch (errorText) {
            case ERROR_NO_NETWORK:
                titleText.setText(R.string.connectivity_error_title);
                summaryText.setText(R.string.connectivity_error_summary);
                settingsButton.setVisibility(View.VISIBLE);
                break;
            default:
                titleText.setText(R.string.generic_error_title);
                summaryText.setText(R.string.generic_error_summary);
                settingsButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Returns true, so no page is shown, for sub-resource requests, for any orientation other than
     * portrait, or when the web view fills at most 80% of the activity window and the current app
     * is not a half-screen package.
     */
    public final boolean shouldIgnoreError(WebResourceRequest request) {
        if (!request.isForMainFrame()) {
            return true;
        }
        if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }
        if (context instanceof Activity) {
            double decorHeight = ((Activity) context).getWindow().getDecorView().getHeight();
            // e.g. a decor height of 2000 and a web view height of 1500 give 0.75, so the error is
            // ignored. A decor height of 0 gives Infinity or NaN, neither of which is ≤ 0.8, so
            // the error is not ignored.
            if ((double) webView.getHeight() / decorHeight <= 0.8
                    && !HalfScreenManager.isCurrentPackage(AppContext2.INSTANCE.getAppInfo().getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public boolean isErrorPageShown() {
        return showing;
    }

    /**
     * Hides only the overlay; hasError and notSupported keep their values.
     */
    public void hideErrorPage() {
        // Restores the values saved when showErrorPage first showed the page.
        webView.setHorizontalScrollBarEnabled(savedHorizontalScrollBar);
        webView.setVerticalScrollBarEnabled(savedVerticalScrollBar);
        errorPageLayout.setVisibility(View.GONE);
        showing = false;
    }

    /**
     * Hides the not-supported layout and navigates back past the blank page loaded by
     * showNotSupportedPage; errorPageLayout and showing are left unchanged here.
     */
    public void goBackFromUnsupported() {
        FastLogUtils.iF(TAG, "hide not support page");
        notSupported = false;
        notSupportedLayout.setVisibility(View.GONE);
        webView.goBack();
    }

    public final void updateVisibility() {
        if (reloadPending) {
            normalLayout.setVisibility(View.VISIBLE);
            offlineLayout.setVisibility(View.GONE);
        } else if (NetworkUtils2.isNetworkAvailable(context)) {
            offlineLayout.setVisibility(View.GONE);
        } else {
            offlineLayout.setVisibility(View.VISIBLE);
            normalLayout.setVisibility(View.GONE);
        }
    }

    public boolean canGoBack() {
        return canGoBackFlag;
    }

    public boolean isNotSupported() {
        return notSupported;
    }

    public void onReceivedError(WebResourceRequest request, WebResourceError error) {
        if (shouldIgnoreError(request)) {
            return;
        }
        // Error codes and getDescription need API 23; older versions choose the text from the
        // connectivity check alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            switch (error.getErrorCode()) {
                case WebViewClient.ERROR_CONNECT:
                case WebViewClient.ERROR_HOST_LOOKUP:
                case WebViewClient.ERROR_TIMEOUT:
                    setErrorText(ERROR_NO_NETWORK);
                    break;
                case WebViewClient.ERROR_UNKNOWN:
                    // An unknown error code returns early, without setting hasError or showing a
                    // page.
                    return;
                default:
                    setErrorText(ERROR_GENERIC);
                    break;
            }
        } else {
            if (!NetworkUtils2.isNetworkConnected(context)) {
                setErrorText(ERROR_NO_NETWORK);
            } else {
                setErrorText(ERROR_GENERIC);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            descriptionText.setText(error.getDescription());
        } else {
            descriptionText.setText(null);
        }
        hasError = true;
        showErrorPage(PAGE_ERROR);
    }

    public void onReceivedHttpError(WebResourceRequest request, WebResourceResponse errorResponse) {
        if (shouldIgnoreError(request)) {
            return;
        }
        // Status codes 403, 405 and 400 leave the current page in place; any other status, e.g.
        // 404, shows the generic text with "404" as the description.
        if (errorResponse.getStatusCode() == HttpsURLConnection.HTTP_FORBIDDEN
                || errorResponse.getStatusCode() == HttpsURLConnection.HTTP_BAD_METHOD
                || errorResponse.getStatusCode() == HttpsURLConnection.HTTP_BAD_REQUEST) {
            return;
        }
        setErrorText(ERROR_GENERIC);
        descriptionText.setText(errorResponse.getStatusCode() + "");
        hasError = true;
        showErrorPage(PAGE_ERROR);
    }

    /**
     * hasError takes priority over notSupported; with neither flag set, the overlay is hidden.
     */
    public void refreshErrorPage() {
        reloadPending = false;
        if (hasError) {
            updateVisibility();
        } else if (notSupported) {
            notSupportedLayout.setVisibility(View.VISIBLE);
            offlineLayout.setVisibility(View.GONE);
            normalLayout.setVisibility(View.GONE);
        } else {
            hideErrorPage();
        }
    }

    public void showErrorPage(int errorType) {
        // The state is saved only when the page is not already shown, so a second call before
        // hideErrorPage keeps the values from before the first call.
        if (!showing) {
            savedHorizontalScrollBar = webView.isHorizontalScrollBarEnabled();
            savedVerticalScrollBar = webView.isVerticalScrollBarEnabled();
        }
        showing = true;
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        if (errorType == PAGE_ERROR) {
            offlineLayout.setVisibility(View.VISIBLE);
            notSupportedLayout.setVisibility(View.GONE);
        } else {
            offlineLayout.setVisibility(View.GONE);
            notSupportedLayout.setVisibility(View.VISIBLE);
        }
        normalLayout.setVisibility(View.GONE);
        errorPageLayout.setVisibility(View.VISIBLE);
        // The background color follows the dark-mode setting each time the page is shown.
        if (IntentUtils.isDarkMode(context)) {
            errorPageLayout.setBackgroundColor(context.getResources().getColor(R.color.error_bg_night_color));
        } else {
            errorPageLayout.setBackgroundColor(context.getResources().getColor(R.color.error_bg_day_color));
        }
    }

    public void showNotSupportedPage(String url) {
        // Repeated calls do nothing until goBackFromUnsupported clears notSupported.
        if (notSupported) {
            return;
        }
        FastLogUtils.iF(TAG, "show not support page");
        notSupported = true;
        canGoBackFlag = webView.canGoBack();
        // The blank page replaces the unsupported URL in the web view, while the label shows that
        // URL.
        webView.loadUrl(BLANK_URL);
        urlText.setText(context.getString(R.string.not_support_url, url));
        showErrorPage(PAGE_NOT_SUPPORTED);
    }
}
