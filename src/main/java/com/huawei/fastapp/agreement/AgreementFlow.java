/*
 * Runs the user-agreement flow for a host activity and delivers one result to the caller's
 * ActivityActionHandler. startAgreement stores the activity and callback, registers for
 * activity-destroyed events, then obtains the home country and openIdHash directly, through an HMS
 * login, or through a delayed user-info lookup. fetchUserInfo fills in a missing home country,
 * checkSupportedCountry checks it against a cached or freshly fetched country list, and
 * checkServiceCountry and selectAgreementByRegion pick the China, Europe or other region dialog.
 * Results go through finishAgreement, which clears the shared activity and callback fields and
 * posts to the main thread. Asynchronous listeners test callback for null to stop once the flow
 * has ended.
 */
package com.huawei.fastapp.agreement;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.huawei.android.hms.agent.common.ActivityMgr;
import com.huawei.android.hms.agent.common.IActivityDestroyedCallback;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.AccountInfo;
import com.huawei.fastapp.AccountInfo2;
import com.huawei.fastapp.ActivityActionHandler;
import com.huawei.fastapp.AgreementDialogProvider;
import com.huawei.fastapp.AgreementHandler;
import com.huawei.fastapp.AgreementHostActivity;
import com.huawei.fastapp.AgreementStateManager2;
import com.huawei.fastapp.AgreementUtils;
import com.huawei.fastapp.AgreementVersionChangeDialog;
import com.huawei.fastapp.AppDetailNavigator;
import com.huawei.fastapp.AppKillHelper;
import com.huawei.fastapp.AppUtils3;
import com.huawei.fastapp.CountryNameManager;
import com.huawei.fastapp.DeviceUtils3;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.HomeCountryUtils;
import com.huawei.fastapp.PolicyAgreementView;
import com.huawei.fastapp.TaskProvider;
import com.huawei.fastapp.app.management.bean.SupportCountry;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.utils.HMSPackageManager;

/**
 * Launcher for showing agreement dialog and processing response.
 *
 */
public class AgreementFlow implements IActivityDestroyedCallback {
    public static final String TAG = "Agreement";

    /**
     * Caller's result handler, set on entry and cleared by finishAgreement. Listeners in this
     * class treat a null value as "flow already finished" and return without acting.
     */
    public ActivityActionHandler callback;

    /**
     * Host activity for every dialog. onActivityDestroyed compares it with the destroyed activity
     * to decide whether this flow must end.
     */
    public Activity activity;

    /**
     * Clears both shared fields and unregisters from ActivityMgr, so a later destruction of the
     * same activity does not reach onActivityDestroyed and finish the flow a second time.
     */
    private void resetState() {
        callback = null;
        activity = null;
        ActivityMgr.INST.unRegisterActivitDestroyedEvent(this);
    }

    /**
     * Second step of the Europe flow, reached only when the first Europe dialog returns result
     * code 0. Its result is passed straight to finishAgreement.
     */
    public final void showProtocolKa(final String protocolCountryRegion, AccountInfo agreementInfo) {
        new PolicyAgreementView().startAgreement(activity, protocolCountryRegion, agreementInfo, new ActivityActionHandler() {
            @Override
            public void onResult(Activity activity, @NonNull AccountInfo model) {
                finishAgreement(model);
            }
        });
    }

    /**
     * Dialog for home countries whose region is neither "China" nor "Europe", as chosen by
     * selectAgreementByRegion.
     */
    public final void showProtocolLa(final String protocolCountryRegion, AccountInfo agreementInfo) {
        new AgreementDialogProvider().startAgreement(activity, protocolCountryRegion, agreementInfo, new ActivityActionHandler() {
            @Override
            public void onResult(Activity activity, @NonNull AccountInfo model) {
                finishAgreement(model);
            }
        });
    }

    /**
     * Shown when the HMS package is not installed. Both the dismissal and the confirm callback set
     * result code 6 and finish, so the dialog only informs the user and cannot continue the flow.
     */
    public final void showAgreementDialog(final AccountInfo model) {
        String dialogTitle = activity.getResources().getString(R.string.feature_agreement2_warning);
        String dialogMsg = activity.getResources().getString(R.string.feature_need_hms_tip_2);
        if (!AppDetailNavigator.isActivityInvalid(activity)) {
            AppKillHelper.cancelPendingKill("startAgreement");
        }
        new SingleBtnDialog().showMessageDialog(activity, dialogTitle, dialogMsg, new SingleBtnDialog.SingleBtnCallback() {
            @Override
            public void onResult(int result) {
                model.setResultCode(6);
                finishAgreement(model);
            }

            @Override
            public void onConfirm() {
                model.setResultCode(6);
                finishAgreement(model);
            }
        });
    }

    /**
     * Start to agree protocol. Pop a agreement dialog to ask user to read
     * and agree the protocol.
     *
     * @param agreementInfo agreement info to return result
     */
    public void startAgreement(final boolean showLoading, final Activity activityIn, final AccountInfo agreementInfo, ActivityActionHandler callback) {
        FastLogUtils.iF(TAG, "startAgreement begin, activityIn" + activityIn);
        // The fields are assigned before the validity check because finishAgreement reads
        // callback. Without them, the early-failure result would be dropped.
        activity = activityIn;
        this.callback = callback;
        // Abort if activity is invalid.
        if (AppDetailNavigator.isActivityInvalid(activityIn)) {
            agreementInfo.setResultCode(4);
            finishAgreement(agreementInfo);
            return;
        }
        // The state change and the destroyed-event registration happen only after the activity
        // check. From here on, destroying this activity ends the flow with result code 4 through
        // onActivityDestroyed.
        AgreementStateManager2.INSTANCE.setAgreementState(activity, 1);
        ActivityMgr.INST.registerActivitDestroyedEvent(AgreementFlow.this);
        // Application context used for the login, network and package checks. The activity field
        // is kept for dialogs only.
        final Context context = ApplicationWrapper.d().b();
        if (context == null) {
            FastLogUtils.eF(TAG, "startAgreement context null");
            agreementInfo.setResultCode(4);
            finishAgreement(agreementInfo);
            return;
        }
        // Home country and openIdHash are already known.
        if (!TextUtils.isEmpty(agreementInfo.getHomeCountry()) && !TextUtils.isEmpty(agreementInfo.getOpenIdHash())) {
            // Both identifiers are already present, so no login is needed before the country
            // checks.
            fetchUserInfo(agreementInfo, context);
        } else if (isLoginSupported()) {
            // With login supported, a login status of 1 from TaskProvider leads to an HMS login
            // first. Any other status goes straight to fetchUserInfo, which falls back to
            // HomeCountryUtils for an empty home country.
            if (TaskProvider.getInstance().getLoginStatus(context) == 1) {
                loginWithHms(agreementInfo, showLoading, context);
            } else {
                fetchUserInfo(agreementInfo, context);
            }
        } else {
            // Without login support, the flow depends on the HMS package. If it is not installed,
            // the informational dialog ends the flow; otherwise the user is logged in through HMS.
            String hmsPkgName = HMSPackageManager.getInstance(context).getHMSPackageName();
            new StringBuilder().append("startAgreement hmsPkgName=").append(hmsPkgName);
            if (!AppUtils3.isPackageInstalled(context, hmsPkgName)) {
                // HMS is not installed.
                showAgreementDialog(agreementInfo);
            } else {
                loginWithHms(agreementInfo, showLoading, context);
            }
        }

    }

    /**
     * With agreement check.
     *
     * @param activityIn   activity in.
     * @param agreementInfo agreementInfo.
     * @param callback      callback.
     */
    public void startAgreementByRegion(Activity activityIn, final AccountInfo agreementInfo, @NonNull ActivityActionHandler callback) {
        // Shorter entry point that processLoginInfo uses for SHOW_PROTOCOL_CHANGE. It skips the
        // login and supported-country checks and only sets the agreement state, registers for
        // destruction and shows a dialog.
        activity = activityIn;
        this.callback = callback;
        // Abort if activity is invalid.
        if (AppDetailNavigator.isActivityInvalid(activityIn)) {
            agreementInfo.setResultCode(4);
            finishAgreement(agreementInfo);
            return;
        }

        AgreementStateManager2.INSTANCE.setAgreementState(activity, 1);
        ActivityMgr.INST.registerActivitDestroyedEvent(AgreementFlow.this);

        // A Europe home country gets the two-step Europe dialog with the configured service
        // country. Every other region gets the version-change dialog.
        if ("Europe".equals(AgreementUtils.getRegion(agreementInfo.getHomeCountry()))) {
            showEuropeAgreement(getServiceCountry(), agreementInfo);
        } else {
            showProtocolWa(agreementInfo);
        }
    }

    /**
     * The fields are copied first because resetState clears them, yet the callback still needs the
     * activity. Resetting before posting makes late asynchronous listeners see a null callback and
     * stop. A second call finds callback already null and returns, so only the first result is
     * delivered. Posting to the main looper means callers receive the result on the UI thread even
     * when it comes from a network callback.
     */
    public final void finishAgreement(final AccountInfo agreementInfo) {
        final ActivityActionHandler clickCallback = callback;
        final Activity uiActivity = activity;
        resetState();
        if (clickCallback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                clickCallback.onResult(uiActivity, agreementInfo);
            }
        });
    }

    /**
     * Returns true only when the cached list already contains the home country. An empty home
     * country, or a non-empty cache without it, shows the unsupported dialog and returns false.
     * With an empty cache, the list is fetched and the flow continues in the listener. Example:
     * cache empty, home country "FR" → returns false, so fetchUserInfo does not proceed; the
     * listener later calls checkServiceCountry if the list then contains "FR".
     */
    public final boolean checkSupportedCountry(final Context context, final String serviceCountry,
                                          final AccountInfo agreementInfo) {
        final String homeCountry = agreementInfo.getHomeCountry();
        if (TextUtils.isEmpty(homeCountry)) {
            showUnsupportedDialog(context, agreementInfo);
            return false;
        }
        SupportCountry supportCountry = new SupportCountry(context);
        if (supportCountry.getCountryList().contains(homeCountry)) {
            // cached country is supported.
            return true;
        }
        if (!supportCountry.isCountryCacheEmpty()) {
            // cached country is not supported.
            showUnsupportedDialog(context, agreementInfo);
            return false;
        }
        supportCountry.fetchCountryListForService(homeCountry)
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // The flow may have finished while the fetch was running, for example
                        // through activity destruction.
                        if (callback == null) {
                            return;
                        }
                        // The task result is not inspected. The same SupportCountry instance is
                        // simply checked again after completion, whether the fetch succeeded or
                        // failed.
                        if (supportCountry.getCountryList().contains(homeCountry)) {
                            checkServiceCountry(serviceCountry, agreementInfo);
                        } else {
                            showUnsupportedDialog(context, agreementInfo);
                        }
                    }
                });
        return false;
    }

    public final String getServiceCountry() {
        return FastAppConfigHolder.INSTANCE.getServiceCountry();
    }

    /**
     * Without a network, a toast is shown and the flow finishes with code 6. Otherwise
     * DelayedLoginTask is posted with a 500 ms delay when shouldDelay is true, else 0 ms. new
     * Handler() binds to the calling thread's Looper, so this must run on a thread that has one.
     */
    public final void checkNetworkAndLogin(final AccountInfo agreementInfo, final boolean shouldDelay,
                                      final Context context) {
        if (!DeviceUtils3.isNetworkAvailable(context)) {
            FastLogUtils.eF(TAG, "getUserInfoWithLogin error: no network");
            Toast.makeText(context, R.string.feature_no_network_tip_v2, Toast.LENGTH_SHORT).show();
            agreementInfo.setResultCode(6);
            finishAgreement(agreementInfo);
            return;
        }
        long delayDuration = 0;
        if (shouldDelay) {
            delayDuration = 500;
        }
        new Handler().postDelayed(new DelayedLoginTask(this, context, agreementInfo), delayDuration);
    }

    public boolean isLoginSupported() {
        return FastAppConfigHolder.INSTANCE.isLoginSupported();
    }

    @Override
    public void onActivityDestroyed(Activity destroyedActivity, Activity currentActivity) {
        // Destruction of any other activity is ignored.
        if (activity != destroyedActivity) {
            return;
        }
        // A fresh AccountInfo carries result code 4, so the caller does not get back the
        // agreementInfo it passed in.
        AccountInfo model = new AccountInfo();
        model.setResultCode(4);
        finishAgreement(model);
    }

    /**
     * In split mode, an AgreementHostActivity first records which screen it is on (1 for the
     * primary screen, 2 otherwise) before the login request is sent.
     */
    public final void loginWithHms(final AccountInfo agreementInfo, final boolean showProgress, final Context context) {
        if (FastAppConfigHolder.INSTANCE.isLoginSupported()
                && activity instanceof AgreementHostActivity) {
            if (AgreementUtils.isSplitMode(activity)) {
                int screen = 0;
                if (AgreementUtils.isPrimaryScreen(activity)) {
                    screen = 1;
                } else {
                    screen = 2;
                }
                ((AgreementHostActivity) activity).setScreenPosition(screen);
            }
        }
        // startTime is used only to log the login duration.
        final long startTime = System.currentTimeMillis();
        TaskProvider.getInstance().getUserInfoWithLogin(context, 0,
                "startAgreement").addOnCompleteListener(new OnCompleteListener<AuthAccount>() {
            @Override
            public void onComplete(Task<AuthAccount> task) {
                FastLogUtils.iF(TAG, "onComplete."
                        + "duration:" + (System.currentTimeMillis() - startTime));
                if (callback == null) {
                    return;
                }
                // On success, the home country and openIdHash are copied from the AccountInfo2
                // singleton. On failure, both are cleared so fetchUserInfo falls back to the
                // device home country. Without login support, a failure instead retries through
                // checkNetworkAndLogin, with showProgress used as its delay flag.
                if (task.isSuccessful()) {
                    agreementInfo.setHomeCountry(AccountInfo2.getInstance().getHomeCountry());
                    agreementInfo.setOpenIdHash(AccountInfo2.getInstance().getOpenIdHash());
                    fetchUserInfo(agreementInfo, context);
                } else {
                    agreementInfo.setHomeCountry("");
                    agreementInfo.setOpenIdHash("");
                    if (!isLoginSupported()) {
                        checkNetworkAndLogin(agreementInfo, showProgress, context);
                    } else {
                        fetchUserInfo(agreementInfo, context);
                    }
                }
            }
        });
    }

    /**
     * Convergence point of the login paths. It reads the service country once and passes it on,
     * and it writes a device-derived home country back into agreementInfo when the stored one is
     * empty, so the later checks and dialogs see it.
     */
    public final void fetchUserInfo(final AccountInfo agreementInfo, final Context context) {
        final String serviceCountry = getServiceCountry();
        String homeCountry = agreementInfo.getHomeCountry();
        if (TextUtils.isEmpty(homeCountry)) {
            homeCountry = HomeCountryUtils.getHomeCountry(context);
        }
        agreementInfo.setHomeCountry(homeCountry);
        if (!AppDetailNavigator.isActivityInvalid(activity)) {
            AppKillHelper.cancelPendingKill("onGotUser");
        }
        // Check if the home country is supported.
        if (checkSupportedCountry(context, serviceCountry, agreementInfo)) {
            checkServiceCountry(serviceCountry, agreementInfo);
        }
    }

    /**
     * Maps AgreementChecker's action to an outcome. The three AGREE_* actions finish with codes 8,
     * 10 and 11. SHOW_PROTOCOL variants go through fetchUserInfo, SHOW_PROTOCOL_CHANGE restarts
     * through startAgreementByRegion, and any other action finishes with code 1. The model used is
     * the one supplied by the checker.
     */
    public final void processLoginInfo(final Context context) {
        FastLogUtils.iF(TAG, "processLoginInfo");
        AgreementChecker.checkAgreementStatus(AgreementChecker.getAgreementStatus(context), new AgreementCallback() {
            @Override
            public void onAgreementAction(AgreementCallback.AgreementAction action, AccountInfo model) {
                switch (action) {
                    case AGREE_REPORT_AND_CACHE_SIGN_RECORD:
                        model.setResultCode(8);
                        finishAgreement(model);
                        break;
                    case AGREE_REPORT_SIGN_RECORD:
                        model.setResultCode(10);
                        finishAgreement(model);
                        break;
                    case AGREE_CACHE_SIGN_RECORD:
                        model.setResultCode(11);
                        finishAgreement(model);
                        break;
                    case SHOW_PROTOCOL:
                    case SHOW_PROTOCOL_CHILD_GROW_UP:
                        fetchUserInfo(model, context);
                        break;
                    case SHOW_PROTOCOL_CHANGE:
                        // Passes the current activity and callback back in, so
                        // startAgreementByRegion reassigns the same values and registers again.
                        startAgreementByRegion(activity, model, callback);
                        break;
                    default:
                        model.setResultCode(1);
                        finishAgreement(model);
                        break;
                }
            }

            @Override
            public void onAgreementBlocked(final AgreementCallback.AgreementBlockReason reason) {
                AgreementHandler.acceptAgreement(this, reason);
            }
        });
    }

    /**
     * The version-change dialog always uses the configured service country, not the
     * protocolCountryRegion used by the other dialogs.
     */
    public final void showProtocolWa(AccountInfo agreementInfo) {
        new AgreementVersionChangeDialog().startAgreement(activity, getServiceCountry(), agreementInfo, new ActivityActionHandler() {
            @Override
            public void onResult(Activity callbackActivity, @NonNull AccountInfo model) {
                finishAgreement(model);
            }
        });
    }

    /**
     * The region comes from AgreementUtils.getRegion of the home country. Exactly "China" and
     * "Europe" get dedicated dialogs, and everything else falls through to showProtocolLa.
     */
    public final void selectAgreementByRegion(final String protocolCountryRegion, AccountInfo agreementInfo) {
        String regionCountry = AgreementUtils.getRegion(agreementInfo.getHomeCountry());
        if ("China".equals(regionCountry)) {
            showChinaAgreement(protocolCountryRegion, agreementInfo);
        } else if ("Europe".equals(regionCountry)) {
            showEuropeAgreement(protocolCountryRegion, agreementInfo);
        } else {
            showProtocolLa(protocolCountryRegion, agreementInfo);
        }
    }

    public final void showChinaAgreement(final String protocolCountryRegion, AccountInfo agreementInfo) {
        // The split dialog (login supported, primary screen) exists nowhere: that branch shows the
        // China region dialog too.
        if (FastAppConfigHolder.INSTANCE.isLoginSupported() && AgreementUtils.isPrimaryScreen(activity)) {
            new AgreementChinaRegionDialog().startAgreement(activity, protocolCountryRegion, agreementInfo,
                    new ActivityActionHandler() {
                        @Override
                        public void onResult(Activity activity, @NonNull AccountInfo model) {
                            finishAgreement(model);
                        }
                    });
        } else {
            new AgreementChinaRegionDialog().startAgreement(activity, protocolCountryRegion,
                    agreementInfo, new ActivityActionHandler() {
                        @Override
                        public void onResult(Activity activity, @NonNull AccountInfo model) {
                            finishAgreement(model);
                        }
                    });
        }
    }

    /**
     * Compares the home country with the service country the user previously agreed to. Example:
     * agreed "DE" and home "FR" → region-changed dialog first, unless CountryNameManager reports
     * the Taiwan region. Equal values go straight to region selection. TextUtils.equals treats two
     * nulls as equal.
     */
    public final void checkServiceCountry(final String serviceCountry, final AccountInfo agreementInfo) {
        final String protocolCountryRegion = serviceCountry;

        String agreedServiceCountry = AgreementUtils.getAgreedServiceCountry();
        new StringBuilder().append(" agreedServiceCountry=").append(agreedServiceCountry);
        if (!TextUtils.equals(agreementInfo.getHomeCountry(), agreedServiceCountry)) {
            // The home country differs from the agreed service country.
            if (CountryNameManager.isTaiwanRegion()) {
                selectAgreementByRegion(protocolCountryRegion, agreementInfo);
            } else {
                showRegionChangedDialog(protocolCountryRegion, agreementInfo);
            }
        } else {
            selectAgreementByRegion(protocolCountryRegion, agreementInfo);
        }
    }

    /**
     * If the home country is not supported, dialog should be shown.
     */
    public final void showUnsupportedDialog(final Context context, final AccountInfo agreementInfo) {
        FastLogUtils.iF(TAG, "showDlgWhenNotSupport");
        new CountryNotSupportDialog().show(activity,
                agreementInfo.getHomeCountry(), new CountryNotSupportDialog.CountryDialogCallback() {
                    @Override
                    public void onConfirm() {
                        agreementInfo.setHomeCountry(AccountInfo2.getInstance().getHomeCountry());
                        agreementInfo.setOpenIdHash(AccountInfo2.getInstance().getOpenIdHash());
                        fetchUserInfo(agreementInfo, context);
                    }

                    @Override
                    public void onCancel() {
                        agreementInfo.setResultCode(7);
                        finishAgreement(agreementInfo);
                    }
                });
    }

    /**
     * If the service country was changed, dialog should be shown.
     */
    public final void showRegionChangedDialog(final String protocolCountryRegion, final AccountInfo agreementInfo) {
        FastLogUtils.iF(TAG, "showDlgWhenRegionChanged");
        final Activity dialogActivity = activity;
        if (dialogActivity == null) {
            FastLogUtils.eF(TAG, "showDlgWhenRegionChanged error: activity null");
            return;
        }
        String warning = dialogActivity.getResources().getString(R.string.feature_region_has_been_changed, AgreementUtils.getCountryName(agreementInfo.getHomeCountry()));
        String detail = activity.getResources().getString(R.string.feature_switch_location_service);
        // Confirming continues to region selection. The onResult path finishes with code 4
        // instead.
        new SingleBtnDialog().showMessageDialog(activity, warning, detail, new SingleBtnDialog.SingleBtnCallback() {
            @Override
            public void onConfirm() {
                selectAgreementByRegion(protocolCountryRegion, agreementInfo);
            }

            @Override
            public void onResult(int result) {
                agreementInfo.setResultCode(4);
                finishAgreement(agreementInfo);
            }
        });
    }

    /**
     * First of two Europe dialogs. Result code 0 moves on to showProtocolKa with the original
     * agreementInfo rather than the returned model. Any other code finishes the flow with that
     * model.
     */
    public final void showEuropeAgreement(final String protocolCountryRegion, AccountInfo agreementInfo) {
        new AgreementDialog().startAgreement(activity, protocolCountryRegion, agreementInfo, new ActivityActionHandler() {
            @Override
            public void onResult(Activity activity, @NonNull AccountInfo model) {
                if (model.getResultCode() == 0) {
                    showProtocolKa(protocolCountryRegion, agreementInfo);
                } else {
                    finishAgreement(model);
                }
            }
        });
    }

    /**
     * Runnable posted by checkNetworkAndLogin. It requests user info without forcing a login, and
     * its nested listeners reach the flow through outer, checking outer.callback before acting.
     */
    public class DelayedLoginTask implements Runnable {
        public final Context context;
        public final AccountInfo accountInfo;
        public final AgreementFlow outer;

        public DelayedLoginTask(AgreementFlow outerInput, final Context contextIn, final AccountInfo agreementInfoIn) {
            outer = outerInput;
            context = contextIn;
            accountInfo = agreementInfoIn;
        }

        @Override
        public void run() {
            TaskProvider.getInstance().getUserInfo(context, "startAgreement")
                    .addOnCompleteListener(new LoginCompleteListener(this));
        }

        /**
         * The task result is ignored and the AccountInfo2 singleton decides the outcome. If the
         * user is not logged in and login is unsupported, the flow finishes with code 6.
         * Otherwise, a missing home country or openIdHash triggers a second request with login;
         * with both present, processLoginInfo runs.
         */
        public class LoginCompleteListener implements OnCompleteListener<AuthAccount> {
            public final DelayedLoginTask loginTask;

            public LoginCompleteListener(final DelayedLoginTask outerInput) {
                loginTask = outerInput;
            }

            @Override
            public void onComplete(Task<AuthAccount> task) {
                if (outer.callback == null) {
                    return;
                }
                if (!AccountInfo2.getInstance().isLoggedIn()
                        && !outer.isLoginSupported()) {
                    loginTask.accountInfo.setResultCode(6);
                    outer.finishAgreement(loginTask.accountInfo);
                } else {
                    String country = AccountInfo2.getInstance().getHomeCountry();
                    String openIdHash = AccountInfo2.getInstance().getOpenIdHash();
                    if (TextUtils.isEmpty(country)
                            || TextUtils.isEmpty(openIdHash)) {
                        // Request the user info again with login.
                        TaskProvider.getInstance().getUserInfoWithLogin(loginTask.context, 0,
                                "getUserInfoWithLogin")
                                .addOnCompleteListener(new UserInfoCompleteListener(this));
                    } else {
                        loginTask.outer.processLoginInfo(loginTask.context);
                    }
                }
            }

            /**
             * Completes the retry with login. Success goes to processLoginInfo, and failure
             * finishes the flow with code 6 on the original accountInfo.
             */
            public class UserInfoCompleteListener implements OnCompleteListener<AuthAccount> {
                public final LoginCompleteListener loginListener;

                public UserInfoCompleteListener(final LoginCompleteListener cameraCompleteListener) {
                    loginListener = cameraCompleteListener;
                }

                @Override
                public void onComplete(Task<AuthAccount> task) {
                    DelayedLoginTask outerTask = loginListener.loginTask;
                    if (outerTask.outer.callback == null) {
                        return;
                    }
                    if (task.isSuccessful()) {
                        outerTask.outer.processLoginInfo(outerTask.context);
                    } else {
                        outerTask.accountInfo.setResultCode(6);
                        outerTask.outer.finishAgreement(outerTask.accountInfo);
                    }
                }
            }
        }
    }
}
