/*
 * Shows a web payment page inside a dialog that the user cannot cancel, and reports back to a
 * ScrollableFragment callback. startPay checks the activity, then fills a new
 * H5PayDialogFragmentImp with the url, referer and callback. When the activity is an
 * AppCompatActivity, it passes the fragment with its support fragment manager to a. onCreateDialog
 * builds the dialog, configures a WebView, loads the url (with a Referer header when one is given)
 * and schedules a 5000 ms timeout on the main thread. PayWebViewClient lets web-type URLs load in
 * place, and turns any other URL into an intent that it starts. notifyPayResult runs after that
 * launch or when the timeout fires. It dismisses the dialog and fires the callback at most once,
 * and dismissal cancels any pending timeout.
 */
package com.huawei.fastapp.api.service.wxpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.huawei.fastapp.SslErrorUtils;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.Logger2;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class H5PayDialog {
    private static final String TAG = "H5PayDialog";

    public static final Pattern URL_PATTERN = Pattern.compile("(?i)((?:http|https|file):\\/\\/|(?:inline|data|about|javascript):)(.*)");

    /**
     * Delay after which notifyPayResult is forced even though no intent was launched.
     */
    private static final int TIMEOUT_MS = 5000;

    public static class H5PayDialogFragmentImp extends DialogFragment{

        /**
         * When null or empty, the page loads without a Referer header.
         */
        private String referer = null;
        private String url;
        private AlertDialog dialog;
        private ScrollableFragment callback;

        /**
         * Bound to the main looper so the timeout runnable runs on the UI thread, where the dialog
         * is dismissed.
         */
        private Handler handler = new Handler(Looper.getMainLooper());
        private Runnable timeoutRunnable;

        private class PayWebViewClient extends WebViewClient{

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The decision to proceed or cancel on a certificate error is left entirely to
                // SslErrorUtils.
                SslErrorUtils.handleSslError(view,handler,error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself.
                if (URL_PATTERN.matcher(url).matches()) {
                    Logger2.warn(TAG, "shouldOverrideUrlLoading: url match system,open by own IE ");
                    return false;
                }
                try {
                    Intent intent;
                    // URI_INTENT_SCHEME parsing accepts "intent:" URIs as well as plain schemes.
                    // Clearing the component and selector drops any explicit target taken from the
                    // URI. Setting the package then limits delivery to the single app named in
                    // code.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setPackage("com.tencent.mm");
                    view.getContext().startActivity(intent);
                    // The result is reported as soon as the external activity starts, without
                    // waiting for the payment outcome. This also closes the dialog.
                    notifyPayResult();
                    Logger2.info(TAG, "WX h5 pay request sended");
                    return true;
                } catch (Exception e) {
                    Logger2.error(TAG, "h5 pay failed.");
                }
                return false;
            }
        }

        private void setupWebView(WebView webView) {
            com.huawei.secure.android.common.webview.SafeWebSettings.initWebviewAndSettings(webView);
            // JavaScript is switched on after the secure defaults are applied. Mixed content is
            // blocked only on API 21 and up, where setMixedContentMode exists.
            webView.getSettings().setJavaScriptEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
            webView.setWebViewClient(new PayWebViewClient());
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.wx_h5_pay_dialog,null);
            builder.setView(view);

            AlertDialog dialog = builder.create();
            // The back key and touches outside do not close the dialog; notifyPayResult is the
            // shown path that dismisses it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            WebView webView = view.findViewById(R.id.wx_h5_pay_webview);
            setupWebView(webView);
            if (!TextUtils.isEmpty(referer)) {
                // Capacity 1 because the map only ever holds the Referer header.
                Map<String, String> extraHeaders = new HashMap<String, String>(1);
                extraHeaders.put("Referer", referer);
                webView.loadUrl(url, extraHeaders);
            } else {
                webView.loadUrl(url);
            }

            b(false);

            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    notifyPayResult();
                    Logger2.warn(TAG, "Process h5 pay timeout, url ");
                }
            };
            // If no intent link is followed within 5000 ms, for example because the page never
            // redirects, the callback fires anyway and the dialog closes.
            handler.postDelayed(timeoutRunnable, TIMEOUT_MS);
            // Kept in a field so notifyPayResult can dismiss it later from the WebView client or
            // the timeout.
            this.dialog = dialog;
            return this.dialog;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // Removing the runnable stops the timeout from firing a result after the dialog is
            // gone. Nulling it makes a repeated dismiss harmless.
            if (timeoutRunnable != null) {
                handler.removeCallbacks(timeoutRunnable);
                timeoutRunnable = null;
            }
        }

        public void notifyPayResult(){
            Logger2.info(TAG, "notifyPayResult");
            // Dismissing the fragment's dialog leads to onDismiss, which cancels the pending
            // timeout. The isShowing check and nulling make a second call skip this step.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }

            // The callback is cleared after use, so onPayResult fires at most once, whether the
            // intent launch or the timeout comes first.
            if (callback != null) {
                callback.onPayResult();
                callback = null;
            }
        }
    }

    public static void startPay(Activity activity, String url, String referer,ScrollableFragment callback){
        // When the activity is finishing, no fragment is created and the callback is never
        // invoked.
        if(activity.isFinishing()){
            Logger2.warn(TAG,"H5 pay request received, but activity finished or distoryed. ");
            return;
        }
        H5PayDialogFragmentImp imp = new H5PayDialogFragmentImp();
        // These fields are set directly on the new instance, and onCreateDialog reads them later.
        imp.url = url;
        imp.referer = referer;
        imp.callback = callback;
        if(activity instanceof AppCompatActivity){
            imp.a(((AppCompatActivity) activity).getSupportFragmentManager(),"mCheckableAlertDialog");
        }else{
            // When the activity is not an AppCompatActivity, nothing is shown and the callback is
            // never invoked.
            Logger2.error(TAG,"activity can not cast to AppCompatActivity");
        }
    }
}
