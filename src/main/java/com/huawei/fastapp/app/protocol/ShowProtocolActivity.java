/*
 * Gates the launch of quick apps (rpk), PWA web apps, h5 apps and search shortcuts behind
 * agreement dialogs. onCreate reads the launching intent into fields and then starts one flow. A
 * "pwa_manifest_url" extra starts the regional PWA agreement; check results 4, 5 or 6 start the
 * agreement change flow; anything else starts the regular agreement check. Accepted results reach
 * applyAgreementResult, which tries a chain of handlers in order and otherwise ends in
 * launchAfterAgreement, which opens a deep link or the rpk loader. A static activeInstance,
 * guarded by INSTANCE_LOCK, tracks the newest instance, and ProtocolResultNotifier receives cancel
 * and rejection outcomes.
 */
package com.huawei.fastapp.app.protocol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.android.hms.agent.common.ActivityMgr;
import com.huawei.fastapp.ActionResolver;
import com.huawei.fastapp.ActivityLauncher2;
import com.huawei.fastapp.AgDetailLauncher;
import com.huawei.fastapp.ActivityActionHandler;
import com.huawei.fastapp.AgreementHelper;
import com.huawei.fastapp.AgreementUtils;
import com.huawei.fastapp.AppCacheManager;
import com.huawei.fastapp.AccountInfo;
import com.huawei.fastapp.AgreementStore;
import com.huawei.fastapp.AgreementVersion;
import com.huawei.fastapp.AgreementVersionParser;
import com.huawei.fastapp.CustomWidgetCommonUtil;
import com.huawei.fastapp.ApplicationHelperHolder;
import com.huawei.fastapp.BackgroundExecutor;
import com.huawei.fastapp.agreement.AgreementChinaRegionDialog;
import com.huawei.fastapp.AppUpdateScheduler;
import com.huawei.fastapp.AgreementDialogProvider;
import com.huawei.fastapp.DesktopShortcutUtils;
import com.huawei.fastapp.DeviceUtils3;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.PolicyAgreementView;
import com.huawei.fastapp.BiReporter;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.FastAppReporter;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.FeatureFlags;
import com.huawei.fastapp.HandlerUtils;
import com.huawei.fastapp.IntentFactory;
import com.huawei.fastapp.LaunchPreparer;
import com.huawei.fastapp.LaunchStateView;
import com.huawei.fastapp.LoadingView;
import com.huawei.fastapp.RpkPageInfo;
import com.huawei.fastapp.ParentControlChecker;
import com.huawei.fastapp.FastAppPreferenceManager;
import com.huawei.fastapp.PrefetchConfig;
import com.huawei.fastapp.ProcessUtils;
import com.huawei.fastapp.ProtocolResultNotifier;
import com.huawei.fastapp.PushTokenManager;
import com.huawei.fastapp.PwaAgreementRecorder;
import com.huawei.fastapp.RpkLaunchBean;
import com.huawei.fastapp.RpkLoadInfo;
import com.huawei.fastapp.RunModeManager2;
import com.huawei.fastapp.ShortcutInitializer;
import com.huawei.fastapp.SwanStateHelper;
import com.huawei.fastapp.DeepLinkManager;
import com.huawei.fastapp.ValueCallback2;
import com.huawei.fastapp.JumpConfigManager;
import com.huawei.fastapp.WhiteListUpdater;
import com.huawei.fastapp.agreement.AgreementMgr;
import com.huawei.fastapp.app.BaseFastAppActivity;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.management.bean.SupportCountry;
import com.huawei.fastapp.app.management.ui.FastAppCenterActivity;
import com.huawei.fastapp.app.management.ui.HistoryAppInfoActivity;
import com.huawei.fastapp.app.management.ui.TrialModeMainActivity;
import com.huawei.fastapp.app.processManager.DeepLinkActivity;
import com.huawei.fastapp.app.processManager.LaunchActivityTask;
import com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry;
import com.huawei.fastapp.app.pwa.activity.StartPwaAppActivity;
import com.huawei.fastapp.app.shortcut.ShortcutHelper;
import com.huawei.fastapp.app.shortcut.ShortcutUtils;
import com.huawei.fastapp.app.webpagejump.SdkStrategy;
import com.huawei.fastapp.app.webpagejump.WebJumpPromptManager;
import com.huawei.fastapp.core.FastAppBaseActivity;
import com.huawei.fastapp.core.InnerMessage;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/**
 * 此页面显示秒开应用免责、隐私协议，同意后启动rpk加载页面
 */
public class ShowProtocolActivity extends BaseFastAppActivity implements LoadingView, LaunchStateView {
    /**
     * 通过第三方拉起应用时，标记该状态，但是不一定非RPK
     */
    public static final String KEY_THIRD_INVOKE = "key_third_invoke";

    /**
     * 协议签署检查结果标识
     */
    public static final String KEY_AGREEMENT_CHECK_RESULT = "key_agreement_check_result";

    /**
     * 隐私协议低版本标识
     */
    public static final String KEY_PRIVACY_VERSION = "key_privacy_version";

    /**
     * 服务协议低版本标识
     */
    public static final String KEY_TERMS_VERSION = "key_terms_version";
    /**
     * 是否是联盟菜单拉起
     */
    public static final String KEY_FROM_UNION_MENU = "key_from_union_menu";

    /**
     * 是否是重拉
     */
    public static final String KEY_FROM_TRIAL_MODE_DIALOG = "key_from_trial_mode_dialog";

    /*
     * fromDeeplink or fromJS
     */
    public static final String KEY_FROM_DEEPLINK = "key_from_deeplink";

    /**
     * 是否是直接打开rpk
     */
    public static final String KEY_FROM_DEEPLINK_OPEN_RPK = "key_from_deeplink_open_rpk";

    /*
     * Enter from promotion deeplink.
     */
    public static final String KEY_FROM_PROMOTION_DEEPLINK = "key_from_promotion_deeplink";

    /**
     * 联盟菜单拉起fastapp的包名
     */
    public static final String KEY_UNION_MENU_PKG_NAME = "key_union_menu_pkg_name";

    /**
     * 联盟菜单拉起模式
     */
    public static final String KEY_UNION_MENU_IS_FULL_MODE = "key_union_menu_is_full_mode";

    /**
     * Passed to ProtocolResultNotifier.notifyResult from onPause and for result code 2 in both
     * agreement flows.
     */
    public static final int USER_CANCEL_RESULT_CODE = 1002;

    /**
     * Passed to ProtocolResultNotifier.notifyResult when startAgreementCheck receives result code
     * 7.
     */
    public static final int NOT_SUPPORT_REGION_RESULT_CODE = 1007;

    /**
     * Set to true on the FastAppCenterActivity intent that launchAfterAgreement starts for a
     * launch from the trial mode dialog.
     */
    public static final String KEY_TRIAL_MODE_OPEN_RPK = "is_trial_mode_open_rpk";

    public static final String TAG = "ShowProtocolActivity";

    /**
     * Guards every read and write of activeInstance in onCreate and onDestroy.
     */
    public static final Object INSTANCE_LOCK = new Object();

    /**
     * A new instance finishes an older, still valid one in onCreate. onDestroy clears the field
     * only when it still points at the instance being destroyed, so a newer instance's reference
     * survives an older one's teardown.
     */
    public static ShowProtocolActivity activeInstance; // 保存当前最新的一个实例（this)

    /**
     * Built from separate intent extras when "rpk_load_page" does not hold a RpkPageInfo. It stays
     * null whenever loadPage is set, and both stay null on the PWA path.
     */
    public RpkLoadInfo rpkLoadInfo;

    /**
     * Read from the serialized "rpk_load_page" extra. When it is non-null it takes priority over
     * rpkLoadInfo in every launch intent and in every report value.
     */
    public RpkPageInfo loadPage;

    /**
     * The "PROCESS" extra. A non-empty value makes launchRpkLoader start the loader activity
     * chosen by ProcessUtils instead of running LaunchActivityTask in this process.
     */
    public String processName;

    /**
     * Forwarded together with the full-mode flag by openUnionMenu.
     */
    public String unionMenuPkgName;

    /**
     * Only when this is true does applyAgreementResult try handleTrialMode.
     */
    public boolean thirdInvoke;

    /**
     * When true, union menu handling takes over in handleTrialMode and for result codes 2, 6 and 7
     * of startAgreementCheck, and for code 6 of the change flow.
     */
    public boolean fromUnionMenu;

    /**
     * When true, launchAfterAgreement closes the tracked activities and may open
     * FastAppCenterActivity before it continues the launch.
     */
    public boolean fromTrialModeDialog;

    /**
     * Values 4, 5 and 6 send onCreate to startAgreementChangeFlow. Any other value goes to
     * startAgreementCheck, including the default 0 when the extra is missing. Both flows also copy
     * the value into the AccountInfo they send.
     */
    public int agreementCheckResult;

    // request h5application
    public String swanAppUrl;

    // request search
    public String searchQuickKey;

    /**
     * Passed with searchQuickKey to ProtocolResultNotifier.startSearch; it is 0 when the extra is
     * absent.
     */
    public int searchResultNum;

    /**
     * Holds the dialog made by showLoading. dismissLoadingDialog sets it to null, and showLoading
     * dismisses the old dialog first, so at most one dialog is referenced.
     */
    public AlertDialog loadingDialog;
    /**
     * When it is non-empty after acceptance, launchAfterAgreement opens DeepLinkActivity with this
     * URL instead of starting the rpk loader.
     */
    public String deepLinkOpenRpkUrl;

    /**
     * Set only on the PWA path. launchPwaApp copies all of its extras into the StartPwaAppActivity
     * intent.
     */
    public Intent pwaIntent = null;

    /**
     * Queried from a background thread by checkParentalControl.
     */
    public ParentControlChecker parentalControlHelper = new ParentControlChecker();

    /**
     * 在后台线程中检查是否需要家长控制密码确认
     *
     * @param intent Intent
     */
    private void checkParentalControl(final Intent intent) {
        // The check runs on the serial background executor, off the main thread. The password
        // screen's answer comes back to onActivityResult under request code 926.
        BackgroundExecutor.getSerialExecutor().execute(new Runnable() {

            @Override
            public void run() {
                if (intent == null) {
                    return;
                }
                // A true "jump_for_bloom" extra skips the password prompt. This class sets that
                // flag on the intents it forwards in parent control mode, from
                // launchTrialModeMain, launchAfterAgreement, launchRpkLoader and
                // handleFastAppManagerIntent.
                boolean jumpForBloom = intent.getBooleanExtra("jump_for_bloom", false);
                if (parentalControlHelper.isPasswordRequired(ShowProtocolActivity.this) && !jumpForBloom) {
                    Intent intent = new Intent();
                    intent.setClassName("com.huawei.kidpad.parentcontrol",
                        "com.huawei.kidpad.parentcontrol.ui.activity.ConfirmPasswordActivity");
                    // onActivityResult matches request code 926, and any result other than
                    // RESULT_OK finishes this activity.
                    ActivityLauncher2.safeStartActivityForResult(ShowProtocolActivity.this, intent, 926);
                }
            }
        });
    }

    /**
     * Set only by handleProtocolRejected. Once it is true, onPause no longer reports a user
     * cancel.
     */
    public boolean isProtocolRejected = false;

    /**
     * Starts as an empty version. onCreate replaces it with the parsed KEY_PRIVACY_VERSION extra
     * whenever the intent has extras, and both agreement flows forward it in their AccountInfo.
     */
    public AgreementVersion privacyVersion = new AgreementVersion();

    /**
     * Same handling as privacyVersion, but parsed from KEY_TERMS_VERSION.
     */
    public AgreementVersion termsVersion = new AgreementVersion();

    /**
     * Runs on the concurrent executor from prepareAgreementLaunch. It removes only the first
     * package the iterator yields from PrefetchConfig's pending packages, and an empty collection
     * leaves it untouched.
     */
    public static void cleanupPendingRpk() {
        Iterator<String> iterator = PrefetchConfig.getInstance().getPendingPackages().iterator();
        if (iterator.hasNext()) {
            PrefetchConfig.getInstance().removePendingPackage(iterator.next());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Continues only in normal mode or when the device model is on the white list. Otherwise
        // it shows a toast, reports the "protocol"/"new" event and finishes before any instance
        // tracking or intent parsing.
        if (DesktopShortcutUtils.isNormalMode()
            || DesktopShortcutUtils.getWhiteListModels().contains(Build.MODEL)) {
        } else {
            Toast.makeText(this, getResources().getString(1897005657),
                Toast.LENGTH_SHORT).show();
            BiReporter.reportEvent(this, "protocol", "new");
            finish();
            return;
        }

        // The new instance takes over. An older instance that AgDetailLauncher does not consider
        // invalid is finished before this one is recorded.
        synchronized (INSTANCE_LOCK) {
            if (activeInstance != null) {
                if (activeInstance != this && !AgDetailLauncher.isActivityInvalid(activeInstance)) {
                    activeInstance.finish();
                    activeInstance = null;
                }
            }
            activeInstance = this;
        }

        // getIdentifier returns 0 when the system does not have this EMUI theme, and the default
        // theme is then kept. The theme is applied before setContentView so the layout picks it
        // up.
        int theme =
            Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui.Translucent.NoTitleBar", null, null);
        if (theme != 0) {
            this.setTheme(theme);
        }
        // Zero resource ids turn off the enter and exit animations for this transition.
        overridePendingTransition(0, 0);
        setContentView(1896677687);

        SafeIntent intent = new SafeIntent(getIntent());
        deepLinkOpenRpkUrl = intent.getStringExtra(KEY_FROM_DEEPLINK_OPEN_RPK);

        // A non-empty "pwa_manifest_url" means a PWA launch. Only the intent is kept and the
        // regional PWA agreement starts; field parsing, the shortcut refresh and the parental
        // control check are all skipped.
        if (!TextUtils.isEmpty(intent.getStringExtra("pwa_manifest_url"))) {
            pwaIntent = intent;
            startPwaAgreement();
            return;
        }

        // 联盟菜单入口（isFullMode==true时，进入专业模式；isFullMode==false，拉起lite应用；isFromTM 拉起启用口令窗口）
        Bundle bundle = intent.getExtras();
        // getExtras returns null when the intent has no extras. The fields then keep their
        // defaults: false, null, 0 and empty versions.
        if (bundle != null) {
            thirdInvoke = bundle.getBoolean(KEY_THIRD_INVOKE);
            fromUnionMenu = bundle.getBoolean(KEY_FROM_UNION_MENU);
            fromTrialModeDialog = bundle.getBoolean(KEY_FROM_TRIAL_MODE_DIALOG);
            unionMenuPkgName = bundle.getString(KEY_UNION_MENU_PKG_NAME);
            agreementCheckResult = bundle.getInt(KEY_AGREEMENT_CHECK_RESULT);
            privacyVersion = AgreementVersionParser.parse(bundle.getString(KEY_PRIVACY_VERSION));
            termsVersion = AgreementVersionParser.parse(bundle.getString(KEY_TERMS_VERSION));
            swanAppUrl = bundle.getString("swan_app_url");
            searchResultNum = bundle.getInt("search_result_num");
            searchQuickKey = bundle.getString("search_quick_key");
        }

        processName = intent.getStringExtra("PROCESS");
        Serializable serializable = null;
        // Deserializing an extra can throw, for example for an unknown class. The exception is
        // swallowed, serializable stays null and the rpkLoadInfo branch is used.
        try {
            serializable = intent.getSerializableExtra("rpk_load_page");
        } catch (Exception e) {}
        // Exactly one of loadPage or rpkLoadInfo is set from here on.
        if (serializable instanceof RpkPageInfo) {
            loadPage = (RpkPageInfo) serializable;
        } else {
            // Each missing string extra leaves the matching field null.
            rpkLoadInfo = new RpkLoadInfo();
            rpkLoadInfo.setAppId(intent.getStringExtra("appid"));
            rpkLoadInfo.setDownloadUrl(intent.getStringExtra("downloadUrl"));
            rpkLoadInfo.setVersionCode(intent.getStringExtra("versionCode"));
            rpkLoadInfo.setDigest(intent.getStringExtra("digest"));
            rpkLoadInfo.setPackageName(intent.getStringExtra("packageName"));
            rpkLoadInfo.setSource(intent.getStringExtra("rpk_load_source"));
            rpkLoadInfo.setPageUri(intent.getStringExtra("rpk_load_pageuri"));
            rpkLoadInfo.setLoadType(intent.getStringExtra("rpk_load_type"));
        }

        // Both flows are asynchronous. The shortcut and parental control steps below run without
        // waiting for the user's answer.
        if (agreementCheckResult == 5 ||
            agreementCheckResult == 4 ||
            agreementCheckResult == 6) {
            startAgreementChangeFlow();
        } else {
            startAgreementCheck();
        }
        // Shortcut initialization and the async refresh run only when AppCacheManager says a check
        // is due.
        if (AppCacheManager.shouldCheckShortcut(this)) {
            ShortcutInitializer.initShortcuts(this);
            ShortcutUtils.refreshShortcutsAsync(this);
        }
        // Passes the raw intent; checkParentalControl's task returns early if it is null.
        if (DesktopShortcutUtils.isParentControlMode()) {
            checkParentalControl(getIntent());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The notifier is released on every destroy, whatever the outcome, and the loading dialog
        // is dismissed at once with a delay of 0.
        ProtocolResultNotifier.getInstance().release();
        dismissLoading(0);
        synchronized (INSTANCE_LOCK) {
            // An instance that was already replaced leaves the newer activeInstance in place.
            if (activeInstance == this) {
                activeInstance = null;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the parental control password request is handled. A cancelled or failed
        // confirmation finishes this activity and so ends the launch.
        if (requestCode == 926 && resultCode != RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isProtocolRejected) {
            // 已经处理过，不再上报取消
            return;
        }
        // Every other pause reports a user cancel. That includes a pause caused by this activity
        // starting the next screen, because onPause runs whenever another activity comes to the
        // front.
        ProtocolResultNotifier.getInstance().notifyResult(USER_CANCEL_RESULT_CODE, "user cancel protocol");
    }

    /**
     * Entry point after acceptance from both agreement flows; isPwaAgreement is true only for
     * result code 9. Preparation always runs first, then handlers are tried in order and the first
     * that returns true stops the chain. Example: with swanAppUrl set and the feature switch on,
     * handleSwanLaunch starts LaunchSwanActivity and returns true, so search, trial mode and the
     * rpk launch are skipped.
     */
    public final void applyAgreementResult(boolean isPwaAgreement) {
        // The latch has count 1 and goes to the whitelist update. It is later handed to
        // LaunchActivityTask, but only on the in-process rpk loader path.
        CountDownLatch latch = prepareAgreementLaunch();

        // 拉起web识别的快捷方式
        if (loadPage != null && handleWebJump()) {
            return;
        }

        /* 拉起h5应用描述页 */
        if (!TextUtils.isEmpty(swanAppUrl) && handleSwanLaunch()) {
            return;
        }

        /* 搜索快捷入口 */
        if (!TextUtils.isEmpty(searchQuickKey) && handleProtocolRejected()) {
            return;
        }

        /* 异步上报pushToken到服务器上去 */
        if (reportPushToken()) {
            return;
        }

        /* 第三方拉起 */
        if (thirdInvoke && handleTrialMode(isPwaAgreement)) {
            return;
        }

        launchAfterAgreement(latch);
    }

    public final CountDownLatch prepareAgreementLaunch() {
        // The latch is created with count 1. It is passed to WhiteListUpdater.checkWhitelistUpdate
        // and returned for LaunchActivityTask to use.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        /* 更新白名单等 */
        WhiteListUpdater.checkSupportCountryUpdate(this, false);
        WhiteListUpdater.checkWhitelistUpdate(this, false, countDownLatch);
        AppUpdateScheduler.checkUpdate(this, false);
        LaunchPreparer.prepare(this);
        // Pending-package cleanup runs on the concurrent executor, so it does not block this
        // launch.
        BackgroundExecutor.getConcurrentExecutor().execute(() -> cleanupPendingRpk());
        return countDownLatch;
    }

    /**
     * Called only when loadPage is non-null. Returns true when this method handled the launch with
     * a CDC page, a shortcut dialog, a toast and finish, or a plain finish. Returns false so the
     * next handler runs.
     */
    public final boolean handleWebJump() {
        String pkgName = loadPage.getPackageName();
        Intent intent = new Intent();
        SafeIntent safeIntent = new SafeIntent(getIntent());
        // Example: "Deeplink" gives 0, "JSJump" gives 1, and a missing or other value keeps 2.
        int jumpSourceType = 2;
        String jumpType = safeIntent.getStringExtra("fromDeeplinkOrJs");
        if ("Deeplink".equals(jumpType)) {
            jumpSourceType = 0;
        } else if ("JSJump".equals(jumpType)) {
            jumpSourceType = 1;
        }
        // This package skips the web-jump strategy. It opens the CDC alert page with the page URI,
        // the origin source and the intent's "jumpType" extra (empty when there is no intent),
        // then finishes.
        if (pkgName != null && pkgName.equals("com.huawei.appgallery.cdc")) {
            Intent cdcIntent = getIntent();
            String jumpTypeGlobalCDCAlertPage = "";
            if (cdcIntent != null) {
                jumpTypeGlobalCDCAlertPage = new SafeIntent(cdcIntent).getStringExtra("jumpType");
            }
            IntentFactory.startCdcAlertPage(this, loadPage.getPageUri(), loadPage.getOriginSourcePackage(),
                jumpTypeGlobalCDCAlertPage);
            finish();
            return true;
        }
        // The strategy's result decides among the shortcut dialogs, closing, or continuing with
        // the other handlers.
        WebJumpPromptManager.JumpResult result = new SdkStrategy().onIntercept(this, null, loadPage, 0);
        FastLogUtils.iF(TAG, "checkWebJump result: " + result);

        switch (result) {
            case SHOW_ADD_SHORTCUT_DIALOG_WITH_GUIDING:
                // The guiding variant passes true as the third argument. Both dialog cases return
                // true, whether or not a dialog was shown.
                if (ShortcutHelper.tryCreateShortcut(loadPage, this, true, false, jumpSourceType)) {
                    /* 弹出添加快捷方式dialog */
                    return true;
                }
                // When tryCreateShortcut returns false, a long toast is shown and the activity
                // finishes.
                Toast.makeText(this, 1897005523, Toast.LENGTH_LONG).show();
                finish();
                return true;
            case SHOW_ADD_SHORTCUT_DIALOG:
                if (ShortcutHelper.tryCreateShortcut(loadPage, this, false, false, jumpSourceType)) {
                    /* 弹出添加快捷方式dialog */
                    return true;
                }
                Toast.makeText(this, 1897005523, Toast.LENGTH_LONG).show();
                finish();
                return true;
            case SWITCH_CLOSE:
                finish();
                return true;
            default:
                FastLogUtils.iF(TAG, "WebJumpResult unknown state");
                // Every other result returns false, so applyAgreementResult continues.
                return false;
        }
    }

    /**
     * Returns true in both branches. With the feature switch off, it closes everything, opens the
     * main page and resets the swan state instead of launching.
     */
    public final boolean handleSwanLaunch() {
        if (!FastAppConfigHolder.FeatureSwitch.isEnabled()) {
            AgreementMgr.instance.closeAllAndStartMainPage(this);
            SwanStateHelper.reset();
            return true;
        }

        Intent newIntent = new Intent(this, LaunchSwanActivity.class);
        // Starts LaunchSwanActivity in a new task with the URL under "swanUrl", then finishes this
        // activity.
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        newIntent.putExtra("swanUrl", swanAppUrl);
        ActivityLauncher2.safeStartActivity(this, newIntent);
        finish();
        return true;
    }

    public final boolean handleProtocolRejected() {
        // The flag is set before any finish, so the pause that follows does not report a user
        // cancel. Returns true in both branches.
        isProtocolRejected = true;
        if (!FastAppConfigHolder.FeatureSwitch.isEnabled()) {
            AgreementMgr.instance.closeAllAndStartMainPage(this);
            return true;
        }

        // The search key and result count go to ProtocolResultNotifier before this activity
        // finishes.
        ProtocolResultNotifier.getInstance().startSearch(searchQuickKey, searchResultNum);
        finish();
        return true;
    }

    public final boolean reportPushToken() {
        // Each call starts its own HandlerThread. The posted task reports the token and then quits
        // the thread itself, and the method returns false at once.
        HandlerThread thread = new HandlerThread("doReportPushToken");
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        handler.post(() -> reportPushTokenAndQuit(thread));
        return false;
    }

    public final void reportPushTokenAndQuit(HandlerThread thread) {
        PushTokenManager.reportTokenIfEligible(getApplicationContext());
        // quitSafely ends the looper after the messages already queued, and only this one task was
        // posted.
        thread.quitSafely();
    }

    /**
     * Returns true when it handled the launch. The union menu comes first, and an invalid intent
     * returns false. A PWA agreement opens TrialModeMainActivity. Deep link target 5 shows history
     * info and target 8 opens the widget manager. Any other target goes through
     * handleFastAppManagerIntent, and then the listed activities are closed.
     */
    public final boolean handleTrialMode(boolean isPwaAgreement) {
        if (fromUnionMenu) {
            openUnionMenu();
            return true;
        }
        // The list is fetched here and later passed to closeActivities or handleDesktopWidget.
        List<Activity> activities = ActivityMgr.INST.getActivities();

        // 从桌面widget点击过来的，需要跳转到应用管理界面
        // 从第三方进入的，跳转到秒开列表界面
        Intent intent = getIntent();
        if (!isValidIntent(intent)) {
            return false;
        }
        if (isPwaAgreement) {
            launchTrialModeMain();
        } else {
            DeepLinkManager webJumpInfo = new DeepLinkManager(getIntent().getData());
            int target = webJumpInfo.getTargetType();
            // Targets 5 and 8 return their own result and skip the closeActivities call below.
            // Target 8 closes the list inside handleDesktopWidget; target 5 does not close it.
            if (target == 5) {
                return showHistoryAppInfo(intent, webJumpInfo);
            }
            if (target == 8) {
                return handleDesktopWidget(activities, intent);
            }
            FastLogUtils.iF(TAG, "targetUITabType not match");
            // Starts FastAppCenterActivity only for the manager or shortcut actions, or when deep
            // link info exists. Otherwise nothing starts, but the activities below are still
            // closed.
            handleFastAppManagerIntent(intent, webJumpInfo);
        }
        closeActivities(activities);
        return true;
    }

    /**
     * Sets KEY_FROM_DEEPLINK to false in the extras and writes them back with putExtras so the
     * changed flag reaches TrialModeMainActivity. It then retargets this intent to that activity.
     */
    public final void launchTrialModeMain() {
        SafeIntent intent = new SafeIntent(getIntent());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            extras.putBoolean(KEY_FROM_DEEPLINK, false);
            intent.putExtras(extras);
        }
        if (DesktopShortcutUtils.isParentControlMode()) {
            intent.putExtra("jump_for_bloom", true);
        }
        intent.setClass(this, TrialModeMainActivity.class);
        ActivityLauncher2.safeStartActivity(this, intent);
    }

    public final boolean launchAfterAgreement(CountDownLatch countDownLatch) {
        // pkgName is empty when loadPage is null, so a trial-mode-dialog launch in that case
        // always opens FastAppCenterActivity.
        String pkgName = loadPage != null ? loadPage.getOriginSourcePackage() : "";

        // This step does not stop the launch. Example: with origin "com.petal.litegames", the
        // activities are closed without opening FastAppCenterActivity, and the deep link or rpk
        // launch below still runs.
        if (fromTrialModeDialog) {
            closeActivities(ActivityMgr.INST.getActivities());
            if (!"com.petal.litegames".equals(pkgName)) {
                Intent intent = new Intent();
                intent.setClass(this, FastAppCenterActivity.class);
                intent.putExtra(KEY_TRIAL_MODE_OPEN_RPK, true);
                if (DesktopShortcutUtils.isParentControlMode()) {
                    intent.putExtra("jump_for_bloom", true);
                }
                ActivityLauncher2.safeStartActivity(this, intent);
            }
        }

        // The deep link wins over the rpk loader, and the latch goes unused on that path. Returns
        // true only here.
        if (!TextUtils.isEmpty(deepLinkOpenRpkUrl)) {
            launchDeepLink();
            return true;
        }
        launchRpkLoader(countDownLatch);
        return false;
    }

    /**
     * Runs after the Europe PWA agreement is accepted. Its result goes through mForwardingCallback
     * to mPwaAgreementCallback.
     */
    public final void startEngineAgreement(Activity activity, String serviceCountry) {
        AccountInfo appInfo = new AccountInfo();
        appInfo.setServiceCountry(serviceCountry);
        com.huawei.fastapp.agreement.BaseRegionDialog controller = new PolicyAgreementView();
        controller.setCancelled(true);
        controller.startAgreement(activity, "", appInfo, mForwardingCallback);
    }

    public final void startPwaAgreement() {
        // Throttles repeated PWA launches after a rejection that mPwaAgreementCallback recorded.
        // Example: a rejection 1000 ms ago returns here with no dialog and the activity stays
        // open; after 2000 ms the agreement proceeds.
        if (System.currentTimeMillis() - PwaAgreementRecorder.getLastRejectTime() < 1500L) {
            return;
        }
        Locale locale = getResources().getConfiguration().locale;
        String systemCountry = locale.getCountry();
        SupportCountry handler = new SupportCountry(getApplicationContext());
        // A country missing from the supported list falls back to "GB" before the region lookup.
        // Example: an unlisted locale country becomes "GB", and AgreementUtils.getArea("GB") then
        // picks the dialog.
        if (!handler.getCountryList().contains(systemCountry)) {
            systemCountry = "GB";
        }
        String region = AgreementUtils.getArea(systemCountry);
        // China uses AgreementChinaRegionDialog and other regions use AgreementDialogProvider;
        // both report straight to mPwaAgreementCallback. Europe runs two steps, the PWA agreement
        // first and then the engine agreement.
        if ("China".equals(region)) {
            startChinaPwaAgreement(this, systemCountry);
        } else if ("Europe".equals(region)) {
            startEuropePwaAgreement(this, systemCountry);
        } else {
            startDefaultPwaAgreement(this, systemCountry);
        }
    }

    private void recordPwaAgreement(@NonNull AccountInfo appInfo) {
        // Acceptance only delegates to launchPwaApp.
        launchPwaApp(appInfo);
    }

    public final void startChinaPwaAgreement(Activity activity, String serviceCountry) {
        AgreementChinaRegionDialog controller = new AgreementChinaRegionDialog();
        controller.setCancelled(true);
        AccountInfo appInfo = new AccountInfo();
        appInfo.setServiceCountry(serviceCountry);
        controller.startAgreement(activity, "", appInfo, mPwaAgreementCallback);
    }

    public final void startEuropePwaAgreement(Activity activity, String serviceCountry) {
        AccountInfo appInfo = new AccountInfo();
        appInfo.setServiceCountry(serviceCountry);
        new com.huawei.fastapp.agreement.AgreementDialog().startAgreement(activity, "", appInfo,
            mAgreementCallback);
    }

    public final void launchPwaApp(@NonNull AccountInfo appInfo) {
        // The agreement info is cached first, so it is kept even when the browser action is
        // unsupported. In that case the method returns without starting anything or finishing.
        AgreementUtils.cacheAgreementInfo(this, appInfo);
        if (!ActionResolver.isActionSupported(getApplicationContext(),
            "com.huawei.browser.intent.ACTION_START_WEBAPP")) {
            return;
        }
        Intent intent = new Intent(this, StartPwaAppActivity.class);
        // putExtras(Intent) copies every extra of the original PWA intent into the new one.
        intent.putExtras(pwaIntent);
        // FLAG_ACTIVITY_NO_ANIMATION suppresses the transition animation when StartPwaAppActivity
        // opens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ActivityLauncher2.safeStartActivity(this, intent);
        finish();
    }

    public final void startDefaultPwaAgreement(Activity activity, String serviceCountry) {
        com.huawei.fastapp.agreement.BaseRegionDialog controller = new AgreementDialogProvider();
        controller.setCancelled(true);
        AccountInfo appInfo = new AccountInfo();
        appInfo.setServiceCountry(serviceCountry);
        controller.startAgreement(activity, "", appInfo, mPwaAgreementCallback);
    }

    public final void launchDeepLink() {
        // Starts DeepLinkActivity with the URL as data, limited to the "com.huawei.fastapp"
        // package and with no finish animation. Exceptions from setPackage and from the start are
        // ignored, and this activity is not finished here.
        if (!TextUtils.isEmpty(deepLinkOpenRpkUrl)) {
            Intent intent = new Intent(this, DeepLinkActivity.class);
            intent.putExtra("rpk_is_need_finish_anim", false);
            intent.setData(Uri.parse(deepLinkOpenRpkUrl));
            try {
                intent.setPackage("com.huawei.fastapp");
            } catch (IllegalArgumentException ignore) {

            }

            try {
                ActivityLauncher2.safeStartActivity(this, intent);
            } catch (ActivityNotFoundException ignore) {

            }
        }
    }

    public final void closeActivities(List<Activity> activities) {
        // A null list does nothing and null entries are skipped. FastAppBaseActivity instances
        // close through their own finishActivity; all others call finish.
        if (activities == null) {
            return;
        }
        for (Activity activity : activities) {
            FastLogUtils.iF(TAG, "closeActivities:" + activity);
            if (activity != null) {
                if (activity instanceof FastAppBaseActivity) {
                    ((FastAppBaseActivity) activity).finishActivity();
                } else {
                    activity.finish();
                }
            }
        }
    }

    public final void launchRpkLoader(CountDownLatch countDownLatch) {
        // A non-empty processName uses the loader activity chosen for that process. This activity
        // finishes only if the start did not throw ActivityNotFoundException.
        if (!TextUtils.isEmpty(processName)) {
            // through
            // DeepLinkActivity#startRpkLoadActivityByDeepLink()
            // load rpk in process
            ApplicationHelperHolder.getInstance().prepareLaunch(this, false, getIntent());
            Intent rpkLoadActivityIntent = buildRpkLoaderIntent();

            try {
                ActivityLauncher2.safeStartActivity(this, rpkLoadActivityIntent);
                finish();
            } catch (ActivityNotFoundException ignore) {
                // ignore
            }
        } else {
            // through Launcher, Intent, etc..
            // just start RpkLoaderActivityEntry without new process
            Intent intent = new Intent();

            SafeIntent safeIntent = new SafeIntent(getIntent());
            // if is stage shortcut channel, should be end activity task
            if ((safeIntent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                finish();
            }
            if (DesktopShortcutUtils.isParentControlMode()) {
                intent.putExtra("jump_for_bloom", true);
            }

            // loadPage is forwarded as one serialized extra; otherwise each rpkLoadInfo field goes
            // as its own extra.
            if (loadPage != null) {
                intent.putExtra("rpk_load_page", loadPage);
            } else {
                intent.putExtra("rpk_load_path", rpkLoadInfo.getDownloadUrl());
                intent.putExtra("rpk_load_package", rpkLoadInfo.getPackageName());
                intent.putExtra("rpk_load_app_id", rpkLoadInfo.getAppId());
                intent.putExtra("rpk_load_hash", rpkLoadInfo.getDigest());
                intent.putExtra("rpk_load_source", rpkLoadInfo.getSource());
                intent.putExtra("rpk_load_type", rpkLoadInfo.getLoadType());
                intent.putExtra("rpk_load_pageuri", rpkLoadInfo.getPageUri());
            }

            // Records the time the main process opened the rpk, passed to the loader.
            intent.putExtra("rpk_main_process_open_time", System.currentTimeMillis());

            // add webjump intent extra value passed by DeepLinkAfterAgreementActivity
            intent.putExtra("fromDeeplinkOrJs", safeIntent.getStringExtra("fromDeeplinkOrJs"));

            intent.putExtra("start_url", safeIntent.getStringExtra("start_url"));

            // keep sub_channel ,params passed by DeepLinkAfterAgreementActivity to LauncherManager
            // to calculate sub_channel
            intent.putExtra("sub_channel", safeIntent.getStringExtra("sub_channel"));

            // 如果是H5组件打开RPK，需要传递H5FromComponent标志
            intent.putExtra("key_from_h5_component",
                safeIntent.getBooleanExtra("key_from_h5_component", false));

            // Copied only when present, so the target sees the extra missing rather than set to
            // null.
            if (safeIntent.hasExtra("caller_package")) {
                intent.putExtra("caller_package", safeIntent.getStringExtra("caller_package"));
            }

            // The task receives the latch that prepareAgreementLaunch passed to the whitelist
            // update.
            LaunchActivityTask launchActivityTask = new LaunchActivityTask(this, countDownLatch);
            launchActivityTask.execute(intent);

            // Same mapping as handleWebJump, but as strings for the event: "Deeplink" gives "0",
            // "JSJump" gives "1", and anything else gives "2".
            String fromJsDeepLink = safeIntent.getStringExtra("fromDeeplinkOrJs");
            String fromJsDeepLinkValue = "2";
            if ("Deeplink".equals(fromJsDeepLink)) {
                fromJsDeepLinkValue = "0";
            } else if ("JSJump".equals(fromJsDeepLink)) {
                fromJsDeepLinkValue = "1";
            }

            String reportOriginSource = "";
            String packageName;
            String originSource;
            String openSrc;
            String deepLinkSource;
            String srcQuickAppPackageName;
            if (loadPage != null) {
                packageName = loadPage.getPackageName();
                originSource = loadPage.getOriginSourcePackage();
                openSrc = loadPage.getSource();
                // When loadPage has no source, the source package plus "_url" is used. Example:
                // source package "a.b" gives "a.b_url".
                if (openSrc == null) {
                    openSrc = loadPage.getSourcePackage() + "_url";
                }
                // The origin source is set again below from reportOriginSource, which holds the
                // same value on this path.
                FastAppReporter.getInstance().setOriginSource(loadPage.getOriginSourcePackage());
                deepLinkSource = loadPage.getDeeplinkOpenSrc();
                reportOriginSource = loadPage.getOriginSourcePackage();
                srcQuickAppPackageName = "";

            } else {
                packageName = rpkLoadInfo.getPackageName();
                originSource = rpkLoadInfo.getSource();
                // Read back from the forwarded intent, which received rpkLoadInfo.getSource();
                // null becomes "".
                openSrc = intent.getStringExtra("rpk_load_source");
                if (openSrc == null) {
                    openSrc = "";
                }
                deepLinkSource = safeIntent.getStringExtra("rpk_load_deeplink_source");
                if (deepLinkSource == null) {
                    deepLinkSource = "";
                }
                srcQuickAppPackageName = safeIntent.getStringExtra("rpk_load_src_quickapp_packagename");
                if (srcQuickAppPackageName == null) {
                    srcQuickAppPackageName = "";
                }

            }
            // A non-empty deep link source is used as is; otherwise the open source string is
            // parsed.
            if (!TextUtils.isEmpty(deepLinkSource)) {
                FastAppReporter.getInstance().setOpenSrc(deepLinkSource);
            } else {
                FastAppReporter.getInstance().parseOpenSrc(openSrc);
            }
            // On the rpkLoadInfo path reportOriginSource is still "", so the origin source ends up
            // as "".
            FastAppReporter.getInstance().setOriginSource(reportOriginSource);
            FastAppReporter.getInstance().setSrcQuickAppPackageName(srcQuickAppPackageName);

            JumpConfigManager webJumpChecker = new JumpConfigManager(this, packageName, originSource);
            // The gate type in the launch event comes from JumpConfigManager.getRpkPath for this
            // package and origin.
            String gateType = webJumpChecker.getRpkPath();

            // The web jump setting is read through the provider, with "open" when it is unset.
            String webJumpsetting = FastAppPreferenceManager.getInstance(this)
                .getStringByProvider("key_web_jump_status", "open");
            RpkLaunchBean eventInfo = new RpkLaunchBean(webJumpsetting, gateType, fromJsDeepLinkValue, packageName);
            eventInfo.setDialog("11");
            FastAppReporter.getInstance().reportRpkLaunchAsync(this, eventInfo);
        }
    }

    /**
     * Looks up the installed app for the deep link's package. When found, it reuses the original
     * intent to open HistoryAppInfoActivity with the app's details. It finishes and returns true
     * either way and never closes the other activities.
     */
    public final boolean showHistoryAppInfo(Intent intent, DeepLinkManager webJumpInfo) {
        String packageName = webJumpInfo.getDeepLinkInfo().getPackageName();
        FastAppDBManager dbManager = FastAppDBManager.getInstance(this);
        InstalledAppItem fastAppInfo = dbManager.getInstalledAppByPkg(packageName);
        if (fastAppInfo != null) {
            intent.setClass(this, HistoryAppInfoActivity.class);
            intent.putExtra("app_package_name", fastAppInfo.getPackageName());
            intent.putExtra("app_icon", fastAppInfo.getIconString());
            intent.putExtra("app_name", fastAppInfo.getName());
            intent.putExtra("app_type", fastAppInfo.getAppType());
            intent.putExtra("is_game", fastAppInfo.getServiceType());
            ActivityLauncher2.safeStartActivity(this, intent);
            finish();
            return true;
        }
        finish();
        return true;
    }

    public final boolean handleDesktopWidget(List<Activity> activities, Intent intent) {
        // Marks the page source as the desktop widget before opening the widget manager. It then
        // closes the listed activities and always returns true.
        intent.putExtra("intent_key_page_src", "page_src_desktop_widget");
        CustomWidgetCommonUtil.openCustomWidgetManager(this, intent);
        closeActivities(activities);
        return true;
    }

    public final boolean isValidIntent(Intent intent) {
        // A null intent is invalid; otherwise IntentUtils decides.
        return intent != null && !com.huawei.fastapp.IntentUtils.isInvalidIntent(intent);
    }

    @NonNull
    public final Intent buildRpkLoaderIntent() {
        // A process name with no loader class returns null, and RpkLoaderActivityEntry is used
        // instead.
        Class<?> targetClass = ProcessUtils.getLoaderActivityClass(processName);
        if (targetClass == null) {
            // invalid processName, use RpkLoaderActivityEntry instead
            targetClass = RpkLoaderActivityEntry.class;
        }

        Intent intent = new Intent(this, targetClass);
        // The loader always starts in a new task. This intent carries no load type, open time or
        // caller extras, unlike the in-process intent in launchRpkLoader.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (loadPage != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("rpk_load_page", loadPage);
        } else {
            intent.putExtra("rpk_load_path", rpkLoadInfo.getDownloadUrl());
            intent.putExtra("rpk_load_package", rpkLoadInfo.getPackageName());
            intent.putExtra("rpk_load_app_id", rpkLoadInfo.getAppId());
            intent.putExtra("rpk_load_hash", rpkLoadInfo.getDigest());
            intent.putExtra("rpk_load_source", rpkLoadInfo.getSource());
            intent.putExtra("rpk_load_pageuri", rpkLoadInfo.getPageUri());
        }
        return intent;
    }

    public final void startAgreementCheck() {
        // The app id and service country come from AgreementStore, and the versions and check
        // result from the intent fields. The user's answer arrives in the callback below.
        AccountInfo appInfo = new AccountInfo();
        appInfo.setAppId(AgreementStore.getInstance().getAppId()); // save appId
        appInfo.setServiceCountry(AgreementStore.getInstance().getServiceCountry()); // save service country
        appInfo.setPrivacyVersion(privacyVersion);
        appInfo.setTermsVersion(termsVersion);
        appInfo.setCheckResult(agreementCheckResult);
        AgreementMgr.instance.startAgreement(false, this, appInfo,
            new ActivityActionHandler() {
                @Override
                public void onResult(Activity activity, @NonNull AccountInfo appInfo) {
                    // Example: code 9 calls applyAgreementResult(true); codes 0, 1, 8, 10 and 11
                    // call it with false.
                    switch (appInfo.getResultCode()) {
                        case 0:
                        case 1:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                            applyAgreementResult(appInfo.getResultCode() == 9);
                            break;
                        case 2:
                        case 7:
                            // Code 2 sends 1002 "user cancel protocol"; code 7 sends 1007 "not
                            // support region".
                            ProtocolResultNotifier.getInstance().notifyResult(
                                appInfo.getResultCode() == 2 ? USER_CANCEL_RESULT_CODE
                                    : NOT_SUPPORT_REGION_RESULT_CODE,
                                appInfo.getResultCode() == 2 ? "user cancel protocol"
                                    : "not support region");
                            // The union menu and trial mode return early without the disagree
                            // confirmation. Trial mode also clears AgreementStore before
                            // finishing.
                            if (fromUnionMenu) {
                                openUnionMenu();
                                return; // we need open union menu and finish
                            } else if (RunModeManager2.getInstance().isTrialMode(ShowProtocolActivity.this)) {
                                AgreementStore.getInstance().clear();
                                finish();
                                return;
                            }
                            // Otherwise it sends the engine-rejection launch error and shows the
                            // disagree confirmation. The callback ignores the value it receives
                            // and closes all pages and the process.
                            reportEngineAgreementRejected(ShowProtocolActivity.this);
                            AgreementHelper.showDisagreeConfirm(activity, new ValueCallback2<Integer>() {
                                @Override
                                public void accept(Integer result) {
                                    AgreementMgr.instance.closeAllPagesAndProcess();
                                }
                            });
                            break;
                        case 4:
                            // Code 4 finishes the activity the callback was given, only while it
                            // is still alive; that may not be this activity.
                            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                                activity.finish();
                            }
                            break;
                        case 6:
                            // Code 6 opens the union menu or closes everything and starts the main
                            // page.
                            if (fromUnionMenu) {
                                openUnionMenu();
                            } else {
                                AgreementMgr.instance.closeAllAndStartMainPage(ShowProtocolActivity.this);
                            }
                            break;
                        default:
                            // Any unlisted code finishes this activity.
                            finish();
                            break;
                    }
                }
            });

    }

    public final void startAgreementChangeFlow() {
        // Builds the same AccountInfo as startAgreementCheck but goes through
        // requestAgreementChange. onCreate uses this for check results 4, 5 and 6.
        AccountInfo appInfo = new AccountInfo();
        appInfo.setAppId(AgreementStore.getInstance().getAppId());
        appInfo.setServiceCountry(AgreementStore.getInstance().getServiceCountry());
        appInfo.setPrivacyVersion(privacyVersion);
        appInfo.setTermsVersion(termsVersion);
        appInfo.setCheckResult(agreementCheckResult);
        AgreementMgr.instance.requestAgreementChange(this, appInfo,
            new ActivityActionHandler() {
                @Override
                public void onResult(Activity activity, @NonNull AccountInfo appInfo) {
                    // Only codes 0 and 9 proceed, and code 9 marks the result as a PWA agreement.
                    if (appInfo.getResultCode() == 0 || appInfo.getResultCode() == 9) {
                        applyAgreementResult(
                            appInfo.getResultCode() == 9);
                    } else if (appInfo.getResultCode() == 2) {
                        // Code 2 reports the cancel and shows the disagree confirmation. Unlike
                        // startAgreementCheck, there is no union menu or trial mode branch here.
                        ProtocolResultNotifier.getInstance().notifyResult(USER_CANCEL_RESULT_CODE,
                            "user cancel protocol");
                        AgreementHelper.showDisagreeConfirm(activity, new ValueCallback2<Integer>() {
                            @Override
                            public void accept(Integer result) {
                                AgreementMgr.instance.closeAllPagesAndProcess();
                            }
                        });
                    } else {
                        // Any other code is logged as an error. Code 4 finishes the callback's
                        // activity if it is still alive; any other code finishes this activity.
                        FastLogUtils.eF(TAG, "startAgreementChange end with unknown code.");
                        if (appInfo.getResultCode() == 4) {
                            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                                activity.finish();
                            }
                        } else {
                            finish();
                        }

                    }
                }
            });

    }

    @Override
    public void dismissLoading(long delayMillis) {
        // A positive delay posts the dismissal through HandlerUtils, and 0 or a negative value
        // dismisses at once. A delayed dismissal acts on whatever dialog is current when it runs.
        if (delayMillis > 0) {
            HandlerUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                }
            }, delayMillis);
        } else {
            dismissLoadingDialog();
        }
    }

    public final void dismissLoadingDialog() {
        if (loadingDialog != null) {

            try {
                // Exceptions from dismiss are swallowed, and the field is cleared in every case.
                loadingDialog.dismiss();
            } catch (Exception e) {
                // ignore
            }
            loadingDialog = null;
        }
    }

    @Override
    public void showLoading(int type) {
        // Any current dialog is dismissed first, so the new one replaces it.
        dismissLoading(0);
        // Type 2 uses the DialogFactory builder with an inflated view and a title. Every other
        // type uses a themed builder, sets the content view after show and applies a background
        // color.
        if (type == 2) {
            AlertDialog.Builder builder = DialogFactory.createLoadingDialogBuilder(this);
            builder.setView(LayoutInflater.from(this).inflate(1896678294, null));
            builder.setTitle(1897005075);
            loadingDialog = builder.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, 1897072263);
            View view = LayoutInflater.from(this).inflate(1896678295, null);
            loadingDialog = builder.show();
            // setContentView after show replaces the dialog's whole content with the inflated
            // view.
            loadingDialog.setContentView(view);
            DialogFactory.setDialogBackground(this, loadingDialog, getResources().getColor(1896218917));
        }
    }

    @Override
    public void refreshView() {
    }

    public final void openUnionMenu() {
        // Sends the current full-mode flag with unionMenuPkgName to AgreementMgr, then finishes.
        Bundle bundle = new Bundle();
        boolean isFullMode = RunModeManager2.getInstance().isFullMode(this);
        bundle.putBoolean(KEY_UNION_MENU_IS_FULL_MODE, isFullMode);
        AgreementMgr.instance.sendUnionMenuFullModeEvent(unionMenuPkgName, bundle);
        finish();
    }

    public final void handleFastAppManagerIntent(Intent intent, DeepLinkManager webJumpInfo) {
        String action = intent.getAction();
        // Example: action "com.huawei.fastapp.ACTION_MANAGER" opens FastAppCenterActivity; another
        // action with no deep link info starts nothing.
        if ("com.huawei.fastapp.ACTION_MANAGER".equals(action)
            || "com.huawei.fastapp.app.manager.action.SHORTCUT".equals(action) || webJumpInfo.getDeepLinkInfo() != null) {
            // trial mode open action from sms directly
            Intent newIntent = new Intent(intent);
            if (DesktopShortcutUtils.isParentControlMode()) {
                newIntent.putExtra("jump_for_bloom", true);
            }
            newIntent.setClass(this, FastAppCenterActivity.class);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ActivityLauncher2.safeStartActivity(this, newIntent);
        }
    }

    /**
     * Static wrapper called from the agreement callback; it only forwards to
     * reportEngineAgreementCancelled.
     */
    private static void reportEngineAgreementRejected(ShowProtocolActivity activity) {
        activity.reportEngineAgreementCancelled();
    }

    public final void reportEngineAgreementCancelled() {
        // 协议被拒绝
        Bundle ebObj = new Bundle();
        // Sends error code 13 with a reason string under the deep link launch event id; the
        // package argument is null.
        ebObj.putInt("launch_error_code", 13);
        ebObj.putString("launch_error_reason", "User disagree fastapp engine agreement.");
        InnerMessage.INSTANCE.sendToPackage(null, "launch_fast_app_by_deep_link_event_id", ebObj);
    }

    // 欧洲PWA协议回调，同意后开始引擎协议
    public final ActivityActionHandler mAgreementCallback = new ActivityActionHandler() {
        @Override
        public void onResult(Activity activity, @NonNull AccountInfo appInfo) {
            // Code 0 starts the engine agreement with the service country from this result. Every
            // other code goes straight to the PWA callback.
            if (appInfo.getResultCode() == 0) {
                startEngineAgreement(activity, appInfo.getServiceCountry());
            } else {
                getPwaAgreementCallback(ShowProtocolActivity.this).onResult(activity, appInfo);
            }
        }
    };

    // 引擎协议回调，转交PWA协议回调处理
    public final ActivityActionHandler mForwardingCallback = new ActivityActionHandler() {
        @Override
        public void onResult(Activity activity, @NonNull AccountInfo appInfo) {
            // Forwards every engine agreement result unchanged to the PWA callback.
            getPwaAgreementCallback(ShowProtocolActivity.this).onResult(activity, appInfo);
        }
    };

    // PWA协议总回调
    public final ActivityActionHandler mPwaAgreementCallback = new ActivityActionHandler() {
        @Override
        public void onResult(Activity activity, @NonNull AccountInfo appInfo) {
            // Code 0 launches the PWA app and code 2 shows the disagree confirmation; any other
            // code finishes. Confirming closes everything and records the rejection time that
            // startPwaAgreement uses for its 1500 ms throttle.
            if (appInfo.getResultCode() == 0) {
                recordPwaAgreement(appInfo);
            } else if (appInfo.getResultCode() == 2) {
                AgreementHelper.showDisagreeConfirm(activity, new ValueCallback2<Integer>() {
                    @Override
                    public void accept(Integer result) {
                        AgreementMgr.instance.closeAllPagesAndProcess();
                        PwaAgreementRecorder.setLastRejectTime(System.currentTimeMillis());
                    }
                });
            } else {
                finish();
            }
        }

    };

    /**
     * Returns the given instance's PWA callback; every call passes this activity.
     */
    private ActivityActionHandler getPwaAgreementCallback(ShowProtocolActivity showProtocolActivity) {
        return showProtocolActivity.mPwaAgreementCallback;
    }
}
