/*
 * Decides what a WebView does with a URL it is about to load: handleUrlLoading returns true when
 * the URL is consumed here and false when the WebView should load it itself. Phone, SMS and mail
 * schemes, and the wtai dial form, go through CheckDialogHelper and launch their handler only when
 * its onResult reports true. intent: URLs are launched from here only when the current quick app
 * is on the white-list provider's list. URLs matching URL_PATTERN are decided by a pay rule that
 * is fetched once and kept in ruleResult. Any other scheme passes a foreground check, then the
 * dialog check, then startActivityForUrl, and loadFallbackUrl loads an http(s) fallback when no
 * activity matches.
 */
package com.huawei.fastapp.api.view.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.ActivityStarter;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.JumpConstants;
import com.huawei.fastapp.ForegroundStartChecker;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.RuleEngineHolder;
import com.huawei.fastapp.AppContext2;
import com.huawei.fastapp.IntentUtils;
import com.huawei.fastapp.PayRuleManager;
import com.huawei.fastapp.R;
import com.huawei.fastapp.JumpToOtherAppUtils;
import com.huawei.fastapp.NavigationUtils;
import com.huawei.fastapp.UserInfoHolder;
import com.huawei.fastapp.FastAppWhiteListProvider;
import com.huawei.fastapp.ruleengine.bean.RuleEngineResultBean;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastAppWhiteList;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.QASDKManager;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebViewUrlHandler {
    public static final Pattern URL_PATTERN = Pattern.compile("(?i)((?:http|https|file):\\/\\/|(?:blob|data|about|javascript):)(.*)");
    public static final String LOG_TAG = "browser";

    public static final String WTAI_PREFIX = "wtai://wp/";

    public static final String WTAI_MC_PREFIX = WTAI_PREFIX + "mc;";  //拨号前缀

    public static final String WTAI_SD_PREFIX = WTAI_PREFIX + "sd;"; //发短信前缀

    public static final String WTAI_AP_PREFIX = WTAI_PREFIX + "ap;"; //添加到addressbook前缀

    public static final String FALLBACK_URL_KEY = "browser_fallback_url";
    /**
     * Used both as the rule engine's query timeout and as the latch wait in interceptPayUrl, so
     * the calling thread blocks for at most about 2000 ms per pay-rule lookup.
     */
    public static final int TIMEOUT_MS = 2000;
    public WebView webView;
    public CheckDialogHelper dialogHelper;
    public QASDKInstance instance;
    public Context context;
    /**
     * Written by onRuleResult from the engine callback and read by interceptPayUrl. Once it is
     * non-null it is reused for every later URL on this handler, and the engine is only queried
     * again while it is still null.
     */
    public RuleEngineResultBean ruleResult;


    /**
     * The context comes from the WebView, so the Activity check in startActivityForUrl depends on
     * what the WebView was created with. instance may be null; handleUrlLoading then skips the
     * foreground check.
     */
    public WebViewUrlHandler(WebView webView, QASDKInstance instance) {
        this.webView = webView;
        this.context = webView.getContext();
        this.dialogHelper = new CheckDialogHelper(context);
        this.instance = instance;
    }

    /**
     * Case-sensitive prefix test. "sms" has no colon, so any URL that starts with those three
     * letters, such as "smsto:123", counts as special. url must be non-null.
     */
    public static boolean isSpecialSchemeUrl(String url) {
        String[] specialSchemes = new String[] { WTAI_PREFIX, "tel:", "sms", "mailto:", "intent:"};
        for (String scheme : specialSchemes) {
            if (url.startsWith(scheme)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null while the app context has no app info; handleUrlLoading treats null or empty as
     * not on the list.
     */
    public final String getCurrentAppPackageName() {
        String packageName = null;

        FastAppInfo3 appInfo = AppContext2.INSTANCE.getAppInfo();
        if (appInfo != null) {
            packageName = appInfo.getPackageName();
        }

        return packageName;
    }

    public final void loadFallbackUrl(Intent intent, WebResourceRequest request) {
        // Sub-frame navigations are left alone; a null request is treated like a main-frame one.
        if (request != null && !request.isForMainFrame()) {
            return;
        }
        String fallbackUrl = "";
        try {
            if (intent != null) {
                fallbackUrl = intent.getStringExtra(FALLBACK_URL_KEY);
            }
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "get browser fallback url exception.");
        }

        // Only http or https fallbacks are loaded, so a fallback such as "intent:..." or
        // "javascript:..." is ignored. A missing extra gives null, which isEmpty also rejects.
        if (!TextUtils.isEmpty(fallbackUrl) &&
                (URLUtil.isHttpUrl(fallbackUrl) || URLUtil.isHttpsUrl(fallbackUrl))) {
            webView.loadUrl(fallbackUrl);
        }
    }

    /**
     * Returns true only when the intent: URL parses, names a target package, and that package has
     * a launch entry. The start then waits on the user's answer in the JumpToOtherAppUtils dialog,
     * so true means the dialog was offered, not that the app started. A false return lets
     * handleUrlLoading fall back to the app market.
     */
    public final boolean launchThirdPartyIntent(String url) {
        try {
            Intent intent = IntentUtils.parseUri(url);
            if (intent == null) {
                FastLogUtils.wF(LOG_TAG, "parseUri exception, Bad URI.");
                return false;
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PackageManager manager = context.getPackageManager();
            // An intent with no explicit package cannot be checked for installation, so it is
            // refused here and left to the market fallback.
            if (TextUtils.isEmpty(intent.getPackage())) {
                return false;
            }
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity.
            Intent defaultLaunchIntent = manager.getLaunchIntentForPackage(intent.getPackage());
            if (defaultLaunchIntent == null) {
                return false;
            }

            JumpToOtherAppUtils.INSTANCE.showDialogForJump(intent, context, Uri.parse(url),
                    8, new JumpToOtherAppUtils.JumpCallback() {
                        @Override
                        public void confirm(Context context, Intent intent, int type) {
                            ActivityStarter.startActivity(context, intent, "webJumpWithIntent",
                                    JumpConstants.resolvePackageName(instance));
                        }

                        @Override
                        public void cancel(Context context, int type) {
                            FastLogUtils.iF(LOG_TAG, "user cancel jump.");
                        }
                    });
            return true;
        } catch (ActivityNotFoundException e) {
            FastLogUtils.wF(LOG_TAG, "hasReceiver ActivityNotFoundException exception.");
            return false;
        } catch (SecurityException se) {
            FastLogUtils.wF(LOG_TAG, "hasReceiver SecurityException.");
            return false;
        }
    }

    /**
     * 跳应用市场应用详情页
     */
    public final void jumpToAppDetailPage(String packageName) {
        try {
            // Explicit action plus package, so if the market app is absent, startActivity throws;
            // the catch below swallows it, and the caller still reports the URL as handled.
            Intent sendIntent = new Intent();
            sendIntent.setAction("com.huawei.appmarket.intent.action.AppDetail");
            sendIntent.setPackage("com.huawei.appmarket");
            sendIntent.putExtra("APP_PACKAGENAME", packageName);
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityStarter.startActivity(context, sendIntent, JumpConstants.resolvePackageName(instance), "webJumpToAppDetailPage");
        } catch (ActivityNotFoundException | IllegalArgumentException activityNotFoundException) {
            // 未安装应用市场
        }
    }

    /**
     * 跳应用市场
     */
    public final void jumpToAppMarket() {
        try {
            // Opens the market's main screen. handleUrlLoading uses it when the intent: URL names
            // no package.
            Intent startIntent = new Intent("com.huawei.appmarket.intent.action.MainActivity");
            startIntent.setPackage("com.huawei.appmarket");
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityStarter.startActivity(context, startIntent, JumpConstants.resolvePackageName(instance), "webJumpToAppMarket");
        } catch (ActivityNotFoundException | IllegalArgumentException activityNotFoundException) {
            // 未安装应用市场
        }
    }

    public final void jumpToQuickAppCenter(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage("com.huawei.fastapp");
            ActivityStarter.startActivity(context, intent, "webJumpToQuickAppCenter",
                    JumpConstants.resolvePackageName(instance));
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "jumpToQuickAppCenter url parse exception");
        }
    }

    /**
     * Final step for schemes not handled earlier. CheckDialogHelper answers asynchronously: a true
     * onResult starts the URL with the needRecord flag, and onFallback loads the intent's http(s)
     * fallback for main-frame requests.
     */
    public final void checkAndJump(String url, WebResourceRequest request) {
        dialogHelper.checkDialog(url, new CheckDialogHelper.CheckDialogCallback() {
            @Override
            public void onResult(boolean isNeedDialog, boolean needRecord) {
                if (isNeedDialog) {
                    startActivityForUrl(url, request, needRecord);
                }
            }

            @Override
            public void onFallback(Intent intent) {
                loadFallbackUrl(intent, request);
            }
        });
    }

    /**
     * Stores the bean before counting down, so interceptPayUrl sees it once await returns. A
     * callback that arrives after the wait timed out still sets ruleResult, and later pay URLs
     * then use it.
     */
    public final void onRuleResult(CountDownLatch countDownLatch, RuleEngineResultBean bean) {
        ruleResult = bean;
        countDownLatch.countDown();
    }

    public final boolean interceptPayUrl(@NonNull String url) {
        // 快应用支付链接相关逻辑
        if (!url.contains("pay")) {
            return false;
        }
        // 若ruleResult=null，先进行一次支付规则匹配
        if (ruleResult == null) {
            // Waits synchronously for the engine callback for up to TIMEOUT_MS. A timeout or
            // interrupt leaves ruleResult null, and the URL is let through.
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            RuleEngineHolder.getEngine().queryRuleCallbackWithTimeout("pay",
                    result -> onRuleResult(countDownLatch, result), TIMEOUT_MS);
            try {
                countDownLatch.await(TIMEOUT_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ex) {
                FastLogUtils.eF(LOG_TAG, "match F Pay exception");
            }
        }

        if (ruleResult == null) {
            return false;
        }
        // Falls back to 7 when the rule status is not an integer. PayRuleManager then decides from
        // the status and the rule's metadata list whether this URL is allowed.
        int status = 7;
        try {
            status = Integer.parseInt(ruleResult.getStatus());
        } catch (NumberFormatException e) {
            FastLogUtils.wF(LOG_TAG, "pay error: parseInt exception");
        }
        boolean result = PayRuleManager.INSTANCE.checkUrlStatus(status, url, ruleResult.getMetaDataList());
        // A failed check blocks the URL: a webPayIntercept event is reported when a BI adapter
        // exists, and true stops the WebView from loading it.
        if (!result) {
            BiNormAdapter biReportAdapter = QASDKManager.getInstance().getmBiNormAdapter();
            if (biReportAdapter != null) {
                biReportAdapter.reportEvent(context, "webPayIntercept", JumpConstants.resolvePackageName(instance), url);
            }
            return true;
        } else {
            return false;
        }
    }

    public boolean handleUrlLoading(String url, @Nullable WebResourceRequest request) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // wtai://wp/mc;xxx 拨打电话
        if (url.startsWith(WTAI_PREFIX)) {
            // Passes on handleWtaiUrl's answer, so the sd; and ap; forms return false and the
            // WebView loads them.
            return handleWtaiUrl(url);
        }
        //拉起本地电话
        if (url.startsWith("tel:")) {
            // The check is asynchronous, so true is returned before the user answers. onFallback
            // is empty because these schemes have no web fallback.
            dialogHelper.checkDialog(url, new CheckDialogHelper.CheckDialogCallback() {
                @Override
                public void onResult(boolean isNeedDialog, boolean needRecord) {
                    if (isNeedDialog) {
                        NavigationUtils.jumpToTelWithDialog(instance, context, url, needRecord);
                    }
                }

                @Override
                public void onFallback(Intent intent) {}
            });
            return true;
        }
        //拉起系统短信
        if (url.startsWith("sms")) {
            dialogHelper.checkDialog(url, new CheckDialogHelper.CheckDialogCallback() {
                @Override
                public void onResult(boolean isNeedDialog, boolean needRecord) {
                    if (isNeedDialog) {
                        NavigationUtils.jumpToSmsWithDialog(instance, context, url, null, needRecord);
                    }
                }

                @Override
                public void onFallback(Intent intent) {}
            });
            return true;
        }
        //拉起系统邮件
        if (url.startsWith("mailto:")) {
            dialogHelper.checkDialog(url, new CheckDialogHelper.CheckDialogCallback() {
                @Override
                public void onResult(boolean isNeedDialog, boolean needRecord) {
                    if (isNeedDialog) {
                        NavigationUtils.jumpToMailWithDialog(instance, context, url, needRecord);
                    }
                }

                @Override
                public void onFallback(Intent intent) {}
            });
            return true;
        }
        //拉起第三方应用
        if (url.startsWith("intent:")) {
            // Only when the current quick app is on the provider's ad-blocked H5 list is an
            // intent: URL launched from here. Otherwise, including when no provider list exists,
            // the URL falls through to the checks below.
            String packageName = getCurrentAppPackageName();
            IFastAppWhiteList fastAppWhiteList = FastAppWhiteListProvider.getWhiteList();
            List<String> blackList = new ArrayList<>();
            if (fastAppWhiteList != null) {
                blackList = fastAppWhiteList.getAdBlockedH5QuickappList();
            }
            if (!TextUtils.isEmpty(packageName) && blackList.contains(packageName)) {
                if (launchThirdPartyIntent(url)) {
                    return true;
                }
                try {
                    // Parsed again with the platform parser only to read the target package: with
                    // no package the market home opens, otherwise that package's detail page
                    // opens. A URISyntaxException falls through to the generic path below.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    String packageNameUrl = intent.getPackage();
                    if (TextUtils.isEmpty(packageNameUrl)) {
                        jumpToAppMarket();
                    } else {
                        jumpToAppDetailPage(packageNameUrl);
                    }
                    return true;
                } catch (URISyntaxException e) {
                    // ignore
                }
            }
        } else if (url.startsWith("hwfastcenter://center/jump")) {
            // 跳转到快应用中心
            jumpToQuickAppCenter(url);
            return true;
        }
        // 跳转之前判断该页面是否是快应用支付页面，规则匹配的结果保存在ruleResult变量中，后续用作判断
        Matcher matcher = URL_PATTERN.matcher(url);
        // Web schemes stop here and are never sent to an external activity; whether they load
        // depends only on the pay check.
        if (matcher.matches()) {
            return interceptPayUrl(url);
        }

        // Any other scheme is treated as an external app link. With no SDK instance it goes
        // straight to the dialog check; otherwise ForegroundStartChecker's answer, delivered to
        // onBackgroundJudgeResult, gates the jump.
        if (instance == null) {
            checkAndJump(url, request);
        } else {
            ForegroundStartChecker.judgeExecuteInInstance(instance, 1, "webJumpWithUrl", true,
                    result -> onBackgroundJudgeResult(url, request, result));
        }

        // True even if the jump is later refused, so the WebView never tries to load such a URL
        // itself.
        return true;
    }

    /**
     * A null result means the check failed, and false means the jump is restricted; both only log
     * and drop the URL. Only true continues to checkAndJump.
     */
    public final void onBackgroundJudgeResult(String url, WebResourceRequest request, Boolean result) {
        if (result == null) {
            FastLogUtils.eF(LOG_TAG, "background judge error, event: " + "webJumpWithUrl");
            return;
        }
        if (!result) {
            FastLogUtils.iF(LOG_TAG, "background jump restrict, event: " + "webJumpWithUrl");
            return;
        }
        checkAndJump(url, request);
    }

    public final boolean handleWtaiUrl(String url) {
        if (url.startsWith(WTAI_MC_PREFIX)) {
            //拨打电话
            dialogHelper.checkDialog(url, new CheckDialogHelper.CheckDialogCallback() {
                @Override
                public void onResult(boolean isNeedDialog, boolean needRecord) {
                    if (isNeedDialog) {
                        String telUrl = "tel:" + url.substring(WTAI_MC_PREFIX.length());
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(telUrl));
                        intent.putExtra("isDialogShown", needRecord);
                        ActivityStarter.startActivity(context, intent, JumpConstants.resolvePackageName(instance), "specialJumpToTel");
                    }
                }

                @Override
                public void onFallback(Intent intent) {}
            });
            return true;
        } else if (url.startsWith(WTAI_SD_PREFIX)) {
            //发短信
            return false;
        } else if (url.startsWith(WTAI_AP_PREFIX)) {
            //添加到addressbook
            return false;
        }
        return false;
    }

    /**
     * Checks resolveActivity before starting, so a URL with no handler loads its
     * browser_fallback_url instead of failing. Starting needs an Activity context; with any other
     * context this only logs. A request code of -1 asks for no result.
     */
    public final void startActivityForUrl(String url, WebResourceRequest request, boolean needRecord) {
        Intent intent = IntentUtils.parseUri(url);
        if (intent == null) {
            FastLogUtils.wF(LOG_TAG, "startActivityForUrl: parseUri exception, Bad URI. url:" + url);
            return;
        }
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            FastLogUtils.eF(LOG_TAG, "startActivityForUrl: No activity found to handle url.");
            loadFallbackUrl(intent, request);
            return;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // BI扩展字段
        intent.putExtra("__SC__", "202000_" + UserInfoHolder.getInstance().getChannelId());
        // needRecord travels as isDialogShown, the same extra the wtai dial path sets.
        intent.putExtra("isDialogShown", needRecord);
        try {
            if (context instanceof Activity) {
                // 支付相关的跳转才弹出提示
                if (url.startsWith("weixin://wap/pay") || url.startsWith("alipays://platformapi/startApp")) {
                    Toast.makeText(context, context.getString(R.string.quickapp_black_page_third_pay_toast), Toast.LENGTH_LONG)
                        .show();
                }
                ((Activity)context).startActivityIfNeeded(intent, -1);
            } else {
                FastLogUtils.wF(LOG_TAG, "startActivityForUrl: need activity context.");
            }
        } catch (Exception e) {
            // A failed start is logged with the URL; no web fallback is tried at this point.
            FastLogUtils.wF(LOG_TAG, "startActivityForUrl: start app failed, url:" + url);
        }
    }
}
