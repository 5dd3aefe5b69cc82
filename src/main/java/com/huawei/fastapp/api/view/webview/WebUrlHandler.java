/*
 * Decides how a WebView should treat a URL it is about to load. Special schemes (WTAI call, tel,
 * sms, mailto, intent, the quick-app center jump) go to confirmation dialogs or external
 * activities. Web-style URLs only pass a pay-rule check, and every other scheme goes through a
 * foreground check when an instance exists, then a confirmation dialog, then an external activity
 * launch. handleUrl is the entry point, and its boolean tells the caller whether the load was
 * taken over. The pay rule result is kept in ruleEngineResult after the first successful query, so
 * later pay checks reuse it.
 */
package com.huawei.fastapp.api.view.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.JumpConstants;
import com.huawei.fastapp.FastAppWhiteListProvider;
import com.huawei.fastapp.PayRuleManager;
import com.huawei.fastapp.QuickAppInfo2;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.IntentUtils;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.JumpToOtherAppUtils;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.ruleengine.bean.RuleEngineResultBean;
import com.huawei.fastapp.RuleEngineHolder;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.ForegroundStartChecker;
import com.huawei.fastapp.NavigationUtils;
import com.huawei.fastapp.AppContext2;
import com.huawei.fastsdk.IFastAppWhiteList;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.QASDKManager;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class WebUrlHandler {
    public static final String TAG = "browser";
    public static final String WTAI_WP_PREFIX = "wtai://wp/";
    /**
     * All three WTAI subtypes begin with WTAI_WP_PREFIX, so handleUrl's first branch catches them
     * and handleWtaiUrl then tells them apart; only the MC subtype leads to an action.
     */
    public static final String WTAI_MC_PREFIX = "wtai://wp/mc;";
    public static final String WTAI_SD_PREFIX = "wtai://wp/sd;";
    public static final String WTAI_AP_PREFIX = "wtai://wp/ap;";
    /**
     * Bounds how long handlePayUrl blocks on its latch; the rule query itself is given its own
     * 2000 ms literal.
     */
    public static final int TIMEOUT_MS = 2000;
    public static final Pattern URL_PATTERN = Pattern.compile("(?i)((?:http|https|file):\\/\\/|"
        + "(?:blob|data|about|javascript):)(.*)");
    public static final String BROWSER_FALLBACK_URL_KEY = "browser_fallback_url";
    public WebView webView;
    public Context context;
    public CheckDialogHelper checkDialogHelper;
    public QASDKInstance instance;
    /**
     * Written only by onRuleResult and never cleared here, so once a rule result arrives it is
     * reused for the lifetime of this handler.
     */
    public RuleEngineResultBean ruleEngineResult;

    /**
     * Constructor
     * @param webView webview
     * @param instance instance
     */
    public WebUrlHandler(WebView webView, QASDKInstance instance) {
        this.webView = webView;
        // Dialogs and activity starts all use the WebView's context; startActivityForUrl launches
        // only when this context is an Activity.
        context = webView.getContext();
        checkDialogHelper = new CheckDialogHelper(context);
        this.instance = instance;
    }

    /**
     * Determine if the scheme is supported.
     * @param url url to load
     * @return is supported or not
     */
    public static boolean isSpecialScheme(String url) {
        // Uses the same prefixes as handleUrl's special branches, minus the quick-app center jump.
        // "sms" has no colon, so "smsto:" also matches. A null url throws.
        String[] specialSchemeList = {
            WTAI_WP_PREFIX,
            "tel:",
            "sms",
            "mailto:",
            "intent:"
        };

        for (int i = 0; i < specialSchemeList.length; i++) {
            if (url.startsWith(specialSchemeList[i])) {
                return true;
            }
        }
        return false;
    }

    public final String getCurrentAppPackage() {
        // Stays null when the app context holds no app info; handleUrl's intent branch then skips
        // its block-list handling.
        String packageName = null;
        FastAppInfo3 appInfo = AppContext2.INSTANCE.getAppInfo();
        if (appInfo != null) {
            packageName = appInfo.getPackageName();
        }
        return packageName;
    }

    public final void loadBrowserFallbackUrl(Intent intent, WebResourceRequest request) {
        // Subframe requests never replace the page, so only top-level navigation falls back. A
        // null request, which handleUrl permits, counts as main frame.
        if (request != null && !request.isForMainFrame()) {
            return;
        }
        String browserFallbackUrl = "";
        // Reading extras can throw while unparcelling, so the error is logged and the fallback
        // stays empty.
        try {
            if (intent != null) {
                browserFallbackUrl = intent.getStringExtra(BROWSER_FALLBACK_URL_KEY);
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "get browser fallback url exception.");
        }

        if (!TextUtils.isEmpty(browserFallbackUrl)) {
            // Only http or https fallbacks are loaded in the same WebView; other schemes, empty or
            // missing values are ignored.
            if (URLUtil.isHttpUrl(browserFallbackUrl) || URLUtil.isHttpsUrl(browserFallbackUrl)) {
                webView.loadUrl(browserFallbackUrl);
            }
        }
    }

    /**
     * Returns true only when the parsed intent names a package that has a launch intent on the
     * device. The actual start happens later in the dialog's confirm callback, so true means the
     * dialog was requested, not that the app opened. False sends handleUrl on to the app-market
     * jump.
     */
    public final boolean tryLaunchIntentUri(String url) {
        boolean canOpen = false;
        try {
            Intent intent = IntentUtils.parseUri(url);
            if (intent == null) {
                FastLogUtils.wF(TAG, "parseUri exception, Bad URI.");
                return false;
            }
            // NEW_TASK is needed because the launch may come from a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Check if an activity can receive this intent
            if (!TextUtils.isEmpty(intent.getPackage())
                && context.getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null) {
                JumpToOtherAppUtils.JumpCallback callback = new JumpToOtherAppUtils.JumpCallback() {
                    @Override
                    public void confirm(Context context, Intent intent, int flage) {
                        ActivityNavigator.startContextForeground(
                            context, intent, "webJumpWithIntent", JumpConstants.getPagePath2(instance));
                    }

                    @Override
                    public void cancel(Context context, int flage) {
                        FastLogUtils.iF(TAG, "user cancel jump.");
                    }
                };
                JumpToOtherAppUtils.getInstance().showDialogForJump(intent, context, Uri.parse(url),
                    8, callback);
                canOpen = true;
            }
        } catch (ActivityNotFoundException e) {
            FastLogUtils.wF(TAG, "hasReceiver ActivityNotFoundException exception.");
        } catch (SecurityException e) {
            FastLogUtils.wF(TAG, "hasReceiver SecurityException.");
        }
        return canOpen;
    }

    public final void jumpToAppDetail(String packageName) {
        // Failures are swallowed, and handleUrl still reports the URL as handled.
        try {
            Intent intent = new Intent();
            intent.setAction("com.huawei.appmarket.intent.action.AppDetail");
            intent.setPackage("com.huawei.appmarket");
            intent.putExtra("APP_PACKAGENAME", packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityNavigator.startContextForeground(context, intent,
                JumpConstants.getPagePath2(instance), "webJumpToAppDetailPage");
        } catch (ActivityNotFoundException e) {
            return;
        } catch (IllegalArgumentException e) {
            return;
        }
    }

    public final void jumpToAppMarket() {
        try {
            Intent intent = new Intent("com.huawei.appmarket.intent.action.MainActivity");
            intent.setPackage("com.huawei.appmarket");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityNavigator.startContextForeground(context, intent,
                JumpConstants.getPagePath2(instance), "webJumpToAppMarket");
        } catch (ActivityNotFoundException e) {
            return;
        } catch (IllegalArgumentException e) {
            return;
        }
    }

    public final void jumpToQuickAppCenter(String url) {
        try {
            // Limited to a single package, so the center jump never resolves to other apps.
            Intent naviIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            naviIntent.setPackage("com.huawei.fastapp");
            ActivityNavigator.startContextForeground(context, naviIntent,
                "webJumpToQuickAppCenter", JumpConstants.getPagePath2(instance));
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "jumpToQuickAppCenter url parse exception");
        }
    }

    /**
     * Check confirm by dialog box if url is ok
     * @param url url
     * @param request load request
     */
    public final void showJumpConfirm(String url, WebResourceRequest request) {
        // The dialog answers asynchronously. A confirmed result launches the URL with the
        // dialog-shown flag, and onFallback loads the intent's browser fallback URL instead.
        checkDialogHelper.checkDialog(url, new CheckDialogHelper.CheckDialogCallback() {
            @Override
            public void onResult(boolean confirmed, boolean isDialogShown) {
                if (confirmed) {
                    startActivityForUrl(url, request, isDialogShown);
                }
            }

            @Override
            public void onFallback(Intent intent) {
                loadBrowserFallbackUrl(intent, request);
            }
        });
    }

    public final void onRuleResult(CountDownLatch countDownLatch, RuleEngineResultBean result) {
        // The result is stored before countDown. CountDownLatch makes that write visible to the
        // thread that returns from await in handlePayUrl.
        ruleEngineResult = result;
        countDownLatch.countDown();
    }

    public final void onBackgroundJudge(String url, WebResourceRequest request, Boolean isAllow) {
        // null means the judge failed and false means the background jump is restricted. In both
        // cases nothing opens, yet handleUrl has already reported the URL as handled.
        if (isAllow == null) {
            FastLogUtils.eF(TAG, "background judge error, event: webJumpWithUrl");
        } else if (!isAllow) {
            FastLogUtils.iF(TAG, "background jump restrict, event: webJumpWithUrl");
        } else {
            showJumpConfirm(url, request);
        }
    }

    /**
     * Returns true when the pay rules block the url.
     */
    public final boolean handlePayUrl(@NonNull String url) {
        if (!url.contains("pay")) {
            return false;
        }
        // The engine is queried only until a result has been cached.
        if (ruleEngineResult == null) {
            CountDownLatch countDownLatch = new CountDownLatch(1);
            RuleEngineHolder.getEngine().queryRuleCallbackWithTimeout("pay", bean -> this.onRuleResult(countDownLatch, bean), 2000L);
            try {
                // Blocks the caller for up to TIMEOUT_MS. On timeout or interrupt ruleEngineResult
                // stays null and the URL is allowed.
                countDownLatch.await(TIMEOUT_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                FastLogUtils.eF(TAG, "match F Pay exception");
            }
        }
        if (ruleEngineResult == null) {
            return false;
        }

        // If the status text does not parse as an integer, the check uses 7.
        int status = 7;
        try {
            status = Integer.parseInt(ruleEngineResult.getStatus());
        } catch (NumberFormatException ex) {
            FastLogUtils.wF(TAG, "pay error: parseInt exception");
        }

        // A rejected URL is reported when a reporting adapter exists. Returning true tells the
        // WebView not to load it.
        if (!PayRuleManager.INSTANCE.checkUrlStatus(status, url, ruleEngineResult.getMetaDataList())) {
            BiNormAdapter normAdapter = QASDKManager.getInstance().getmBiNormAdapter();
            if (normAdapter != null) {
                normAdapter.reportEvent(context, "webPayIntercept", JumpConstants.resolvePackageName(instance), url);
            }
            return true;
        }
        return false;
    }

    /**
     * Handle url
     * @param url url
     * @param request load request
     * @return is handled
     */
    public boolean handleUrl(String url, @Nullable WebResourceRequest request) {
        // Branch order matters: the WTAI prefix is tested before the shorter schemes, and intent
        // URLs that are not handled fall through to the generic external path below.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith(WTAI_WP_PREFIX)) {
            // Unhandled WTAI subtypes return false, so the WebView tries to load them itself.
            return handleWtaiUrl(url);
        } else if (url.startsWith("tel:")) {
            // tel, sms and mailto are reported handled immediately while the dialog decides
            // asynchronously; their fallbacks do nothing.
            checkDialogHelper.checkDialog(url, new CheckDialogHelper.CheckDialogCallback() {
                @Override
                public void onResult(boolean confirmed, boolean isDialogShown) {
                    if (confirmed) {
                        NavigationUtils.jumpToTelWithDialog(instance, context, url, isDialogShown);
                    }
                }

                @Override
                public void onFallback(Intent intent) {
                    return;
                }
            });
            return true;
        } else if (url.startsWith("sms")) {
            checkDialogHelper.checkDialog(url, new CheckDialogHelper.CheckDialogCallback() {
                @Override
                public void onResult(boolean confirmed, boolean isDialogShown) {
                    if (confirmed) {
                        NavigationUtils.jumpToSmsWithDialog(instance, context, url, null, isDialogShown);
                    }
                }

                @Override
                public void onFallback(Intent intent) {
                    return;
                }
            });
            return true;
        } else if (url.startsWith("mailto:")) {
            checkDialogHelper.checkDialog(url, new CheckDialogHelper.CheckDialogCallback() {
                @Override
                public void onResult(boolean confirmed, boolean isDialogShown) {
                    if (confirmed) {
                        NavigationUtils.jumpToMailWithDialog(instance, context, url, isDialogShown);
                    }
                }

                @Override
                public void onFallback(Intent intent) {
                    return;
                }
            });
            return true;
        } else if (url.startsWith("intent:")) {
            // The intent branch acts only when the current quick app is on the blocked list.
            // Otherwise it falls past URL_PATTERN, which intent URLs never match, to the
            // foreground-check path.
            String packageName = getCurrentAppPackage();
            IFastAppWhiteList whiteList = FastAppWhiteListProvider.getWhiteList();
            List<String> blockPkgList = new ArrayList<>();
            if (whiteList != null) {
                // Without a provider the list stays empty, so no package counts as blocked.
                blockPkgList = whiteList.getAdBlockedH5QuickappList();
            }

            if (!TextUtils.isEmpty(packageName) && blockPkgList.contains(packageName)) {
                if (tryLaunchIntentUri(url)) {
                    return true;
                }

                try {
                    // Reached when no installed app can take the intent: a named package opens its
                    // market detail page, otherwise the market home opens. A parse failure falls
                    // through to the generic path.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    String targetPackage = intent.getPackage();
                    if (TextUtils.isEmpty(targetPackage)) {
                        jumpToAppMarket();
                    } else {
                        jumpToAppDetail(targetPackage);
                    }
                    return true;
                } catch (URISyntaxException e) {
                }
            }
        } else if (url.startsWith("hwfastcenter://center/jump")) {
            jumpToQuickAppCenter(url);
            return true;
        }

        // Web-style URLs are never launched externally. A false pay result lets the WebView load
        // them normally.
        if (URL_PATTERN.matcher(url).matches()) {
            return handlePayUrl(url);
        }

        // Without an instance there is nothing to run the foreground check against, so the
        // confirmation dialog is shown directly.
        if (instance == null) {
            showJumpConfirm(url, request);
        } else {
            // The judge reports back through onBackgroundJudge, which opens the confirmation
            // dialog only when the jump is allowed.
            ForegroundStartChecker.judgeExecuteInInstance(instance, 1, "webJumpWithUrl",
                true, isAllow -> this.onBackgroundJudge(url, request, isAllow));
        }
        return true;
    }

    public final boolean handleWtaiUrl(String url) {
        if (url.startsWith(WTAI_MC_PREFIX)) {
            checkDialogHelper.checkDialog(url, new CheckDialogHelper.CheckDialogCallback() {
                @Override
                public void onResult(boolean confirmed, boolean isDialogShown) {
                    if (confirmed) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("tel:" + url.substring(WTAI_MC_PREFIX.length())));
                        intent.putExtra("isDialogShown", isDialogShown);
                        ActivityNavigator.startContextForeground(context, intent,
                            JumpConstants.getPagePath2(instance), "specialJumpToTel");
                    }
                }

                @Override
                public void onFallback(Intent intent) {
                    return;
                }
            });
            return true;
        } else if (url.startsWith(WTAI_SD_PREFIX)) {
            // SD, AP and other WTAI subtypes are not handled, so the WebView receives false.
            return false;
        } else if (url.startsWith(WTAI_AP_PREFIX)) {
            return false;
        } else {
            return false;
        }
    }

    public final void startActivityForUrl(String url, WebResourceRequest request, boolean isDialogShown) {
        // Called only after a confirmed dialog; an unparsable URL is dropped without a fallback.
        Intent intent = IntentUtils.parseUri(url);
        if (intent == null) {
            FastLogUtils.wF(TAG, "startActivityForUrl: parseUri exception, Bad URI. url:" + url);
            return;
        }

        // With no resolvable activity, the intent's browser_fallback_url is tried in the WebView
        // instead.
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            FastLogUtils.eF(TAG, "startActivityForUrl: No activity found to handle url.");
            loadBrowserFallbackUrl(intent, request);
            return;
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Both extras travel with every launch; isDialogShown tells the target whether a
        // confirmation was already shown.
        intent.putExtra("__SC__", "202000_" + QuickAppInfo2.getInstance().getPackageName());
        intent.putExtra("isDialogShown", isDialogShown);
        try {
            if (context instanceof Activity) {
                // For two payment URL prefixes a long toast is shown just before the launch.
                if (url.startsWith("weixin://wap/pay") ||
                    url.startsWith("alipays://platformapi/startApp")) {
                    Toast.makeText(context, context.getString(1897006214),
                        Toast.LENGTH_LONG).show();
                }
                ((Activity) context).startActivityIfNeeded(intent, -1);
            } else {
                FastLogUtils.wF(TAG, "startActivityForUrl: need activity context.");
            }
        } catch (Exception e) {
            FastLogUtils.wF(TAG, "startActivityForUrl: start app failed, url:" + url);
        }
    }
}
