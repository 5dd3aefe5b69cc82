/*
 * Decides whether and how a quick app may be opened when a deep link, a JavaScript call or an SDK
 * call asks for it. The deep link and JS paths first apply per-package frequency control, copy
 * source details into AppOperationReporter and check the agreement state. They then build a
 * RuleEngineRequestBean from stored user choices and jump timestamps and query the rule engine
 * asynchronously. The result's status, or a jump type worked out from the request when the status
 * is "-1", is passed to ResultExecutor.handleWebJump on the main thread. The SDK path queries the
 * same engine and maps the returned status to a confirmation dialog, a refusal or a direct open.
 */
package com.huawei.fastapp.app.webpagejump;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.MessageDialogUtils;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.AgreementUtils;
import com.huawei.fastapp.AppContext;
import com.huawei.fastapp.AppOperationReporter;
import com.huawei.fastapp.AppUtils;
import com.huawei.fastapp.BooleanParser;
import com.huawei.fastapp.ExpressionUtils;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.FastAppInfo;
import com.huawei.fastapp.HalfScreenUtils;
import com.huawei.fastapp.H5ComponentPullHandler;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.JumpConfigManager;
import com.huawei.fastapp.JumpRejectPolicy;
import com.huawei.fastapp.MaintainDataReporter;
import com.huawei.fastapp.MmkvStore;
import com.huawei.fastapp.MyAppItem;
import com.huawei.fastapp.MyAppManager;
import com.huawei.fastapp.PackageNameUtil;
import com.huawei.fastapp.PolicyBuilder;
import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.QuickAppInfo2;
import com.huawei.fastapp.RpkLaunchBean;
import com.huawei.fastapp.RpkOpenRecord;
import com.huawei.fastapp.RpkPageInfo;
import com.huawei.fastapp.RpkUtils;
import com.huawei.fastapp.RuleResultCallback;
import com.huawei.fastapp.SdkJumpHelper;
import com.huawei.fastapp.SettingsStore;
import com.huawei.fastapp.ShellApkUtils;
import com.huawei.fastapp.RuleEngineHolder;
import com.huawei.fastapp.WebJumpConfig;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.processManager.DeepLinkBaseActivity;
import com.huawei.fastapp.app.protocol.ShowProtocolActivity;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.ruleengine.bean.RuleEngineMetaData;
import com.huawei.fastapp.ruleengine.bean.RuleEngineRequestBean;
import com.huawei.fastapp.ruleengine.bean.RuleEngineResultBean;
import com.huawei.fastapp.sdkjump.JumpDialogActivity;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.tencent.mmkv.MMKV;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RpkOpenController {
    /**
     * Origin source packages that make a "launch_js" request resolve to jump type 1 in
     * resolveJumpType, before any stored user choice is looked at.
     */
    private static final List<String> TRUSTED_PACKAGES = Collections.unmodifiableList(Arrays.asList(
            "com.huawei.hwid",
            "com.huawei.intelligent",
            "com.huawei.fastapp",
            "com.huawei.lives",
            "com.huawei.vassistant",
            "com.huawei.himovie",
            "com.android.mediacenter",
            "com.huawei.hwireader",
            "com.huawei.android.thememanager",
            "com.huawei.wallet",
            "com.huawei.hiskytone",
            "com.android.mms",
            "com.huawei.health",
            "com.huawei.smarthome",
            "com.huawei.android.FMRadio",
            "com.huawei.gamebox",
            "com.huawei.hnreader",
            "com.huawei.appmarket",
            "com.huawei.welinknow",
            "com.petal.litegames",
            "com.huawei.search"
    ));

    /**
     * Rule engine status meaning "decide locally": launchOnMainThread parses it to -1 and hands
     * off to resolveJumpType.
     */
    private static final String STATUS_RULE_ENGINE = "-1";

    private static final String STATUS_ALLOW = "1";

    private static final String STATUS_CLOSE = "2";

    private static final String STATUS_ASK = "3";

    /**
     * Rule names returned as extra data by the engine; applyUserChoice matches them to set the
     * launch mode, and may swap the single rule for the global one.
     */
    private static final String CLIENT_JUMP_USER_SINGLE = "client_jumpUserSingle_3";

    private static final String CLIENT_JUMP_USER_GLOBAL = "client_jumpUserGlobal_3";

    private static final String LOG_TAG = "RpkOpenController";

    /**
     * Compared with the parsed status in launchOnMainThread; it equals the numeric value of
     * STATUS_RULE_ENGINE.
     */
    private static final int UNSET_VALUE = -1;

    private static final Object LOCK = new Object();

    private static volatile RpkOpenController instance;

    /**
     * Returns singleton class instance
     */
    public static RpkOpenController getInstance() {
        // Double-checked locking: the volatile field lets the unlocked read see a fully built
        // instance, and the second check inside the lock stops two threads from both creating one.
        if (instance == null) {
            synchronized (RpkOpenController.class) {
                if (instance == null) {
                    instance = new RpkOpenController();
                }
            }
        }
        return instance;
    }



    /**
     * Returns the agreement check result, and callers stop their launch when it is true. Before
     * returning true it shows AdvanceDialog; every dialog outcome calls the finish callback, but
     * only allow opens the protocol page, and only reject stores the prompt time.
     */
    private static boolean checkProtocol(final Context context, final PolicyBuilder finalPolicy) {
        boolean isAgreed = AgreementUtils.isProtocolAgreed(context);
        FastLogUtils.iF(LOG_TAG, "check protocol result: " + isAgreed);
        if (isAgreed) {
            BaseDialog.DialogListener callback = new BaseDialog.DialogListener() {
                @Override
                public void onAllow() {
                    startProtocolPage(context, finalPolicy);
                    finalPolicy.getFinishCallback().onLaunch();
                }

                @Override
                public void onAllowTimed() {
                    onAllow();
                }

                @Override
                public void onReject() {
                    ProtocolStorage.setDialogPromptsTime(System.currentTimeMillis());
                    finalPolicy.getFinishCallback().onLaunch();
                }

                @Override
                public void onCancel() {
                    finalPolicy.getFinishCallback().onLaunch();
                }
            };
            AdvanceDialog.getInstance().showDialog(context, finalPolicy, callback);
        }
        return isAgreed;
    }

    /**
     * Does nothing unless the context is an Activity, Application or Service, so other context
     * types start no page. The launch is treated as not being in the main process only when a
     * launch intent exists and lacks FLAG_ACTIVITY_NEW_TASK.
     */
    private static void startProtocolPage(Context context, PolicyBuilder policy) {
        if (context == null) {
            FastLogUtils.eF("RpkOpenController", "context is null");
            return;
        }
        boolean mainProcess = true;
        if (policy.getLaunchIntent() != null
                && (policy.getLaunchIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0) {
            mainProcess = false;
        }
        if (context instanceof Activity || context instanceof Application || context instanceof Service) {
            Intent intent = new Intent();
            intent.setClass(context, ShowProtocolActivity.class);
            intent.putExtra("jumpType", "webJumpToNative");
            intent.putExtra("rpk_load_page", policy.getRouteInfo());
            intent.putExtra("fromDeeplinkOrJs", policy.getLaunchSource());
            intent.putExtra("caller_package", policy.getRouteInfo() == null ? "" : policy.getRouteInfo().getOriginSourcePackage());
            intent.putExtra("sub_channel", policy.getRouteInfo() == null ? "" : policy.getRouteInfo().getSubChannel());
            intent.putExtra("start_url", policy.getAppId());
            intent.putExtra("key_from_h5_component", !TextUtils.isEmpty(policy.getPagePath()));
            // A half-screen page outside the main process gets only NO_ANIMATION; setFlags
            // replaces all flags, so no new task is created. In every other case the protocol page
            // starts in a fresh, cleared task.
            if (HalfScreenUtils.isHalfScreenPage(policy.getRouteInfo()) && !mainProcess) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }
            ActivityNavigator.startContextActivity(context, intent);
        }
    }

    /**
     * If the dialog activity is already on top, the caller is told 10008 ("Repeat request.") and
     * no second dialog is stacked.
     */
    private void startJumpDialog(Context context, FastAppInfo sdkJumpInfo) {
        if (JumpDialogActivity.class.getName().equals(MessageDialogUtils.getTopActivityName(context))) {
            SdkJumpHelper.notifyJumpResult(10008, "Repeat request.");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("SDKJumpInfo", sdkJumpInfo);
        intent.setClass(context, JumpDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityNavigator.startContextActivity(context, intent);
    }

    /**
     * Copies the route's source details into the shared AppOperationReporter singleton, so later
     * reports from any path carry this launch's source. It runs before the protocol check and the
     * rule query, and a missing route info leaves every value an empty string.
     */
    private void syncJumpSettings(PolicyBuilder policy) {
        String srcQuickAppPkgName = "";
        String openSource = "";
        String channel = "";
        String deeplinkOpenSrc = "";
        RpkPageInfo pageInfo = policy.getRouteInfo();
        if (pageInfo != null) {
            openSource = pageInfo.getSource();
            // With no explicit source, the source package plus "_url" is used, so a source package
            // "a.b" gives "a.b_url" for parseOpenSource.
            if (openSource == null) {
                openSource = pageInfo.getSourcePackage() + "_url";
            }
            srcQuickAppPkgName = pageInfo.getSrcQuickAppPkgName();
            channel = pageInfo.getOriginSourcePackage();
            deeplinkOpenSrc = pageInfo.getDeeplinkOpenSrc();
        }

        if (policy.getPagePath() != null) {
            AppOperationReporter.getInstance().setFromH5Component("h5component");
        } else {
            AppOperationReporter.getInstance().setFromH5Component(null);
        }

        // An explicit deep link open source takes priority and is set directly. Otherwise the open
        // source string is parsed.
        if (!TextUtils.isEmpty(deeplinkOpenSrc)) {
            AppOperationReporter.getInstance().setSource(deeplinkOpenSrc);
        } else {
            AppOperationReporter.getInstance().parseOpenSource(openSource);
        }
        AppOperationReporter.getInstance().setSrcSuffix(null);
        AppOperationReporter.getInstance().setOriginSource(channel);
        AppOperationReporter.getInstance().setSrcQuickAppPkgName(srcQuickAppPkgName);
    }

    private boolean isSpecialSource(PolicyBuilder policy) {
        return H5ComponentPullHandler.isH5Component(policy.getPagePath());
    }

    /**
     * Returns 1, 2 or 3 as the jump type for handleWebJump. For "launch_js", a listed origin
     * package or an H5 component page path wins at once. Otherwise the per-app choice decides: 1
     * returns 1; 3 returns 3 and sets the launch mode by hasUserAllowedSource. Then the global
     * switch decides: 3 returns 3 with the second launch mode, and 2 returns 2. If nothing
     * applies, JS gets 3 and deep links get 1. For example, a deep link with a single choice of 0
     * and a global choice of 2 gets 2.
     */
    private int resolveJumpType(PolicyBuilder policy, RuleEngineRequestBean ruleRequest, String launchType, Context context) {
        if ("launch_js".equals(launchType)) {
            if (isTrustedPackage(policy)) {
                return 1;
            } else if (isSpecialSource(policy)) {
                return 1;
            }
        }
        // 不再弹框询问用户
        if (ruleRequest.getJumpUserSingle() == 1) {
            return 1;
        } else if (ruleRequest.getJumpUserSingle() == 3) {
            if (hasUserAllowedSource(policy, context)) {
                policy.setLaunchMode(1897007255);
            } else {
                policy.setLaunchMode(1897007258);
            }
            return 3;
        }

        // 全局开关设置为完全不再询问
        if (ruleRequest.getJumpUserGlobal() == 3) {
            policy.setLaunchMode(1897007258);
            return 3;
        } else {
            if (ruleRequest.getJumpUserGlobal() == 2) {
                return 2;
            }
        }
        if ("launch_js".equals(launchType)) {
            return 3;
        }
        return 1;
    }

    private boolean isTrustedPackage(PolicyBuilder policy) {
        // Throws if the route info is null; resolveJumpType reaches this only for "launch_js".
        return TRUSTED_PACKAGES.contains(policy.getRouteInfo().getOriginSourcePackage());
    }

    /**
     * The rule engine answers on its own callback, so the final dispatch is posted to the main
     * looper.
     */
    private void launchOnMainThread(final Context context,
                                    final PolicyBuilder policy,
                                    final String status,
                                    final String launchType,
                                    final RuleEngineRequestBean ruleRequest,
                                    final List<RuleEngineMetaData> metaDataList) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Default used when status cannot be parsed: 3 for JS launches, 1 for deep links.
                // A null or non-numeric status makes parseInt throw NumberFormatException, which
                // keeps this default.
                int jumpType = "launch_js".equals(launchType) ? 3 : 1;
                try {
                    jumpType = Integer.parseInt(status);
                    if (jumpType == UNSET_VALUE) {
                        jumpType = resolveJumpType(policy, ruleRequest, launchType, context);
                    }
                } catch (NumberFormatException exception) {
                    FastLogUtils.eF(LOG_TAG, "launchJs() throw NumberFormatException");
                } finally {
                    // In finally, so handleWebJump runs exactly once, even when parsing fails.
                    ResultExecutor.handleWebJump(context, policy, jumpType, metaDataList);
                }
            }
        });
    }

    /**
     * Status "1" shows the confirmation dialog, "2" records dialog value "12" and reports refusal
     * code 7, and any other status, including "0" for a null engine result, records "11" and opens
     * the app directly.
     */
    private void handleSdkStatus(Context context, FastAppInfo sdkJumpInfo, String status,
                                 PolicyBuilder policy) {
        recordLaunchEvent(context, sdkJumpInfo, status);
        syncJumpSettings(policy);
        if (STATUS_ALLOW.equals(status)) {
            startJumpDialog(context, sdkJumpInfo);
        } else if (STATUS_CLOSE.equals(status)) {
            saveJumpRecord(context, policy, "12", sdkJumpInfo);
            SdkJumpHelper.notifyJumpResult(7, "policy");
        } else {
            saveJumpRecord(context, policy, "11", sdkJumpInfo);
            dispatchSdkJump(context, sdkJumpInfo);
        }
    }

    /**
     * Maps FastAppInfo.type to the launch type name sent with the caller report. The mapping
     * matches dispatchSdkJump: 1 is by package name, 2 by app id, 3 by page URL, and anything else
     * gives "unknown".
     */
    private String getLaunchTypeName(int launchType) {
        if (launchType == 1) {
            return "startRpkWithUserExp";
        } else if (launchType == 3) {
            return "startRpkPageWithOptions";
        } else if (launchType == 2) {
            return "startRpkPage";
        } else {
            return "unknown";
        }
    }

    /**
     * Used only by launchDeepLink to set the request's self-pull flag. It is true when the origin
     * is the host app's own package, a shell APK, or when DeepLinkBaseActivity reports the source
     * package as internal.
     */
    private boolean isSourceTrusted(String sourcePackage, String originSource) {
        if (HostUtil.getPackageName().equals(originSource)) {
            FastLogUtils.iF(LOG_TAG, "source from quick app");
            return true;
        } else if (ShellApkUtils.isShellApk(originSource)) {
            FastLogUtils.iF(LOG_TAG, "source from shell app");
            return true;
        } else if (DeepLinkBaseActivity.isInternalSource(sourcePackage)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否是符合规则的策略
     *
     * @param policy 策略
     * @param context context
     * @return boolean
     */
    private boolean hasUserAllowedSource(PolicyBuilder policy, Context context) {
        // Returns false for a null context, a null route or an empty target package, without
        // touching the database.
        if (context == null) {
            return false;
        }
        RpkPageInfo routeInfo = policy.getRouteInfo();
        if (routeInfo == null) {
            return false;
        }
        String rpkPackageName = routeInfo.getPackageName();
        if (TextUtils.isEmpty(rpkPackageName)) {
            return false;
        }
        StringBuilder packages = new StringBuilder();

        // Pass one scans installed records from the database. It skips expression-based icons or
        // names, no-record whitelist entries and PWA packages, and collects the rest into a
        // comma-separated string.
        List<InstalledAppItem> appList = FastAppDBManager.getInstance(context).queryAllApps();
        if (!BooleanParser.isEmptyList(appList)) {
            List<String> filterList = WhitelistUtils.getNoRecordRpkList(context);
            for (int i = 0; i < appList.size(); i++) {
                InstalledAppItem record = appList.get(i);
                if (ExpressionUtils.isExpression(record.getIconString())
                    || ExpressionUtils.isExpression(record.getName())
                    || WhitelistUtils.isNoRecordRpk(record.getPackageName(), filterList)
                    || PackageNameUtil.isPwaPackage(record.getPackageName())) {
                    continue;
                }
                if (!TextUtils.isEmpty(record.getPackageName())
                        && rpkPackageName.equals(record.getPackageName())) {
                    return true;
                }
                packages.append(record.getPackageName());
                packages.append(",");
            }
        }

        // Pass two scans the user's app list and skips packages whose name is already a substring
        // of the pass-one string. Only entries with a valid, non-expression name and icon are
        // compared with the target.
        List<MyAppItem> myAppList = MyAppManager.getInstance().getApps(context);
        if (!BooleanParser.isEmptyList(myAppList)) {
            String appListStr = packages.toString();
            for (int i = 0; i < myAppList.size(); i++) {
                MyAppItem record = myAppList.get(i);
                if (!appListStr.contains(record.getPkgName())) {
                    if (RpkUtils.isValidAppName(record.getAppName())
                            && !ExpressionUtils.isExpression(record.getIconString())
                            && !ExpressionUtils.isExpression(record.getAppName())) {
                        if (!TextUtils.isEmpty(record.getPkgName()) && rpkPackageName.equals(record.getPkgName())) {
                            return true;
                        }
                        packages.append(record.getPkgName());
                        packages.append(",");
                    }
                }
            }
        }
        return false;
    }

    /**
     * A null engine result is treated as status "0", which handleSdkStatus sends to the
     * direct-open branch.
     */
    private void onSdkResult(Context context, FastAppInfo sdkJumpInfo, PolicyBuilder policy, RuleEngineResultBean result) {
        String status;
        if (result == null) {
            status = "0";
        } else {
            status = result.getStatus();
        }
        FastLogUtils.iF(LOG_TAG, "sdk status : " + status);
        handleSdkStatus(context, sdkJumpInfo, status, policy);
    }

    /**
     * Types other than 1, 2 or 3 open nothing, and a null info returns quietly.
     */
    private void dispatchSdkJump(@NonNull Context context, FastAppInfo fastAppInfo) {
        if (fastAppInfo == null) {
            return;
        }
        if (fastAppInfo.type == 1) {
            SdkJumpHelper.openByPackageName(context, fastAppInfo);
        } else if (fastAppInfo.type == 3) {
            SdkJumpHelper.openByPageUrl(context, fastAppInfo);
        } else if (fastAppInfo.type == 2) {
            SdkJumpHelper.openByAppId(context, fastAppInfo);
        }
    }

    /**
     * deeplink跳转
     *
     * @param context context
     * @param policy policy
     */
    public void launchDeepLink(final Context context, final PolicyBuilder policy) {
        // Frequency control runs first and also records this attempt. When it is limited, only the
        // finish callback runs, with no reporting, protocol check or rule query.
        boolean passed = passesFrequencyControl(policy.getRouteInfo().getPackageName(),
                policy.getPolicy().getPolicyKey());
        if (!passed) {
            policy.getFinishCallback().onLaunch();
            return;
        }

        syncJumpSettings(policy);
        // If checkProtocol returns true, its dialog callbacks own the rest of the flow and the
        // rule query is skipped.
        if (checkProtocol(context, policy)) {
            return;
        }

        final RuleEngineRequestBean ruleRequest = buildRuleRequest(context, policy);
        // Self-pull is 1 when isSourceTrusted accepts the route's source and origin package,
        // unlike launchJs2, which only checks for a shell APK.
        ruleRequest.setJumpSelfPull(isSourceTrusted(policy.getRouteInfo().getSource(), policy.getRouteInfo().getOriginSourcePackage()) ? 1 : 0);
        ruleRequest.setRandomCode(policy.getPagePath());
        ruleRequest.setRpk(policy.getRouteInfo().getPackageName());
        ruleRequest.setChannel(policy.getRouteInfo().getOriginSourcePackage());
        ruleRequest.setSubChannel(policy.getRouteInfo().getSubChannel());
        FastLogUtils.iF(LOG_TAG, "launch_dp subChannel: " + ruleRequest.getSubChannel());

        RuleResultCallback callback = new RuleResultCallback() {
            @Override
            public void onResult(RuleEngineResultBean result) {
                // Unlike launchJs2, any status string is passed on unchanged; one that is not
                // numeric falls back to jump type 1 in launchOnMainThread.
                String status = result.getStatus();
                List<RuleEngineMetaData> metaDataList = result.getMetaDataList();
                String matchRuleName = result.getExtraData();
                FastLogUtils.iF(LOG_TAG, "launchDp status = " + status + " , metadataList: " + metaDataList +
                        " , matchRuleName: " + matchRuleName);
                policy.getPolicy().setMatchRuleName(matchRuleName);
                // applyUserChoice must run before the main-thread dispatch, because it sets the
                // launch mode that handleWebJump reads from the policy.
                applyUserChoice(status, policy, matchRuleName, context);
                launchOnMainThread(context, policy, status, "launch_deep", ruleRequest, metaDataList);
            }
        };

        RuleEngineHolder.getEngine().queryRuleAsync("launch_deep", callback, ruleRequest);
    }

    /**
     * 原生调用js调用到这里
     * @param context 跳转的上下文对象
     * @param policy 发起跳转快应用、卡片的策略
     */
    public void launchJs2(final Context context, final PolicyBuilder policy) {
        // Same order as launchDeepLink: frequency control, syncing the reporter, the protocol
        // check and then the async rule query "launch_js".
        boolean passed = passesFrequencyControl(policy.getRouteInfo().getPackageName(),
                policy.getPolicy().getPolicyKey());
        if (!passed) {
            policy.getFinishCallback().onLaunch();
            return;
        }

        syncJumpSettings(policy);
        if (checkProtocol(context, policy)) {
            return;
        }

        final RuleEngineRequestBean ruleRequest = buildRuleRequest(context, policy);
        ruleRequest.setJumpSelfPull(ShellApkUtils.isShellApk(policy.getRouteInfo().getOriginSourcePackage())
                ? 1 : 0);
        ruleRequest.setRandomCode(policy.getPagePath());
        ruleRequest.setRpk(policy.getRouteInfo().getPackageName());
        ruleRequest.setChannel(policy.getRouteInfo().getOriginSourcePackage());
        ruleRequest.setSubChannel(policy.getRouteInfo().getSubChannel());
        FastLogUtils.iF(LOG_TAG, "launch_js subChannel: " + ruleRequest.getSubChannel());

        RuleResultCallback callback = new RuleResultCallback() {
            @Override
            public void onResult(RuleEngineResultBean result) {
                String status = result.getStatus();
                // Any status other than "-1", "1" or "2" is rewritten to "3", so applyUserChoice
                // can act on unknown statuses and handleWebJump only sees -1-resolved, 1, 2 or 3.
                // A null status would throw here.
                if (!status.equals(STATUS_RULE_ENGINE) && !status.equals(STATUS_ALLOW) &&
                        !status.equals(STATUS_CLOSE)) {
                    status = STATUS_ASK;
                }
                List<RuleEngineMetaData> metaDataList = result.getMetaDataList();
                String matchRuleName = result.getExtraData();
                FastLogUtils.iF(LOG_TAG, "launchJs status = " + status + " , metadataList: "
                        + metaDataList + " , matchRuleName: " + matchRuleName);
                policy.getPolicy().setMatchRuleName(matchRuleName);
                applyUserChoice(status, policy, matchRuleName, context);
                launchOnMainThread(context, policy, status, "launch_js", ruleRequest, metaDataList);
            }
        };

        RuleEngineHolder.getEngine().queryRuleAsync("launch_js", callback, ruleRequest);
    }



    /**
     * Outside China an empty bean is returned, so no stored choice or timestamp is read or
     * written.
     */
    private RuleEngineRequestBean buildRuleRequest(Context context, PolicyBuilder policy) {
        RuleEngineRequestBean bean = new RuleEngineRequestBean();
        if (!FastAppConfigHolder.INSTANCE.isChinaCountry()) {
            return bean;
        }
        WebJumpConfig config = AppContext.getInstance().getConfig().getWebJumpConfig();
        String rpkPackageName = policy.getRouteInfo().getPackageName();
        String source = policy.getRouteInfo().getOriginSourcePackage();
        String data;
        if (config != null) {
            // Per-app choice for this rpk and source: "remember_allow" gives 1,
            // "remember_forbidden" gives 3, "close" gives 2, and an empty or unknown value leaves
            // the bean's default.
            data = config.getUserChoice(context, rpkPackageName, source);
        } else {
            data = "";
        }
        switch (data) {
            case "remember_allow":
                bean.setJumpUserSingle(1);
                break;
            case "remember_forbidden":
                bean.setJumpUserSingle(3);
                break;
            case "":
                FastLogUtils.iF(LOG_TAG, "get user choice is null");
                break;
            case "close":
                bean.setJumpUserSingle(2);
                break;
            default:
                FastLogUtils.iF(LOG_TAG, "get user choice is unknown");
                break;
        }

        // Global switch, defaulting to "open": "completeClose" gives 3, "close" gives 2, and
        // anything else is only logged.
        String globalValue = SettingsStore.getInstance(context)
                .getStringByProvider("key_web_jump_status", "open");
        if (globalValue.equals("completeClose")) {
            bean.setJumpUserGlobal(3);
        } else if (globalValue.equals("close")) {
            bean.setJumpUserGlobal(2);
        } else {
            FastLogUtils.iF(LOG_TAG, "global value is unknown");
        }

        StringBuilder rejectKeyBuilder = new StringBuilder();
        rejectKeyBuilder.append("jumpUserReject_");
        rejectKeyBuilder.append(!TextUtils.isEmpty(source) ? source : "");
        String rejectKey = rejectKeyBuilder.toString();
        // The reject timestamp is stored per rpk package under a key ending in the origin source,
        // with -1 when absent; it is published on QuickAppInfo2 rather than in the request.
        MMKV mmkv = MmkvStore.getMmkv(rpkPackageName);

        long jumpUserReject = mmkv.getLong(rejectKey, -1);

        QuickAppInfo2.getInstance().setJumpUserReject(new JumpRejectPolicy(jumpUserReject));

        MMKV rpkMmkv = MMKV.mmkvWithID("FastAppOpen", MMKV.MULTI_PROCESS_MODE);
        // The previous jump time is read before the current time is written, so the interval is
        // the time since the last jump from this source. For example, a stored time of now minus
        // 5000 ms gives an interval of 5000. The first jump stores -1, and no interval is set.
        long jumpInterval = rpkMmkv.decodeLong("lastJumpTime_" + policy.getRouteInfo().getOriginSourcePackage(), -1);
        if (jumpInterval > 0) {
            bean.setJumpInterval(System.currentTimeMillis() - jumpInterval);
        }

        // Written on every call, so every deep link or JS request from a source resets that
        // source's interval clock, including ones later refused.
        rpkMmkv.encode("lastJumpTime_" + policy.getRouteInfo().getOriginSourcePackage(),
                System.currentTimeMillis());

        long lastUseTime = rpkMmkv.decodeLong("lastUseTime_" + policy.getRouteInfo().getOriginSourcePackage(), -1);
        if (lastUseTime > 0) {
            bean.setLastUseTime(lastUseTime);
        }
        FastLogUtils.iF(LOG_TAG, "lastJumpTime: " + jumpInterval
                + ", lastUseTime: "+ lastUseTime + ", source: " + policy.getRouteInfo().getOriginSourcePackage());
        return bean;
    }

    /**
     * The SDK path skips frequency control, the protocol check and applyUserChoice. It builds its
     * request only from source, rpk and sub-channel, and sends the result to onSdkResult.
     */
    public void launchSdk(final Context context, final FastAppInfo sdkJumpInfo, final PolicyBuilder policy) {
        String sourcePackage = policy.getRouteInfo().getOriginSourcePackage();
        String rpkPackageName = policy.getRouteInfo().getPackageName();
        RuleEngineRequestBean ruleRequest = new RuleEngineRequestBean(sourcePackage, rpkPackageName);
        ruleRequest.setSubChannel(policy.getRouteInfo().getSubChannel());
        RuleResultCallback callback = result -> onSdkResult(context, sdkJumpInfo, policy, result);
        RuleEngineHolder.getEngine().queryRuleAsync("sdk", callback, ruleRequest);
    }

    /**
     * checkAndRecord returns true when the launch is limited, so the result is inverted: true here
     * means the launch may go on.
     */
    private boolean passesFrequencyControl(String rpkPackageName, String policyKey) {
        boolean frequencyLimited = RpkOpenRecord.getInstance().checkAndRecord(rpkPackageName,
                System.currentTimeMillis(), policyKey);
        FastLogUtils.iF(LOG_TAG, "open frequency control: " + frequencyLimited);
        return !frequencyLimited;
    }

    private void recordLaunchEvent(Context context, FastAppInfo sdkJumpInfo, String status) {
        if (context == null || sdkJumpInfo == null) {
            return;
        }
        // Fails quietly for a null context or info, so no caller report is sent.
        String launchType = getLaunchTypeName(sdkJumpInfo.type);
        MaintainDataReporter.getInstance().reportFastViewCallerAsync(context, sdkJumpInfo.appId,
                launchType, status);
    }

    /**
     * Reports nothing unless the agreement is required. The record is also skipped when the
     * shortcut parameter for the SDK target is 1 or 2, so only other values send the launch report
     * with the given dialog status.
     */
    private void saveJumpRecord(Context context, PolicyBuilder policy, String status, FastAppInfo sdkJumpInfo) {
        if (!FastAppConfigHolder.INSTANCE.isAgreementRequired()) {
            return;
        }
        RpkPageInfo rpkPageInfo = new RpkPageInfo();
        rpkPageInfo.setPackageName(sdkJumpInfo.getName());
        if (!TextUtils.isEmpty(sdkJumpInfo.getPageUrl())) {
            rpkPageInfo.setPageParams(sdkJumpInfo.getPageUrl());
        }

        int shortcutType = WebJumpPromptManager.getCreateShortcutParam(rpkPageInfo);
        if (shortcutType != 1 && shortcutType != 2) {
            String packageName = policy.getRouteInfo().getPackageName();
            String originSource = policy.getRouteInfo().getOriginSourcePackage();
            JumpConfigManager configManager = new JumpConfigManager(context, packageName, originSource);
            String rpkPath = configManager.getRpkPath();
            String nativeJumpStatus = SettingsStore.getInstance(context).getStringByProvider("key_web_jump_status", "open");
            RpkLaunchBean launchBean = new RpkLaunchBean(nativeJumpStatus, rpkPath,"2", packageName);
            launchBean.setDialog(status);
            AppOperationReporter.getInstance().reportRpkLaunchAsync(context, launchBean);
        }
    }

    /**
     * Acts only for status "3" with a known rule name. For the single rule, the first launch mode
     * is kept if the target rpk is already in the user's lists. If it is not, the second launch
     * mode is set and the rule name is changed to the global one, which the second check then sets
     * again.
     */
    private void applyUserChoice(String status, PolicyBuilder policy, String matchRuleName, Context context) {
        if (matchRuleName == null) {
            return;
        }
        if (!STATUS_ASK.equals(status)) {
            return;
        }
        if (policy == null) {
            return;
        }
        if (matchRuleName.equals(CLIENT_JUMP_USER_SINGLE)) {
            if (hasUserAllowedSource(policy, context)) {
                policy.setLaunchMode(1897007255);
                policy.getPolicy().setMatchRuleName(CLIENT_JUMP_USER_SINGLE);
            } else {
                policy.setLaunchMode(1897007258);
                policy.getPolicy().setMatchRuleName(CLIENT_JUMP_USER_GLOBAL);
            }
        }
        if (matchRuleName.equals(CLIENT_JUMP_USER_GLOBAL)) {
            policy.setLaunchMode(1897007258);
            policy.getPolicy().setMatchRuleName(CLIENT_JUMP_USER_GLOBAL);
        }
    }
}
