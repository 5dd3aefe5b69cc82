/*
 * Receives a deep-link launch whose extras carry a url and a serialized RpkLoadPage, rebuilds the
 * page and decides how to open it. onCreate hands the extras to handleIntentBundle, which goes
 * through startRpkPage to startRpkPageWithOptions. There the stored agreement version chooses
 * between the protocol screen and a web-jump check, whose result launches the loader, shows a
 * throttled toast, opens a confirm or shortcut dialog, or blocks. onCreate finishes the activity
 * unless a confirm dialog, a pending state or a shortcut dialog is showing, and onStop always
 * finishes it. Static helpers parse hwfastapp and hap deep links and turn web-jump links into
 * RpkLoadPage objects.
 */
package com.huawei.fastapp.app.interception.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.huawei.fastapp.AgreementPreferences;
import com.huawei.fastapp.ActivityStateHelper;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.CardReportManager;
import com.huawei.fastapp.DeepLinkErrorEvent;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.DialogTracker;
import com.huawei.fastapp.InterceptRecordManager;
import com.huawei.fastapp.JumpEventReporter;
import com.huawei.fastapp.JumpManager;
import com.huawei.fastapp.PageParams;
import com.huawei.fastapp.RpkLoadPage;
import com.huawei.fastapp.ShortcutHelper;
import com.huawei.fastapp.ToastPreferences;
import com.huawei.fastapp.WebJumpChecker;
import com.huawei.fastapp.WebJumpSource;
import com.huawei.fastapp.app.BaseFastAppActivity;
import com.huawei.fastapp.app.processManager.PrivateRpkLoaderActivityEntry;
import com.huawei.fastapp.app.protocol.JumpAppPageActivity;
import com.huawei.fastapp.app.protocol.ShowProtocolActivity;
import com.huawei.fastapp.app.webpagejump.WebJumpPromptManager;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is an activity for the application, receiving the action from other applications to show the fast app page
 */

public class OpenFastAppByDLActivity extends BaseFastAppActivity {
    public static final String TAG = "OpenFastAppByDLActivity";

    public static final int REQUEST_CODE_ZERO = 0;

    public static final int REQUEST_CODE_ONE = 1;

    public static final int REQUEST_CODE_TWO = 2;

    public static final int REQUEST_CODE_THREE = 3;

    public static final String KEY_SHOW = "show";

    /**
     * Scheme whose host is the package name and whose path is the page, as read by parseDeepLink.
     */
    public static final String SCHEME_HWFASTAPP = "hwfastapp";

    public static final String SCHEME_HAP = "hap";

    /**
     * parseHapPackageName requires this exact prefix; the package name follows it.
     */
    public static final String HAP_APP_PREFIX = "hap://app/";

    /**
     * Query parameter read in parseDeepLink: "not_when_quit" and "0" give policy 0, "1" gives 1,
     * "2" gives 2, "none" and "3" give 3, and "defaut" or any other value leaves the policy unset.
     */
    public static final String KEY_SHORTCUT_POLICY = "hw_shortcut_policy";

    public static final String SHORTCUT_POLICY_NONE = "none";

    public static final String SHORTCUT_POLICY_ZERO = "0";

    public static final String SHORTCUT_POLICY_ONE = "1";

    public static final String SHORTCUT_POLICY_TWO = "2";

    public static final String SHORTCUT_POLICY_THREE = "3";

    public static final String POLICY_NOT_WHEN_QUIT = "not_when_quit";

    public static final String POLICY_DEFAULT = "defaut";

    /**
     * Assigned only when startRpkPageWithOptions gets past the native-page branch;
     * reportDeepLinkError reads it, so on a bad bundle in onCreate it is still empty.
     */
    public String packageName = "";

    /**
     * Set from the page source on every start attempt and attached to deep-link error events.
     */
    public String lastSource = "";

    /**
     * Created once and reused by later showConfirmDialog calls; while it is showing, onCreate does
     * not finish the activity.
     */
    public AlertDialog confirmDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looks up a system translucent theme by name; getIdentifier returns 0 when it does not
        // exist, and the default theme is kept in that case.
        int theme = Resources.getSystem()
            .getIdentifier("androidhwext:style/Theme.Emui.Translucent.NoTitleBar", null, null);
        if (theme != 0) {
            setTheme(theme);
        }

        Context context = this;
        // Dispatch happens before the checks below, so any dialog it opens is already showing when
        // they run.
        handleIntentBundle(context, new SafeIntent(getIntent()).getExtras());
        // Each early return keeps the activity alive while a dialog or pending state still needs
        // it; otherwise it finishes right after dispatching.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }
        if (ActivityStateHelper.isPending()) {
            return;
        }
        if (ShortcutHelper.isShortcutDialogShowing()) {
            return;
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        // Clears the shared pending state along with the dialog, so the next instance starts
        // without it.
        ActivityStateHelper.clear();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Finishing on stop ends the activity whenever it leaves the foreground, including after
        // it has started another activity.
        finish();
    }

    /**
     * According to rpkLoadPage to start RpkLoaderActivity
     *
     * @param rpkLoadPage Page to be started
     * @param keepOpenTime keepOpenTime
     * @param fromWebDlJump fromWebDlJump
     */
    private void launchRpkLoader(RpkLoadPage rpkLoadPage, boolean keepOpenTime, boolean fromWebDlJump) {
        Intent intent = new Intent();
        intent.setClass(this, PrivateRpkLoaderActivityEntry.class);
        intent.putExtra("rpk_load_page", rpkLoadPage);
        // Forwards the current web-jump source singleton value alongside the page.
        intent.putExtra("__PARAM_HUAWEI_WEBJUMPSOURCE__",
                WebJumpSource.getInstance().getSource());
        // Starts the loader in a fresh task, clearing whatever task it would otherwise join.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The "show" marker distinguishes the DIRECT_JUMP_AND_CALC_GUIDE_DIALOG path from a plain
        // direct jump.
        if (fromWebDlJump) {
            intent.putExtra("key_from_web_dl_jump", "show");
        }

        long openTime;
        // With keepOpenTime the incoming open timestamp is reused, falling back to now when the
        // extra is absent or 0; the confirm-dialog path passes false, so the clock restarts after
        // the user answers.
        if (keepOpenTime) {
            openTime = new SafeIntent(getIntent()).getLongExtra("rpk_main_process_open_time", 0L);
            if (openTime == 0L) {
                openTime = System.currentTimeMillis();
            }
        } else {
            openTime = System.currentTimeMillis();
        }

        intent.putExtra("rpk_main_process_open_time", openTime);
        startActivity(intent);
    }

    /**
     * According to rpkLoadPage to start ShowProtocolActivity.
     *
     * @param rpkLoadPage Page to be started
     */
    private void launchProtocolPage(RpkLoadPage rpkLoadPage) {
        Intent intent = new Intent();
        intent.setClass(this, ShowProtocolActivity.class);

        intent.putExtra("jumpType", "webJumpToNative");
        intent.putExtra("rpk_load_page", rpkLoadPage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        SafeIntent safeIntent = new SafeIntent(getIntent());
        // Unlike the loader path, the incoming open time is always kept when present.
        long openTime = safeIntent.getLongExtra("rpk_main_process_open_time", 0L);
        if (openTime == 0L) {
            openTime = System.currentTimeMillis();
        }
        intent.putExtra("rpk_main_process_open_time", openTime);
        startActivity(intent);
    }

    private void startRpkPage(Context context, RpkLoadPage rpkPage, final String url) {
        // A null page or context ends silently; the url goes on as the first argument and is later
        // stored as the web-jump URL.
        if (context == null || rpkPage == null) {
            return;
        }

        startRpkPageWithOptions(url, rpkPage);
    }

    private void startRpkPageWithOptions(String sourcePackageName, RpkLoadPage sourcePage) {
        FastLogUtils.d(TAG, "startRpkPageWithOptions");
        if (sourcePage == null) {
            return;
        }
        // Guarantees page params exist, so the copy below can read mode, origin and extra without
        // null checks.
        if (sourcePage.getPageParams() == null) {
            sourcePage.setPageParams(new PageParams());
        }

        String packageName = sourcePage.getPackageName();

        // Stays empty when the source page has no param, which later leaves the new page's param
        // unset.
        String pageParamString = "";
        if (sourcePage.getPageParam() != null) {
            pageParamString = sourcePage.getPageParam().toJSONString();
        }

        String source = sourcePage.getSource();

        // A fresh PageParams copies only mode, origin and extra, so any other fields of the source
        // params are not carried over.
        PageParams pageParams = new PageParams();
        pageParams.setMode(sourcePage.getPageParams().getMode());
        pageParams.setOrigin(sourcePage.getPageParams().getOrigin());
        pageParams.setExtra(sourcePage.getPageParams().getExtra());

        RpkLoadPage rpkLoadPage = new RpkLoadPage();
        rpkLoadPage.setSource(source);
        // The incoming url is recorded for the web-jump checker before any branch is taken.
        WebJumpChecker.setJumpUrl(sourcePackageName);

        lastSource = source;

        // Type 0 means the stored agreement version equals the current resource string; a missing
        // stored value gives type 1.
        String agreementVersion = AgreementPreferences.getInstance(this).getString(
            "agreement_version", null);
        String curVersion = getResources().getString(R.string.agreementVersion);
        int type;

        // 0: the stored agreement version is the current one, 1: it has changed
        if (curVersion.equals(agreementVersion)) {
            type = 0;
        } else {
            FastLogUtils.d(TAG, "Other cases.");
            type = 1;
        }

        // With a current agreement, this one package opens the native jump page with the raw param
        // JSON instead of loading an rpk, and packageName is left unassigned.
        if (!TextUtils.isEmpty(packageName) && packageName.equals("com.huawei.appgallery.cdc")
            && type == 0) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(this, JumpAppPageActivity.class);
            intent.putExtra("pageParam", pageParamString);
            intent.putExtra("jumpType", "webJumpToNative");
            startActivity(intent);
            return;
        }

        rpkLoadPage.setPackageName(packageName);

        this.packageName = packageName;

        rpkLoadPage.setShortcutPolicy(sourcePage.getShortcutPolicy());
        rpkLoadPage.setLaunchFlag(sourcePage.getLaunchFlag());

        // The param is copied only when non-empty, so a page without params keeps the RpkLoadPage
        // default.
        if (!TextUtils.isEmpty(pageParamString)) {
            rpkLoadPage.setPageParam(pageParamString);
        }
        rpkLoadPage.setPageUri(sourcePage.getPageUri());
        rpkLoadPage.setCaller("InterceptStrategyReceiver");
        rpkLoadPage.setLoadOptions(sourcePage.getLoadOptions());
        rpkLoadPage.setPageParams(pageParams);

        if (type == 0) {
            WebJumpChecker cjc = new WebJumpChecker();
            WebJumpPromptManager.JumpResult jumpState = cjc.checkWebJump(this, rpkLoadPage, false, false, false);
            // toastTime is in seconds (default 6) and the last toast time is in milliseconds
            // (default 0, so the first toast always shows); with the default, a toast last shown
            // 5000 ms ago is skipped.
            Long toastTime = ToastPreferences.getInstance(this).getLongByProvider(
                "toastTime", 6L);
            Long latestShowToastTime = ToastPreferences.getInstance(this).getLongByProvider(
                "latest_show_toast_time", 0L);
            FastLogUtils.iF(TAG, "checkWebJump result: " + jumpState);
            switch (jumpState) {
                case DIRECT_JUMP:{
                        launchRpkLoader(rpkLoadPage, true, false);
                        break;
                    }
                // Same launch as DIRECT_JUMP, but the intent also carries key_from_web_dl_jump.
                case DIRECT_JUMP_AND_CALC_GUIDE_DIALOG:{
                        launchRpkLoader(rpkLoadPage, true, true);
                        break;
                    }
                // The toast is throttled but the launch is not, so the page opens even when the
                // toast is skipped.
                case SHOW_TOAST:{
                        if (System.currentTimeMillis() - latestShowToastTime > toastTime * 1000) {
                            Toast.makeText(OpenFastAppByDLActivity.this, R.string.web_jump_toast,
                                Toast.LENGTH_LONG)
                                .show();
                            ToastPreferences.getInstance(this).putLongByProvider(
                                "latest_show_toast_time", System.currentTimeMillis());
                        }
                        launchRpkLoader(rpkLoadPage, true, false);
                        CardReportManager.getInstance().reportJumpResult(this, "toast", true);
                        break;
                    }
                // Blocked: the result is reported and at most a throttled toast is shown; nothing
                // is launched.
                case NO_JUMP_AND_SHOW_TOAST:{
                        CardReportManager.getInstance().reportJumpResult(this, "block", true);
                        if (System.currentTimeMillis() - latestShowToastTime > toastTime * 1000) {
                            Toast.makeText(OpenFastAppByDLActivity.this, R.string.web_jump_single_toast,
                                Toast.LENGTH_LONG)
                                .show();
                            ToastPreferences.getInstance(this).putLongByProvider(
                                "latest_show_toast_time", System.currentTimeMillis());
                        }
                        break;
                    }
                // Blocked with a different toast text; unlike the other blocking cases, no jump
                // result is reported here.
                case NO_JUMP_AND_SHOW_BLOCK_TOAST:{
                        if (System.currentTimeMillis() - latestShowToastTime > toastTime * 1000) {
                            Toast.makeText(OpenFastAppByDLActivity.this,
                                R.string.web_jump_js_block_and_allow_toast,
                                Toast.LENGTH_LONG)
                                .show();
                            ToastPreferences.getInstance(this).putLongByProvider(
                                "latest_show_toast_time", System.currentTimeMillis());
                        }
                        break;
                    }
                case NO_JUMP:{
                        CardReportManager.getInstance().reportJumpResult(this, "block", true);
                        break;
                    }
                // The showing dialog is what stops onCreate from finishing the activity after
                // dispatch.
                case SHOW_DIALOG:{
                        showConfirmDialog(rpkLoadPage);
                        break;
                    }
                // The shortcut dialog keeps the activity alive through
                // ShortcutHelper.isShortcutDialogShowing in onCreate.
                case SHOW_ADD_SHORTCUT_DIALOG:{
                        ShortcutHelper.showAddShortcutDialog(rpkLoadPage, this, false);
                        break;
                    }
                case SHOW_ADD_SHORTCUT_DIALOG_WITH_GUIDING:{
                        ShortcutHelper.showAddShortcutDialog(rpkLoadPage, this, true);
                        break;
                    }
                default:{
                        FastLogUtils.e(TAG, "unknown state");
                        break;
                    }
            }
        } else {
            // Agreement missing or changed: the protocol page receives the built rpk page instead
            // of the web-jump check running.
            launchProtocolPage(rpkLoadPage);
        }
    }

    private void handleIntentBundle(Context context, Bundle bundle) {
        // A null bundle does nothing and onCreate then finishes the activity.
        if (bundle != null) {
            String url = bundle.getString("url");
            RpkLoadPage rpkLoadPage = null;
            try {
                // A failed cast is caught and leaves rpkLoadPage null, which falls into the error
                // branch below.
                rpkLoadPage = ActivityUtils
                    .castTo(bundle.getSerializable("rpk_load_page"), RpkLoadPage.class, true);
            } catch (ClassCastException e) {
                FastLogUtils.e(TAG, "cast object error.");
            }
            // Both a non-empty url and a page are required; otherwise a deep-link error is
            // reported with the current packageName.
            if (!TextUtils.isEmpty(url) && rpkLoadPage != null) {
                startRpkPage(context, rpkLoadPage, url);
            } else {
                FastLogUtils.e(TAG, "cannot get valid bundle values!");
                reportDeepLinkError(getApplicationContext(), packageName);
            }
        }
    }

    private void reportDeepLinkError(Context context, String packageName) {
        if (context == null) {
            FastLogUtils.eF(TAG,
                "reportDLReceiverCommonError context is null or packageName is empty");
            return;
        }
        // The event carries code -1 and an empty message; the source is added only when known.
        DeepLinkErrorEvent deepLinkEvent = new DeepLinkErrorEvent(packageName, "receive_common_error", -1, "");
        if (lastSource != null) {
            deepLinkEvent.setSource(lastSource);
        }
        JumpManager.getInstance().reportEvent(context, deepLinkEvent);
    }

    private void showConfirmDialog(RpkLoadPage rpkLoadPage) {
        // The dialog is built only on the first call; its button handlers keep the page passed at
        // that time, and later calls just show it again.
        if (confirmDialog == null) {
            AlertDialog.Builder dialogBuilder = DialogFactory.createBuilder(this);

            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_web_jump, null);
            dialogBuilder.setView(dialogView);
            CheckBox cb = dialogView.findViewById(R.id.cbWebJump);

            dialogBuilder.setMessage("");
            dialogBuilder.setNegativeButton(getString(
                com.huawei.fastapp.R.string.sdk_dialog_cancel), (dialog, which) -> {
                    // A checked box saves "remember_forbidden" and reports plan 1; an unchecked
                    // box saves an empty record and plan 0.
                    int plan = 0;
                    String record = "";
                    if (cb.isChecked()) {
                        record = "remember_forbidden";
                        plan = 1;
                    }
                    InterceptRecordManager.getInstance().saveRecord(OpenFastAppByDLActivity.this,
                            rpkLoadPage.getPackageName(), record);
                    dialog.dismiss();

                    JumpEventReporter.getInstance().reportDialogClick(OpenFastAppByDLActivity.this,
                        "cancelClick", plan, rpkLoadPage.getAppName(),
                            rpkLoadPage.getPackageName());
                    CardReportManager.getInstance().reportJumpResult(this, "cancel", true);
                    finish();
                });

            dialogBuilder.setPositiveButton(getString(com.huawei.fastapp.R.string.sdk_dialog_ok), (dialog, which) -> {
                int plan = 0;
                String record = "";
                if (cb.isChecked()) {
                    // A checked box saves "remember_allow" and plan 1; the record is saved before
                    // the loader starts.
                    record = "remember_allow";
                    plan = 1;
                }
                InterceptRecordManager.getInstance().saveRecord(OpenFastAppByDLActivity.this,
                        rpkLoadPage.getPackageName(), record);

                // keepOpenTime is false here, so the open time restarts after the user confirms.
                launchRpkLoader(rpkLoadPage, false, false);
                JumpEventReporter.getInstance().reportDialogClick(OpenFastAppByDLActivity.this,
                    "confirmClick", plan, rpkLoadPage.getAppName(),
                        rpkLoadPage.getPackageName());
                CardReportManager.getInstance().reportJumpResult(this, "allow", true);
                finish();
            });
            confirmDialog = dialogBuilder.create();
        }
        // Not cancelable, so only the two buttons close the dialog, and each of them finishes the
        // activity.
        confirmDialog.setCancelable(false);
        confirmDialog.show();
        DialogTracker.trackDialog(this, confirmDialog, rpkLoadPage.getPackageName());
    }

    /**
     * parseDeepLink
     *
     * @param context context
     * @param uri uri
     * @return RpkLoadPage
     */
    public static RpkLoadPage parseDeepLink(Context context, Uri uri) {
        RpkLoadPage page = new RpkLoadPage();
        String packageName;
        String pageUri;
        if (SCHEME_HWFASTAPP.equals(uri.getScheme())) {
            packageName = uri.getHost();
            pageUri = uri.getPath();
            FastLogUtils.e(TAG, "hw packageName " + packageName + "" + "pageUri " + pageUri);
        } else if (SCHEME_HAP.equals(uri.getScheme())) {
            packageName = parseHapPackageName(uri.toString());
            pageUri = parseHapPagePath(uri.toString(), packageName);
            FastLogUtils.e(TAG, "hap packageName " + packageName + "" + "pageUri " + pageUri);
        } else {
            // Any other scheme returns null before context or package checks run.
            return null;
        }
        if (context == null || TextUtils.isEmpty(packageName)) {
            FastLogUtils.e(TAG, "context is null or packageName is empty!");
            return null;
        }
        try {
            Set<String> paramNames = uri.getQueryParameterNames();
            JSONObject pageParamObj = null;
            // Query parameters become JSON, and a repeated name becomes an array: ?a=1&a=2&b=3
            // gives {"a":["1","2"],"b":"3"}. With no query the page param stays unset.
            if (paramNames != null && paramNames.size() > 0) {
                pageParamObj = new JSONObject();
                for (String name : paramNames) {
                    List<String> paramValues = uri.getQueryParameters(name);
                    if (paramValues.size() > 1) {
                        pageParamObj.put(name, paramValues);
                    } else if (paramValues.size() > 0) {
                        pageParamObj.put(name, paramValues.get(0));
                    } else {
                        FastLogUtils.d(TAG, "Other cases.");
                    }
                }
            }
            page.setPackageName(packageName);
            page.setLaunchFlag(false);
            if (pageParamObj != null) {
                FastLogUtils.d(TAG, "pageParamObj " + pageParamObj.toString());
                page.setPageParam(pageParamObj.toString());

                // optString returns an empty string when the key is absent, so the policy is left
                // unset.
                String shortcutPolicy = pageParamObj.optString(KEY_SHORTCUT_POLICY);
                if (!TextUtils.isEmpty(shortcutPolicy)) {
                    switch (shortcutPolicy) {
                        case POLICY_NOT_WHEN_QUIT:
                        case SHORTCUT_POLICY_ZERO:
                            page.setShortcutPolicy(0);
                            break;
                        case SHORTCUT_POLICY_ONE:
                            page.setShortcutPolicy(1);
                            break;
                        case SHORTCUT_POLICY_TWO:
                            page.setShortcutPolicy(2);
                            break;
                        case SHORTCUT_POLICY_NONE:
                        case SHORTCUT_POLICY_THREE:
                            page.setShortcutPolicy(3);
                            break;
                        case POLICY_DEFAULT:
                        default:
                            break;
                    }
                }

                // Page params are attached only when the link had a query.
                PageParams pageParam = new PageParams();
                page.setPageParams(pageParam);
            }
            FastLogUtils.d(TAG, "setPageUri " + pageUri);
            page.setPageUri(pageUri);
            page.setCaller(context.getPackageName());
        } catch (UnsupportedOperationException | JSONException e) {
            FastLogUtils.e(TAG, "parse rpk info json failed.");
        }
        return page;
    }

    public static String parseHapPackageName(String url) {
        if (TextUtils.isEmpty(url)) {
            FastLogUtils.d(TAG, "url is empty");
            return "";
        }

        if (!url.startsWith(HAP_APP_PREFIX)) {
            FastLogUtils.d(TAG, "un matched scheme:" + url);
            return "";
        }

        String packageName = url.substring(HAP_APP_PREFIX.length());
        if (packageName.contains("?")) {
            packageName = packageName.substring(0, packageName.indexOf("?"));
        }
        int packageNameEndIndex = packageName.indexOf("/");
        if (packageNameEndIndex == -1) {
            return packageName;
        }

        return packageName.substring(0, packageNameEndIndex);
    }

    public static String parseHapPagePath(String url, String packageName) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(packageName)) {
            FastLogUtils.d(TAG, "url or packageName is empty");
            return "";
        }

        int pageInfoStartIndex = url.indexOf(packageName) + packageName.length();
        if (pageInfoStartIndex == -1) {
            return "";
        }

        int pageInfoEndIndex = url.indexOf("?", pageInfoStartIndex);
        if (pageInfoEndIndex == -1) {
            return url.substring(pageInfoStartIndex);
        }

        return url.substring(pageInfoStartIndex, pageInfoEndIndex);
    }

    /**
     * 解析webjumo的url同时解析成RPK类
     *
     * @param context context
     * @param webJumpUrl webJumpUrl
     * @param rpkSource rpkSource
     * @return RpkLoadPage
     */
    public static RpkLoadPage buildRpkPageFromLink(Context context, String webJumpUrl, String rpkSource) {
        if (TextUtils.isEmpty(webJumpUrl)) {
            FastLogUtils.e(TAG, "getRpkPackageName, interruptedLink is empty.");
            return null;
        }

        try {
            Uri uri = Uri.parse(webJumpUrl);
            String rpkPackageName = uri.getQueryParameter("i");
            // The i parameter is required; p and a are optional and are simply left out when
            // empty.
            if (TextUtils.isEmpty(rpkPackageName)) {
                FastLogUtils.e(TAG, "getRpkPackageName, interruptedLink can not get 'i'(rpk package name).");
                return null;
            }
            String rpkPagePath = uri.getQueryParameter("p");
            String rpkParams = uri.getQueryParameter("a");

            StringBuilder deepLinkUri = new StringBuilder();
            deepLinkUri.append("hwfastapp://");
            deepLinkUri.append(rpkPackageName);
            deepLinkUri.append("/");
            if (!TextUtils.isEmpty(rpkPagePath)) {
                deepLinkUri.append(rpkPagePath);
            }
            if (!TextUtils.isEmpty(rpkParams)) {
                deepLinkUri.append("?");
                deepLinkUri.append(rpkParams);
            }
            String targetPage = deepLinkUri.toString();
            FastLogUtils.d(TAG, "getRpkPackageName, translate deeplink : " + targetPage);
            RpkLoadPage rpkPage = parseDeepLink(context, Uri.parse(targetPage));
            if (rpkPage != null) {
                // The caller set by parseDeepLink is replaced with rpkSource.
                rpkPage.setCaller(rpkSource);
            }
            return rpkPage;
        } catch (UnsupportedOperationException e) {
            FastLogUtils.e(TAG, "getRpkPackageName UnsupportedOperationException");
            return null;
        }
    }
}
