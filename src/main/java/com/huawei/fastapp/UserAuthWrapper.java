/*
 * Gets a login session string and delivers it through TaskCompletionSource callbacks. silentLogin
 * moves the work off the main thread into getSession, which asks the session provider first and
 * falls back to doCodeLogin on a null session or a failure. doCodeLogin gets an authorization code
 * from LoginManager, and signInWithCode exchanges that code for a token whose refresh token
 * becomes the session. Concurrent callers share taskList under lock, so only the first starts a
 * code login. onSignInSuccess or onSignInFailed then completes and clears every queued source.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.account.base.api.AccountException;
import com.huawei.appgallery.account.userauth.api.IAuthProvider;
import com.huawei.appgallery.account.userauth.api.session.ISession;
import com.huawei.appgallery.account.userauth.api.session.ISessionProvider;
import com.huawei.appgallery.account.userauth.api.token.IToken;
import com.huawei.appgallery.account.userauth.api.userinfo.IUserInfo;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.hmf.services.Module;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.support.account.result.AuthAccount;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserAuthWrapper {
    public static final String TAG = "UserAuthWrapper";
    /**
     * Created eagerly when the class loads, so the UserAuth module lookup in the constructor runs
     * at that moment.
     */
    public static UserAuthWrapper instance = new UserAuthWrapper();

    public IAuthProvider authProvider;
    public ISessionProvider sessionProvider;
    /**
     * Guards every check-and-add on taskList and every loop that completes it, so only one code
     * login is started at a time.
     */
    public final Object lock = new Object();
    /**
     * Sources waiting on the running code login. A non-empty list means a login is in progress,
     * and its first entry belongs to the caller that started it.
     */
    public List<TaskCompletionSource<String>> taskList = new CopyOnWriteArrayList<>();

    public static UserAuthWrapper getInstance() {
        return instance;
    }

    public UserAuthWrapper() {
        Module module = ComponentRepository.getRepository().lookup("UserAuth");
        authProvider = module.create(IAuthProvider.class);
        sessionProvider = module.create(ISessionProvider.class);
    }

    /**
     * 自动登录
     *
     * @param context
     * @param forceCodeLogin 是否强制走重新签名
     * @param forceRefresh   false: 优先使用本地hms session， true: 强制hms远端刷新高级别session
     * @param tcs            返回高级别session
     * @param checkLoginFlag check login flag
     */

    public void silentLogin(@NonNull final Context context, final boolean forceCodeLogin,
        final boolean forceRefresh, @NonNull final TaskCompletionSource<String> tcs,
        final boolean checkLoginFlag) {

        // Only the application context is captured, so the work handed to the executor keeps no
        // reference to the caller's Activity.
        final Context appContext = context.getApplicationContext();
        //主线程时切换到线程池执行
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadPools2.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    FastLogUtils.iF(TAG,"silentloginExecute  ");
                    getSession(appContext, forceCodeLogin, forceRefresh, tcs, checkLoginFlag);
                }
            });
        } else {
            getSession(appContext, forceCodeLogin, forceRefresh, tcs, checkLoginFlag);
        }
    }

    /**
     * 获取sessionID
     *
     * @param context
     * @param forceCodeLogin 是否强制走重新签名
     * @param forceRefresh   false:优先本地高级别session，没有的话使用hms session; true:强制走远端刷高级别session
     * @param tcs
     * @param checkLoginFlag check login flag
     */
    public final void getSession(@NonNull final Context context, final boolean forceCodeLogin,
        final boolean forceRefresh, @NonNull final TaskCompletionSource<String> tcs,
        final boolean checkLoginFlag) {
        FastLogUtils.iF(TAG, "enter getSession, isForceCodeLogin: " + forceCodeLogin
            + ", isForceRefresh: " + forceRefresh);
        // Fails at once with 90001 only when all three conditions hold: the account info is valid,
        // the user is not logged in, and checkLoginFlag is true. With checkLoginFlag false, a
        // logged-out user still goes on to the provider.
        if (AccountInfo2.getInstance().isValid() && !AccountInfo2.getInstance().isLoggedIn()
            && checkLoginFlag) {
            FastLogUtils.iF(TAG, "getSession: not login");
            tcs.setException(
                new AccountException(90001, "getSession fail, not login"));
            return;
        }

        //是否强制重新签名
        if (forceCodeLogin) {
            doCodeLogin(context, tcs);
        } else {
            //多线程保护
            synchronized (lock) {
                // While a code login is running, this request joins its waiters and later gets the
                // same refresh token, instead of starting a provider query.
                if (!taskList.isEmpty()) {
                    taskList.add(tcs);
                    new StringBuilder().append("is doCodeLogin, the taskList size is :")
                        .append(taskList.size());
                    return;
                }
            }
            // Captured before the provider call and passed to every event reported for this
            // attempt.
            final long startTime = System.currentTimeMillis();

            //通过sessionProvider获取session
            Task<ISession> sessionTask = sessionProvider.getSession(forceRefresh);

            // A non-null session completes tcs directly without touching taskList. A null session
            // falls back to code login.
            sessionTask.addOnSuccessListener(new OnSuccessListener<ISession>() {
                @Override
                public void onSuccess(ISession session) {
                    FastLogUtils.iF(TAG, "getSession success");
                    if (session != null) {

                        //上报事件
                        JumpResultEvent jumpResultEvent = new JumpResultEvent(
                            "GetSession", 0,
                            "getSession success", startTime);
                        jumpResultEvent.setExtraInfo("forceRefresh: " + forceRefresh);
                        EventDispatcher.report(context, jumpResultEvent);

                        //保存session
                        String sessionStr = session.getSessionString();
                        // The session is stored before tcs completes, so a result callback that
                        // reads AccountInfo2 already sees it.
                        AccountInfo2.getInstance().setSessionId2(sessionStr);
                        IUserInfo user = getCurrentUser();
                        // Age is copied only when a current user exists and reports a non-null
                        // age. Otherwise the previously stored age stays.
                        if (user != null) {
                            Integer age = user.getAge();
                            if (age != null) {
                                AccountInfo2.getInstance().setAge(age);
                            }
                        }
                        tcs.setResult(sessionStr);
                    } else {
                        //session为空时走code登录
                        doCodeLogin(context, tcs);
                    }
                }
            });

            // Any provider failure is reported first and then retried through code login. tcs
            // therefore fails only if the code login also fails.
            sessionTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    onGetSessionFailure(context, forceRefresh, startTime, exception);
                    doCodeLogin(context, tcs);

                }
            });
        }
    }

    /**
     * Builds the failure event for the session provider. An AccountException contributes its own
     * code, or 90004 when that code is null. Any other exception keeps 90004 with a generic
     * message. For example, an AccountException with code 2001 is reported as "getSession fail,
     * errorCode = 2001, errorReason = ...".
     */
    public final void onGetSessionFailure(@NonNull final Context context, final boolean forceRefresh,
        final long startTime, Exception exception) {
        int errorCode = 90004;
        String errorMsg;
        if (exception instanceof AccountException) {
            AccountException e = (AccountException) exception;
            Integer i = e.getCode();
            errorCode = i != null ? i : errorCode;
            errorMsg = "getSession fail, errorCode = " + errorCode + ", errorReason = "
                + e.getMessage();
        } else {
            errorMsg = "getSession fail, unknown reason";
        }

        //上报事件
        JumpResultEvent jumpResultEvent = new JumpResultEvent("GetSession",
            errorCode, errorMsg, startTime);
        jumpResultEvent.setExtraInfo("forceRefresh: " + forceRefresh);
        EventDispatcher.report(context, jumpResultEvent);
        FastLogUtils.eF(TAG, "getSession fail, errorCode = " + errorCode);
    }

    /**
     * Starts at most one code login at a time. The first caller adds tcs and goes on, while later
     * callers only add theirs and return. Every queued source is completed later by
     * onSignInSuccess or onSignInFailed.
     */
    public final void doCodeLogin(final Context context,
        final TaskCompletionSource<String> tcs) {
        synchronized (lock) {
            if (!taskList.isEmpty()) {
                taskList.add(tcs);
                new StringBuilder().append("codeLogin is running, taskList size is :").append(taskList.size());
                return;
            }
            taskList.add(tcs);
        }
        TaskCompletionSource<AuthAccount> tcs1 = new TaskCompletionSource<>();
        LoginManager.getInstance().silentLogin(context, 1, tcs1);

        // A failed silent login maps to 90003 unless an AccountException supplies a code. It then
        // fails all waiters and signs out through onSignInFailed.
        tcs1.getTask().addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                int errorCode = 90003;
                String errorMsg;
                if (exception instanceof AccountException) {
                    AccountException e = (AccountException) exception;
                    Integer i = e.getCode();
                    errorCode = i != null ? i : errorCode;
                    errorMsg = "silentSignInWithAuthCode fail, errorCode = " + errorCode + ", errorReason = "
                        + e.getMessage();
                } else {
                    errorMsg = "silentSignInWithAuthCode fail, unknown reason";
                }
                onSignInFailed(errorCode, errorMsg);
            }
        });

        tcs1.getTask().addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount authAccount) {
                // The authorization code and the service country code are passed on with tcs. tcs
                // is already in taskList, so completion comes through the shared list.
                String authCode = authAccount.getAuthorizationCode();
                String serverCode = authAccount.getServiceCountryCode();
                signInWithCode(context, authCode, serverCode, tcs);
            }
        });
    }

    /**
     * Exchanges the authorization code for a token. Every outcome, including the early rejections,
     * releases the waiters through taskList rather than through tcs itself.
     */
    public final void signInWithCode(final Context context, final String authCode, final String serviceCode,
        final TaskCompletionSource<String> tcs) {
        FastLogUtils.iF(TAG, "signInWithCode enter");

        final long startTime = System.currentTimeMillis();
        // A null or empty code is rejected with 90006 before any provider call, and the rejection
        // is also reported as an event.
        if (TextUtils.isEmpty(authCode)) {

            //上报事件
            JumpResultEvent jumpResultEvent = new JumpResultEvent("SignInWithCode",
                90006, "signInWithCode fail, authCode is null", startTime);
            EventDispatcher.report(context, jumpResultEvent);
            onSignInFailed(90006, "signInWithCode fail, authCode is null");
            return;
        }

        // Without client parameters there is no appId to sign in with, so the attempt fails with
        // 90005.
        if (ServiceLocator2.getClientParam() == null) {

            //上报事件
            JumpResultEvent jumpResultEvent = new JumpResultEvent("SignInWithCode",
                90005, "signInWithCode fail, not init clientParam", startTime);
            EventDispatcher.report(context, jumpResultEvent);
            onSignInFailed(90005, "signInWithCode fail, not init clientParam");
            return;
        }
        String appId = ServiceLocator2.getClientParam().appId;

        //使用authCode 签名
        Task<IToken> task = authProvider.signInWithCode(authCode, appId, serviceCode);
        task.addOnSuccessListener(new OnSuccessListener<IToken>() {
            @Override
            public void onSuccess(final IToken iToken) {
                //上报事件
                JumpResultEvent jumpResultEvent = new JumpResultEvent("SignInWithCode",
                    0, "signInWithCode success", startTime);
                EventDispatcher.report(context, jumpResultEvent);

                //将refreshToken作为session保存并返回
                String refreshToken = iToken.getRefreshToken();
                onSignInSuccess(refreshToken);
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                // Uses the same mapping as onGetSessionFailure: 90004, unless an AccountException
                // carries a non-null code.
                int errorCode = 90004;
                String errorMsg;
                if (exception instanceof AccountException) {
                    AccountException e = (AccountException) exception;
                    Integer i = e.getCode();
                    errorCode = i != null ? i : errorCode;
                    errorMsg = "signInWithCode fail, errorCode = " + errorCode + ", errorReason = "
                        + e.getMessage();
                } else {
                    errorMsg = "signInWithCode fail, unknown reason";
                }

                //上报事件
                JumpResultEvent jumpResultEvent = new JumpResultEvent("SignInWithCode",
                    errorCode, errorMsg, startTime);
                EventDispatcher.report(context, jumpResultEvent);
                onSignInFailed(errorCode, errorMsg);
            }
        });
    }


    /**
     *code签名失败处理
     * @param errorCode
     * @param errorMsg
     */
    public final void onSignInFailed(int errorCode, String errorMsg) {
        // The stored session and age are cleared, and the provider is signed out when a user
        // exists. Only then is every waiter failed with the same code and message. Clearing the
        // list lets the next request start a new code login.
        FastLogUtils.eF(TAG, "UserAuth signInWithCode failed : code: " + errorCode);
        signOut();
        synchronized (lock) {
            for (TaskCompletionSource<String> tcs : taskList) {
                tcs.setException(new AccountException(errorCode, errorMsg));
            }
            taskList.clear();
        }
    }


    /**
     * 签名回调成功
     * @param value
     */
    public final void onSignInSuccess(String value) {
        FastLogUtils.iF(TAG, "UserAuth signInWithCode success");

        // Stored before the waiters are released, so each of them sees the new session in
        // AccountInfo2.
        AccountInfo2.getInstance().setSessionId2(value);
        IUserInfo userInfo = getCurrentUser();
        if (userInfo != null) {
            Integer age = userInfo.getAge();
            if (age != null) {
                AccountInfo2.getInstance().setAge(age);
            }
        }

        //多线程返回refreshToken 回去
        synchronized (lock) {
            // Every queued source, including the one that started the login, receives the same
            // value. Clearing the list reopens the path for a new code login.
            for (TaskCompletionSource<String> tcs : taskList) {
                tcs.setResult(value);
            }
            taskList.clear();
        }
    }

    public final IUserInfo getCurrentUser() {
        return authProvider.getCurrentUser();
    }

    /**
     * 退出登录
     *
     * @return
     */
    public Task<Void> signOut() {
        // The local session and age are cleared whether or not a provider user exists.
        AccountInfo2.getInstance().setSessionId2(null);
        AccountInfo2.getInstance().resetAge();
        // Returns null instead of a Task when the provider has no current user, so callers must
        // check before attaching listeners.
        if (authProvider.getCurrentUser() != null) {
            return authProvider.signOut();
        } else {
            return null;
        }
    }
}
