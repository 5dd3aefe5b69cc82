/*
 * Exposes the account operations behind IAccountManager through one entry point. Each method first
 * checks its arguments with CheckParamUtils; on a failed check it either returns early or hands
 * back a task already failed with AccountException code 90002. Otherwise the work goes to
 * LoginStateHelper, UserAuthWrapper, LoginManager, ServiceLocator2 or EventDispatcher. The
 * asynchronous calls create a TaskCompletionSource, pass it to the delegate that completes it, and
 * return its task at once, so callers see results only through the returned Task. Logout runs its
 * steps in a fixed order and ends with the wrapper's own sign-out task.
 */
package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.appgallery.account.base.api.AccountException;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;

import java.util.ArrayList;

@ApiDefine(uri = IAccountManager.class)
public class AccountFacade implements IAccountManager {
    
    public int getLoginState(Context context) {
        // A true result from checkObjectParam means the check failed, and the caller then gets -1
        // instead of a login state.
        if (CheckParamUtils.checkObjectParam(context, "checkLogin", "context", false)) {
            return -1;
        }
        
        // The state is read through the application context, so the context passed in, which may
        // be short-lived, is not handed on.
        Context appContext = context.getApplicationContext();
        return LoginStateHelper.getState(appContext);
    }
    
    /**
     * 获取token<br>
     *
     * @return token
     */
    public Task<String> getSession(@NonNull Context context, boolean isIgnoreCache, boolean isSilent) {
        // This path always asks for the pre-step. Callers that need it off call
        // getSessionWithOptions directly.
        return getSessionWithOptions(context, isIgnoreCache, isSilent, true);
    }
    
    /**
     * @return TokenForAccount
     *
     */
    public Task<String> getSessionWithOptions(@NonNull Context context, boolean isIgnoreCache, boolean isSilent, boolean isPreStep) {
        TaskCompletionSource<String> taskCompletionSource = new TaskCompletionSource<>();
        
        if (CheckParamUtils.checkObjectParam(context, "GetSession", "context", true)) {
            taskCompletionSource.setException(new AccountException(Integer.valueOf(90002), "logOut fail, context is null"));
            return taskCompletionSource.getTask();
        }
        
        // The completion source goes to silentLogin, so the result or error of the task returned
        // below comes from that call.
        UserAuthWrapper.getInstance().silentLogin(context, isIgnoreCache, isSilent, taskCompletionSource, isPreStep);

        return taskCompletionSource.getTask();
    }

    public void init(@NonNull ServiceLocator2 param) {
        if (CheckParamUtils.checkObjectParam(param, "init", "param", false)) {
            return;
        }
        // A null param never reaches ServiceLocator2.init, so any earlier setting stays in place.
        ServiceLocator2.init(param);
    }

    /**
     * 跳转到账号信息页面<br>
     *
     * @param context context
     */
    public void jumpToAccountInfo(@NonNull Context context) {
        if (CheckParamUtils.checkObjectParam(context, "JumpToAccountInfo", "context", true)) {
            return;
        }
        
        LoginManager.getInstance().launchAccountDetail(context);
    }

    public Task<String> changeServiceCountry(@NonNull Context context, @NonNull ArrayList<String> countries,
                                boolean isPreStep) {
        TaskCompletionSource<String> taskCompletionSource = new TaskCompletionSource<>();
        // Both input failures below use this code and differ only in their message.
        Integer errorCode = 90002;
        if (CheckParamUtils.checkObjectParam(context, "ChangeServiceCountry", "context", true)) {
            taskCompletionSource.setException(new AccountException(errorCode, "launchServiceCountryChange fail, context is null"));
            return taskCompletionSource.getTask();
        }

        // An empty list is rejected along with null, so the country change is not started with no
        // countries to offer.
        if (CheckParamUtils.checkListParam(countries, "ChangeServiceCountry", "countries", true)) {
            taskCompletionSource.setException(new AccountException(errorCode, "launchServiceCountryChange fail, countries is null or empty"));
            return taskCompletionSource.getTask();
        }
        
        LoginManager.getInstance().launchServiceCountryChange(context, countries, isPreStep, taskCompletionSource);

        return taskCompletionSource.getTask();
    }
    
    /**
     * 获取登出的任务<br>
     *
     * @param context context
     * @return 登出任务
     */
    @Override
    public Task<Void> logout(@NonNull Context context) {
        if (CheckParamUtils.checkObjectParam(context, "LogOut", "context", true)) {
            TaskCompletionSource<Void> task = new TaskCompletionSource<>();
            task.setException(new AccountException(Integer.valueOf(90002), "logOut fail, context is null"));
            return task.getTask();
        }

        // the account kit forgets the account, and the app's account info goes with it
        AccountAuthManager.getService(context, AccountAuthParamsUtils.createDefaultParams(context)).signOut();
        // Local account data is cleared before notifyAccountInfo runs, so anything reading account
        // info in response already finds it cleared. The task returned is the wrapper's sign-out,
        // not a new completion source.
        AccountInfo2.getInstance().clear2();
        AccountLoginManager.getInstance().notifyAccountInfo();
        return UserAuthWrapper.getInstance().signOut();
    }

    /**
     * 手动登录<br>
     *
     * @param context context
     */
    public Task<AuthAccount> signIn(@NonNull Context context) {
        TaskCompletionSource<AuthAccount> task = new TaskCompletionSource<>();
        
        if (CheckParamUtils.checkObjectParam(context, "SignIn", "context", true)) {
            task.setException(new AccountException(Integer.valueOf(90002), "manualLogin fail, context is null"));
            return task.getTask();
        }
        
        // LoginManager receives the completion source, so the account or error in the returned
        // task comes from the manual login.
        LoginManager.getInstance().manualLogin(context, task);
        return task.getTask();
    }
    
    public void setBiReporter(@NonNull Context context, @NonNull BiReporter report) {
        // A null context or a null reporter leaves the current reporter unchanged, and no error
        // reaches the caller.
        if (CheckParamUtils.checkObjectParam(context, "setBiReporter", "context", false)) {
            return;
        }
        
        if (CheckParamUtils.checkObjectParam(report, "setBiReporter", "report", false)) {
            return;
        }
        
        EventDispatcher.setBiReporter(context, report);
    }

    /**
     * 
     * @param context context
     * @param loginType 登录方式
     * @return Task<AuthAccount>
     *
     */
    public Task<AuthAccount> silentSignIn(@NonNull Context context, int loginType) {
        TaskCompletionSource<AuthAccount> task = new TaskCompletionSource<>();
        if (CheckParamUtils.checkObjectParam(context, "SilentSignIn", "context", true)) {
            task.setException(new AccountException(Integer.valueOf(90002), "silentLogin fail, context is null"));
            return task.getTask();
        }

        // Only 0, 1 and 2 are recognised. Any other value is logged as a warning but is still
        // passed unchanged to LoginManager below.
        if (loginType != 0
                && loginType != 2
                && loginType != 1
        ) {
            FastLogUtils.wF("silentLogin", "loginType not defined, silentLogin will be executed by default value");
        }

        LoginManager.getInstance().silentLogin(context, loginType, task);
        return task.getTask();
    }

}
