/*
 * Runs an H5 payment page inside a bottom-sheet WebView once the rule engine has answered a "pay"
 * query. requestPay queries the engine, and handlePayResult builds an H5PayDialogFragment from the
 * URL, referer and callback, adds the rule bean depending on the status, and shows the fragment on
 * the UI thread. The fragment loads the page while its sheet stays hidden. Two main-thread timers
 * then either reveal the sheet after 2000 ms or report failure after 5000 ms. PayWebViewClient
 * screens navigations against the bean's rules and hands allowed non-web links to an external app
 * as an Intent, and notifyPayResult delivers the outcome to the callback at most once.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.huawei.fastapp.ruleengine.bean.RuleEngineResultBean;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.utils.QAViewUtils;
import com.huawei.secure.android.common.webview.SafeWebSettings;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * H5支付弹窗
 *
 */

public class H5PayDialogHelper {
    public static final Pattern URL_PATTERN = Pattern.compile(
        "(?i)((?:http|https|file):\\/\\/|(?:inline|data|about|javascript):)(.*)");
    public static final String TAG = "H5PayDialog";
    /**
     * 获取分段数量8
     */
    public static final int COLUMNS_NARROW = 8;
    /**
     * 获取分段数量12
     */
    public static final int COLUMNS_WIDE = 12;
    /**
     * 超时时间
     */
    public static final int TIMEOUT_MS = 5000;


    /**
     * 计算弹窗宽度
     *
     * @param context 上下文
     * @return 弹窗宽度
     */
    public static int getDialogWidth(Context context) {
        HwColumnSystem system = new HwColumnSystem(context);
        system.updateConfigation(context);

        // A nonzero side margin from QAViewUtils overrides the column system, and the dialog takes
        // 90% of the screen: for example, a 1080 px screen gives (int) 972.0 = 972.
        if (QAViewUtils.getRightLeftMarginValue() != 0) {
            return (int) ((double) QAViewUtils.getScreenWidth() * 0.9);
        }

        int width;
        // Only 8- and 12-column layouts use the width spanning 6 columns. Any other count falls
        // back to the full screen width, which configureDialog then turns into MATCH_PARENT.
        if (system.getTotalColumnCount() == COLUMNS_NARROW
            || system.getTotalColumnCount() == COLUMNS_WIDE) {
            width = (int) (system.getColumnWidth(6));
        } else {
            width = QAViewUtils.getScreenWidth();
        }
        return width;
    }

    /**
     * RuleEngine 返回支付结果后，开始进行H5 支付
     *
     * @param paramString 支付链接
     * @param referer     参考链接
     * @param callback    支付回调
     * @param activity    上下文
     * @param bean        支付信息
     */
    public static void handlePayResult(String paramString, String referer, BooleanCallback2 callback, Activity activity, RuleEngineResultBean bean) {
        // Fallback status, used when the bean's status string is not an integer. The parse failure
        // is only logged.
        int resultStatus = 7;
        try {
            resultStatus = Integer.parseInt(bean.getStatus());
        } catch (NumberFormatException e) {
            FastLogUtils.wF(TAG, "pay error: parseInt exception");
        }
        H5PayDialogFragment fragment = new H5PayDialogFragment();
        H5PayDialogFragment.setUrl(fragment, paramString);
        H5PayDialogFragment.setReferer(fragment, referer);
        H5PayDialogFragment.setCallback(fragment, callback);
        // The bean, and with it rule screening in PayWebViewClient, is attached only when
        // checkPayTypeStatus returns false for this status and "wx_pay". Without a bean, every
        // navigation passes unscreened.
        if (!PayRuleManager.INSTANCE.checkPayTypeStatus(resultStatus, "wx_pay")) {
            H5PayDialogFragment.setPayBean(fragment, bean);
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The fragment is shown only from an AppCompatActivity, because it needs the
                // support FragmentManager. Otherwise nothing is shown and the callback is never
                // invoked.
                if (activity instanceof AppCompatActivity) {
                    fragment.show(((AppCompatActivity) activity).getSupportFragmentManager(), "mCheckableAlertDialog");
                }
            }
        });
    }

    /**
     * H5支付
     *
     * @param activity  上下文
     * @param paramString 支付链接
     * @param referer    参考链接
     * @param callback   支付回调
     */
    public static void requestPay(final Activity activity, final String paramString, final String referer,
        final BooleanCallback2 callback) {
        // A finishing activity ends the request without querying the engine or calling the
        // callback.
        if (activity.isFinishing()) {
            return;
        }
        // The engine's answer reaches handlePayResult through the lambda. 2000L is the timeout
        // handed to queryRuleCallbackWithTimeout.
        RuleEngineHolder.getEngine().queryRuleCallbackWithTimeout("pay",
            bean -> handlePayResult(paramString, referer, callback, activity, bean), 2000L);
    }


    /**
     * H5 支付弹窗
     *
     */
    public static class H5PayDialogFragment extends androidx.fragment.app.DialogFragment {
        public String url;
        public String referer = null;
        public BooleanCallback2 callback;
        public BottomSheetDialog payDialog;
        public LinearLayout contentLayout;
        public ImageView closeButton;
        public TextView titleView;
        public RuleEngineResultBean payBean;
        /**
         * The handler is bound to the main looper, so both timer runnables run on the UI thread
         * and can touch the dialog and its views.
         */
        public Handler handler = new Handler(Looper.getMainLooper());
        public Runnable timeoutRunnable;
        public Runnable showRunnable;
        /**
         * Set here only by notifyPayResult(true). showRunnable checks it so that a finished
         * payment does not reveal the sheet.
         */
        public boolean paid = false;
        public static final int SHOW_DELAY_MS = 2000;
        /**
         * True once showRunnable has revealed the sheet. It suppresses the timeout failure and
         * lets onResume re-show the dialog, and it is cleared after an external app has been
         * launched.
         */
        public boolean showingVerifyDialog = false;
        public WebView webView;
        /**
         * Set when a navigation is rejected by the rules. It keeps showRunnable from revealing the
         * sheet.
         */
        public boolean wxIntercepted = false;

        /**
         * 弹窗展示的链接
         */
        public static String setUrl(H5PayDialogFragment fragment, String url) {
            // Each static setter stores its argument on the given fragment and returns that same
            // value. handlePayResult uses them to configure the fragment before it is shown.
            fragment.url = url;
            return url;
        }

        /**
         * 设置参考链接
         */
        public static String setReferer(H5PayDialogFragment fragment, String referer) {
            fragment.referer = referer;
            return referer;
        }

        /**
         * 设置数据返回回调
         */
        public static BooleanCallback2 setCallback(H5PayDialogFragment fragment, BooleanCallback2 callback) {
            fragment.callback = callback;
            return callback;
        }

        /**
         * 设置是否显示表示支付结果确认弹窗
         */
        public static boolean setShowingVerifyDialog(H5PayDialogFragment fragment, boolean showingVerifyDialog) {
            fragment.showingVerifyDialog = showingVerifyDialog;
            return showingVerifyDialog;
        }

        /**
         * 设置H5数据返回的状态信息
         */
        public static RuleEngineResultBean setPayBean(H5PayDialogFragment fragment, RuleEngineResultBean bean) {
            fragment.payBean = bean;
            return bean;
        }

        /**
         * 设置是否已拦截微信支付链接
         */
        public static boolean setWxIntercepted(H5PayDialogFragment fragment, boolean wxIntercepted) {
            fragment.wxIntercepted = wxIntercepted;
            return wxIntercepted;
        }

        /**
         * 获取支付链接
         */
        public static String getUrl(H5PayDialogFragment fragment) {
            // The static getters read fields of the given fragment. The timer runnables and
            // PayWebViewClient call them with the outer H5PayDialogFragment.this.
            return fragment.url;
        }

        /**
         *弹窗状态获取方法
         */
        public static boolean isShowingVerifyDialog(H5PayDialogFragment fragment) {
            return fragment.showingVerifyDialog;
        }

        /**
         * 判断是否支付成功
         */
        public static boolean isPaid(H5PayDialogFragment fragment) {
            return fragment.paid;
        }

        /**
         * 获取弹窗的弹出内容
         */
        public static BottomSheetDialog getPayDialog(H5PayDialogFragment fragment) {
            return fragment.payDialog;
        }

        /**
         * 获取H5需要显示的webview
         */
        public static WebView getWebView(H5PayDialogFragment fragment) {
            return fragment.webView;
        }

        /**
         * 判断是否拉取WX 支付，是否拦截
         */
        public static boolean isWxIntercepted(H5PayDialogFragment fragment) {
            return fragment.wxIntercepted;
        }

        /**
         * 获取容器
         */
        public static LinearLayout getContentLayout(H5PayDialogFragment fragment) {
            return fragment.contentLayout;
        }

        /**
         * 获取BEAN
         */
        public static RuleEngineResultBean getPayBean(H5PayDialogFragment fragment) {
            return fragment.payBean;
        }

        /**
         * 创建弹窗的方法
         *
         * @param savedInstanceState 入参
         * @return 返回数据
         */
        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The base dialog is the fallback whenever the sheet cannot be built: with no
            // activity, with an empty URL, or when the bottom-sheet view is missing. In those
            // cases no WebView is loaded and no timers are scheduled.
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            if (getActivity() == null) {
                return dialog;
            }
            if (TextUtils.isEmpty(url)) {
                return dialog;
            }
            BottomSheetDialog finalDialog = new BottomSheetDialog(getActivity());
            View v = LayoutInflater.from(getActivity())
                .inflate(R.layout.h5_pay_dialog_layout, null);
            finalDialog.setContentView(v);
            // closeButton and titleView must be assigned before configureDialog runs, because its
            // dark-mode branch recolors them.
            closeButton = v.findViewById(R.id.img_close);
            closeButton.setImageResource(R.drawable.quick_app_close_icon);
            contentLayout = v.findViewById(R.id.content_layout);
            titleView = contentLayout.findViewById(R.id.title);
            if (!configureDialog(finalDialog)) {
                return dialog;
            }

            bindCloseButton(finalDialog);
            webView = v.findViewById(R.id.pay_webview);
            setupWebView(webView);

            // A non-empty referer is sent as a single Referer header on this initial load. Later
            // navigations inside the page go through PayWebViewClient instead.
            if (!TextUtils.isEmpty(referer)) {
                Map<String, String> header = new HashMap<>(1);
                header.put("Referer", referer);
                webView.loadUrl(url, header);
            } else {
                webView.loadUrl(url);
            }
            setCancelable(true);
            // payDialog is set only after loading starts, so showRunnable, when it fires, finds
            // the dialog that the fragment returns.
            payDialog = finalDialog;
            scheduleTimers();
            return payDialog;
        }


        public final void scheduleTimers() {
            // Fires after TIMEOUT_MS (5000 ms). If the sheet was never revealed, it reports
            // failure, which also dismisses the sheet. If a result was already delivered,
            // notifyPayResult finds nothing left to do.
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    if (getUrl(H5PayDialogFragment.this) != null && !isShowingVerifyDialog(H5PayDialogFragment.this)) {
                        notifyPayResult(false);
                    }
                }
            };
            handler.postDelayed(timeoutRunnable, TIMEOUT_MS);

            // Fires after SHOW_DELAY_MS (2000 ms) and reveals the hidden sheet only if no success
            // was reported, the dialog and WebView exist, and no navigation was blocked. It then
            // sets showingVerifyDialog, which disables the timeout failure. For example, a page
            // that launches an external app at 1 s has already dismissed and nulled payDialog, so
            // nothing is shown at 2 s.
            showRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!isPaid(H5PayDialogFragment.this) && getPayDialog(H5PayDialogFragment.this) != null
                        && getWebView(H5PayDialogFragment.this) != null && !isWxIntercepted(H5PayDialogFragment.this)) {
                        if (getContentLayout(H5PayDialogFragment.this) != null) {
                            // onPageFinished hides the content layout, so it is made visible again
                            // before the sheet shows.
                            getContentLayout(H5PayDialogFragment.this).setVisibility(View.VISIBLE);
                        }
                        getPayDialog(H5PayDialogFragment.this).show();
                        setShowingVerifyDialog(H5PayDialogFragment.this, true);
                    }
                }
            };
            handler.postDelayed(showRunnable, SHOW_DELAY_MS);
        }

        /**
         * Sets the sheet up to open fully expanded and to be closed by the close button rather
         * than by back presses or outside touches. Returns false only when the design_bottom_sheet
         * view is missing, and onCreateDialog then falls back to the base dialog.
         */
        public final boolean configureDialog(@NonNull BottomSheetDialog dialog) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // A peek height of 0 with hiding enabled leaves no collapsed resting height, so
            // bindCloseButton can move the sheet straight to STATE_HIDDEN.
            dialog.getBehavior().setPeekHeight(0);
            dialog.getBehavior().setHideable(true);
            dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);

            View bottomSheet = dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
            if (bottomSheet == null) {
                return false;
            }

            // Dark mode swaps the sheet background and tints the close icon and title. Light mode
            // only sets the background and keeps the layout's own colors.
            if (IntentUtils.isDarkMode(getActivity())) {
                bottomSheet.setBackgroundResource(R.drawable.quick_app_pay_verify_dialog_bg_dark);
                closeButton.setColorFilter(
                    getActivity().getResources().getColor(R.color.ohos_icon_invert_color));
                titleView.setTextColor(
                    getActivity().getResources().getColor(R.color.ohos_text_color_title));
            } else {
                bottomSheet.setBackgroundResource(R.drawable.quick_app_pay_verify_dialog_bg);
            }

            // The sheet always fills the parent's height. Its width is changed below only when the
            // dialog is narrower than the screen.
            ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            FrameLayout containerLayout =
                (FrameLayout) dialog.getDelegate()
                    .findViewById(R.id.container);
            // The container's top margin comes from quick_app_window_padding, applied only when
            // the container exists and uses margin parameters.
            if (containerLayout != null) {
                ViewGroup.LayoutParams containerParams = containerLayout.getLayoutParams();
                if (containerParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) containerParams;
                    lp.topMargin = (int)getActivity().getResources().getDimension(R.dimen.quick_app_window_padding);
                }
            }
            Window window = dialog.getWindow();
            // With no window, the sheet keeps its default width, and this still counts as success.
            if (window == null) {
                return true;
            }
            int width = getDialogWidth(getContext());
            // getDialogWidth returns exactly the screen width when no narrower layout applies, and
            // then the window fills the screen. Otherwise, for example at 972 px, both the window
            // and the sheet get that width at full height.
            if (width == QAViewUtils.getScreenWidth()) {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            } else {
                window.setLayout(width, WindowManager.LayoutParams.MATCH_PARENT);
                layoutParams.width = width;
            }
            return true;
        }

        @SuppressLint("SetJavaScriptEnabled")
        public final void setupWebView(WebView webView) {
            // SafeWebSettings initializes the WebView first. JavaScript is then enabled for the
            // payment page, mixed HTTP content on HTTPS pages is refused, and PayWebViewClient
            // takes over navigation decisions.
            SafeWebSettings.initWebviewAndSettings(webView);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            webView.setWebViewClient(new PayWebViewClient());
        }

        /**
         * 通知支付结果
         *
         * @param paid 是否支付成功
         */
        public void notifyPayResult(boolean paid) {
            // paid is only raised and never cleared here, so a later failure report cannot undo a
            // success.
            if (paid) {
                this.paid = true;
            }
            // Nulling payDialog makes repeat calls harmless. The dismissal leads to onDismiss,
            // which calls this method again with false and then finds nothing left to dismiss.
            if (payDialog != null) {
                payDialog.dismiss();
                payDialog = null;
            }
            // The callback is cleared after its first call. The caller therefore gets one result,
            // even though the timeout, the dismissal and a launched app can each report one.
            if (callback != null) {
                callback.onResult(paid);
                callback = null;
            }
        }

        public final void bindCloseButton(final BottomSheetDialog dialog) {
            // With no close button in the layout, no listener is bound. A click while the sheet is
            // expanded moves it to STATE_HIDDEN, which BottomSheetDialog turns into a cancel that
            // ends in onDismiss. In any other state the click does nothing.
            if (closeButton == null) {
                return;
            }
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog == null) {
                        return;
                    }
                    if (dialog.getBehavior().getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        dialog.getBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
                    }
                }
            });
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Only drops the dialog reference. No result is reported here; onDismiss does that.
            if (payDialog != null) {
                payDialog = null;
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Both pending timers are removed first so that neither fires after dismissal, and
            // then failure is reported. If a result was already delivered, the callback is already
            // cleared and nothing more is sent.
            super.onDismiss(dialog);
            if (timeoutRunnable != null) {
                handler.removeCallbacks(timeoutRunnable);
                timeoutRunnable = null;
            }
            if (showRunnable != null) {
                handler.removeCallbacks(showRunnable);
                showRunnable = null;
            }
            notifyPayResult(false);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Re-shows the dialog on resume, for example after returning from another app, but
            // only if showRunnable had already revealed it.
            if (getDialog() != null && showingVerifyDialog) {
                getDialog().show();
            }
        }

        @Override
        public void onStart() {
            // super.onStart shows the dialog, and it is hidden again right away. This keeps the
            // page loading invisibly until showRunnable decides to reveal it.
            super.onStart();
            if (getDialog() != null) {
                getDialog().hide();
            }
        }

        @Override
        public void onStop() {
            super.onStop();
            if (getDialog() != null) {
                getDialog().getWindow().setWindowAnimations(-1);
            }
        }

        /**
         * H5显示webview,获取微信，支付宝支付链接
         */
        public class PayWebViewClient extends WebViewClient {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // SSL errors are passed to SslErrorHelper together with the handler that proceeds
                // with or cancels the load.
                SslErrorHelper.handleSslError(webView, sslErrorHandler, sslError);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String paramString) {
                // URLs matching URL_PATTERN are checked as the first argument of isAllowedByRules,
                // and other URLs as the second. Both checks use "wx_pay" and the bean's metadata,
                // and with no bean nothing is checked.
                if (URL_PATTERN.matcher(paramString).matches()) {
                    if (getPayBean(H5PayDialogFragment.this) != null
                        && !PayRuleManager.INSTANCE
                        .isAllowedByRules(paramString,
                            "", "wx_pay",
                            getPayBean(H5PayDialogFragment.this).getMetaDataList())) {
                        // A rejected URL is reported when a BI adapter exists. Returning true
                        // blocks the load, and wxIntercepted keeps the sheet hidden.
                        BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
                        if (null != biNormAdapter) {
                            biNormAdapter.reportEvent(getContext(),
                                "wxH5PayIntercept", paramString, "");
                        }
                        setWxIntercepted(H5PayDialogFragment.this, true);
                        return true;
                    }
                    // An allowed web URL is left to the WebView to load normally.
                    return false;
                } else {
                    // A rejected non-web URL is reported and blocked (true), and it sets
                    // wxIntercepted, which stops showRunnable from revealing the sheet.
                    if (getPayBean(H5PayDialogFragment.this) != null
                        && !PayRuleManager.INSTANCE
                        .isAllowedByRules("", paramString,
                            "wx_pay",
                            getPayBean(H5PayDialogFragment.this).getMetaDataList())) {
                        BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
                        if (null != biNormAdapter) {
                            biNormAdapter.reportEvent(getContext(),
                                "wxH5PayIntercept", paramString, "");
                        }
                        setWxIntercepted(H5PayDialogFragment.this, true);
                        return true;
                    }

                    try {
                        // An allowed non-web URL is parsed as an intent: URI and made browsable.
                        // Clearing the component and selector leaves the fixed package set below
                        // as the only target.
                        Intent localIntent = Intent.parseUri(paramString, Intent.URI_INTENT_SCHEME);
                        localIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                        localIntent.setComponent(null);
                        localIntent.setSelector(null);
                        localIntent.setPackage("com.tencent.mm");
                        boolean isSend = Intent.ACTION_SEND.equals(localIntent.getAction())
                            || Intent.ACTION_SEND_MULTIPLE.equals(localIntent.getAction());
                        boolean isCapture =
                            MediaStore.ACTION_IMAGE_CAPTURE.equals(localIntent.getAction())
                                || MediaStore.ACTION_IMAGE_CAPTURE_SECURE
                                .equals(localIntent.getAction())
                                || MediaStore.ACTION_VIDEO_CAPTURE.equals(localIntent.getAction());
                        // For send and capture actions without ClipData, a placeholder ClipData is
                        // added. When ClipData is already present, the platform does not migrate
                        // EXTRA_STREAM or EXTRA_OUTPUT into ClipData or add URI grant flags at
                        // launch.
                        if ((isSend || isCapture) && localIntent.getClipData() == null) {
                            localIntent.setClipData(ClipData.newPlainText(
                                "avoid intent migrateExtraStreamToClipData add flags", "anything"));
                        }
                        // A successful launch counts as payment success: the sheet is dismissed
                        // and the callback gets true. Clearing the verify flag lets the later
                        // timeout run, but by then the callback is already cleared.
                        ActivityNavigator.startContextActivity(webView.getContext(), localIntent);
                        notifyPayResult(true);
                        setShowingVerifyDialog(H5PayDialogHelper.H5PayDialogFragment.this, false);

                        return true;
                    } catch (Exception e) {
                        // Any exception while parsing or launching returns false, which hands the
                        // URL back to the WebView.
                        return false;
                    }
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Once a page finishes loading, the content layout is hidden. showRunnable makes
                // it visible again when it reveals the sheet.
                if (getContentLayout(H5PayDialogFragment.this) != null) {
                    getContentLayout(H5PayDialogFragment.this).setVisibility(View.GONE);
                }
            }
        }
    }
}
