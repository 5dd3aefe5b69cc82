package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.result.AuthAccount;

import java.util.ArrayList;

/**
 * The account tasks under the names the account flow asks for them (AccountLoginManager, AgreementFlow, the
 * check/init runnables, OperationReporter, AccountUtils, the settings screen). AccountFacade does the work; the
 * tag each caller passes names it in the log.
 */
public class TaskProvider {
    private static final String TAG = "TaskProvider";

    private static final TaskProvider INSTANCE = new TaskProvider();

    private final AccountFacade accountFacade = new AccountFacade();

    public static TaskProvider getInstance() {
        return INSTANCE;
    }

    public Task<AuthAccount> requestAuthAccount(Context context, int loginType, String tag) {
        return silentSignIn(context, loginType, tag);
    }

    public Task<AuthAccount> silentSignIn(Context context, int loginType, String tag) {
        FastLogUtils.iF(TAG, "silentSignIn from " + tag);
        return accountFacade.silentSignIn(context, loginType);
    }

    /**
     * The signed-in account's user info (AccountInfo2 is filled when the sign-in succeeds).
     */
    public Task<AuthAccount> getUserInfo(Context context, String tag) {
        return silentSignIn(context, 0, tag);
    }

    public Task<AuthAccount> getUserInfoWithLogin(Context context, int loginType, String tag) {
        return silentSignIn(context, loginType, tag);
    }

    public Task<String> requestSessionId(Context context, boolean isIgnoreCache, boolean isSilent, String tag) {
        FastLogUtils.iF(TAG, "requestSessionId from " + tag);
        return accountFacade.getSession(context, isIgnoreCache, isSilent);
    }

    public Task<String> requestSessionId(Context context, boolean isIgnoreCache, boolean isSilent, String tag,
        boolean isPreStep) {
        FastLogUtils.iF(TAG, "requestSessionId from " + tag);
        return accountFacade.getSessionWithOptions(context, isIgnoreCache, isSilent, isPreStep);
    }

    public int getLoginStatus(Context context) {
        return accountFacade.getLoginState(context);
    }

    /**
     * Drops the session id and the user info of an account that is no longer valid.
     */
    public void clearAccount(Context context) {
        AccountInfo2.getInstance().clear2();
    }

    public Task<String> updateServiceCountry(Context context, ArrayList<String> countries, boolean isPreStep) {
        return accountFacade.changeServiceCountry(context, countries, isPreStep);
    }

    public Task<String> showCountryList(Activity activity, ArrayList<String> countries, boolean isPreStep) {
        return accountFacade.changeServiceCountry(activity, countries, isPreStep);
    }
}
