/*
 * Coordinates account sign-in flows. Concurrent silent sign-ins of one login type are coalesced.
 * The first caller creates a waiter list, records a start time, schedules a 10-second timeout on a
 * main-looper handler and starts the auth task; later callers only join the list. The first of
 * success, failure or timeout completes every waiter and clears the entry. Manual login, password
 * verification and service-country change each store a callback under a generated string key, pass
 * that key to a proxy activity in an Intent, and have a matching finish method remove the key and
 * invoke the callback.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.account.base.api.AccountException;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.accountsdk.activity.LoginProxyActivity;
import com.huawei.fastapp.accountsdk.activity.OpaqueJumpActivity;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.result.AuthAccount;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;

public class LoginManager {

    public static final String TAG = "LoginManager";

    public static final String KEY_START_TIME = "key_start_time";

    /**
     * Guards compound check-then-update steps across silentLoginTasks and silentLoginStartTimes;
     * the concurrent maps alone do not make those steps atomic.
     */
    public static final Object LOCK = new Object();

    public static final LoginManager INSTANCE = new LoginManager();

    /**
     * Keyed by login type; each list holds every caller waiting on the one in-flight silent
     * sign-in of that type, and the entry is removed once the waiters are completed.
     */
    public final Map<Integer, List<TaskCompletionSource<AuthAccount>>> silentLoginTasks =
            new ConcurrentHashMap<>();

    /**
     * Keyed by login type. Holds the start time of the sign-in whose waiters are in silentLoginTasks.
     */
    private final Map<Integer, Long> silentLoginStartTimes = new ConcurrentHashMap<>();

    /**
     * Keyed by the "class@hexhash" string built in manualLogin; an entry lives until
     * onManualLoginFinish removes it.
     */
    public final Map<String, AuthResultCallback> manualLoginCallbacks = new ConcurrentHashMap<>();

    public final Map<String, ResultCodeCallback> pwdVerifyCallbacks =
            new ConcurrentHashMap<>();

    public final Map<String, ErrorListener2> serviceCountryCallbacks =
            new ConcurrentHashMap<>();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Runs on the main looper; each message is posted by scheduleTimeout with what set to the
     * login type and the attempt's start time in its data bundle.
     */
    public final Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            FastLogUtils.eF(TAG, "silentlogin timeout");
            if (msg == null) {
                FastLogUtils.eF(TAG, "silentlogin timeout, msg null");
                return;
            }
            // Only login types 0, 1 and 2 are handled; any other what value is logged and dropped.
            int loginType = msg.what;
            if (loginType != 0) {
                if (loginType != 2) {
                    if (loginType != 1) {
                        FastLogUtils.eF(TAG, "silentlogin timeout, msg.what error");
                        return;
                    }
                }
            }
            // Fails every waiter with code 90009 and clears both maps, so the next doSilentLogin
            // for this type starts a fresh attempt and any later result of this one fails
            // isCurrentSilentLogin.
            synchronized (LOCK) {
                List<TaskCompletionSource<AuthAccount>> taskList = silentLoginTasks.get(loginType);
                if (taskList == null || taskList.isEmpty()) {
                    return;
                }
                new StringBuilder().append("silentLogIn timeout notify, taskList is: ").append(taskList.size());
                for (TaskCompletionSource<AuthAccount> task : taskList) {
                    task.setException(new AccountException(90009,
                            "silentlogin timeout"));
                }
                taskList.clear();
                silentLoginTasks.remove(loginType);
                silentLoginStartTimes.remove(loginType);
            }
            // Reached only when waiters existed, so the timeout event is dispatched once per
            // attempt that actually had callers.
            long start = msg.getData().getLong(KEY_START_TIME);
            JumpResultEvent eventInfo = new JumpResultEvent("SilentSignIn",
                    90009, "silentlogin timeout", start);
            EventDispatcher.dispatch(ApplicationWrapper.d().b(), eventInfo);
        }
    };

    /**
     * Perform a silent sign in, moved off the main thread when called from it.
     *
     *@param context calling context, its application context is used
     *@param loginType login type
     *@param task task completion source
     */
    public void silentLogin(@NonNull Context context, int loginType, TaskCompletionSource<AuthAccount> task) {
        // The application context is captured so the worker runnable and the later auth listeners
        // do not hold the caller's context.
        final Context appContext = context.getApplicationContext();
        // Called on the main thread, the work moves to the ThreadPools2 executor; otherwise it
        // runs inline on the current thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // main thread
            ThreadPools2.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    FastLogUtils.iF(TAG, "silentloginExecute  ");
                    doSilentLogin(appContext, loginType, task);
                }
            });
        } else {
            // worker thread
            doSilentLogin(appContext, loginType, task);
        }
    }

    public final void doSilentLogin(final Context context, final int loginType,
            TaskCompletionSource<AuthAccount> task) {
        FastLogUtils.iF(TAG, "enter silentlogin, loginType = " + loginType);
        synchronized (LOCK) {
            // A non-empty list means a sign-in of this type is already in flight, so the task only
            // joins it and no second auth task starts; an empty list falls through and is
            // replaced.
            if (silentLoginTasks.containsKey(loginType)) {
                List<TaskCompletionSource<AuthAccount>> taskList = silentLoginTasks.get(loginType);
                if (taskList != null && !taskList.isEmpty()) {
                    taskList.add(task);
                    new StringBuilder().append("silentlogin task is running, loginType = ").append(loginType)
                            .append(", taskList size is :").append(taskList.size());
                    return;
                }
            }
            // A CopyOnWriteArrayList lets the notify paths iterate while another thread appends a
            // waiter without a ConcurrentModificationException.
            List<TaskCompletionSource<AuthAccount>> taskList = new CopyOnWriteArrayList<>();
            taskList.add(task);
            silentLoginTasks.put(loginType, taskList);
        }
        // The start time identifies this attempt. Example: an attempt stored at 1000 times out,
        // and a new one stores 5000; a late success from the first still carries 1000, finds 5000
        // stored and is ignored.
        final long startTime = System.currentTimeMillis();
        synchronized (LOCK) {
            silentLoginStartTimes.put(loginType, startTime);
        }
        // The timeout is scheduled before the auth task is requested, so it also covers a slow
        // getSilentSignInTask.
        scheduleTimeout(startTime, loginType);
        Task<AuthAccount> authTask = AccountAuthParamsUtils.getSilentSignInTask(context, loginType);
        // With no auth task the attempt fails immediately with 90003 and clears its waiters; the
        // pending timeout is cancelled inside notifySilentLoginFailure.
        if (authTask == null) {
            notifySilentLoginFailure(context, loginType, 90003,
                    "silent sign in failed, task is null", startTime);
        } else {
            authTask.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
                @Override
                public void onSuccess(AuthAccount authAccount) {
                    notifySilentLoginSuccess(context, loginType, authAccount, startTime);
                }
            });
            authTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // Failures that are not ApiException keep the default 90003; an ApiException
                    // supplies its own status code.
                    int errorCode = 90003;
                    if (e instanceof ApiException) {
                        errorCode = ((ApiException) e).getStatusCode();
                    }
                    String errorMessage = "silent sign in failed, errorCode = " + errorCode;
                    notifySilentLoginFailure(context, loginType, errorCode, errorMessage, startTime);
                }
            });
        }
    }

    public final void notifySilentLoginFailure(final Context context, final int loginType,
            final int errorCode, final String errorMessage, final long startTime) {
        FastLogUtils.eF(TAG, "silentLogIn failed : code: " + errorCode
                + ", message: " + errorMessage + ", loginType: " + loginType);
        // A stale attempt returns before any side effect, so it cannot cancel the timeout, sign
        // the user out or dispatch an event for the newer attempt.
        if (!isCurrentSilentLogin(loginType, startTime)) {
            return;
        }
        if (null != timeoutHandler) {
            // Removes every pending message whose what equals this login type, which cancels this
            // attempt's timeout.
            timeoutHandler.removeMessages(loginType);
        }
        // Cached account data is cleared and the user signed out before waiters are failed, so
        // their failure handlers see the signed-out state.
        AccountInfo2.getInstance().clear2();
        UserAuthWrapper.getInstance().signOut();
        JumpResultEvent eventInfo = new JumpResultEvent("SilentSignIn", errorCode,
                errorMessage, startTime);
        // A JSON failure only leaves the params string unset; the event is still dispatched.
        try {
            eventInfo.setParams("AccountAuthParams: "
                    + AccountAuthParamsUtils.createParamsByType(context, loginType).toJson());
        } catch (JSONException ignore) {
            // ignore
        }
        EventDispatcher.dispatch(context, eventInfo);
        synchronized (LOCK) {
            List<TaskCompletionSource<AuthAccount>> taskList = silentLoginTasks.get(loginType);
            // Re-checked under LOCK because the timeout or the other listener may have completed
            // and cleared this attempt since the first check.
            if (taskList == null || !isCurrentSilentLogin(loginType, startTime)) {
                return;
            }
            new StringBuilder().append("silentLogIn failed notify, taskList is: ").append(taskList.size());
            for (TaskCompletionSource<AuthAccount> task : taskList) {
                task.setException(new AccountException(errorCode, errorMessage));
            }
            taskList.clear();
            silentLoginTasks.remove(loginType);
            silentLoginStartTimes.remove(loginType);
        }
    }

    public final void notifySilentLoginSuccess(final Context context, final int loginType,
            final AuthAccount authAccount, final long startTime) {
        FastLogUtils.iF(TAG, "silentLogIn success, loginType: " + loginType);
        if (!isCurrentSilentLogin(loginType, startTime)) {
            return;
        }
        if (null != timeoutHandler) {
            timeoutHandler.removeMessages(loginType);
        }
        AccountInfo2 accountInfo = AccountInfo2.getInstance();
        // The shared account info is updated before waiters get their result, so code that reacts
        // to the result can already read it.
        accountInfo.updateFromAccount(authAccount);
        JumpResultEvent eventInfo =
                new JumpResultEvent("SilentSignIn", 0, "silent sign in success", startTime);
        try {
            eventInfo.setParams("AccountAuthParams: "
                    + AccountAuthParamsUtils.createParamsByType(context, loginType).toJson());
        } catch (JSONException ignore) {
            // ignore
        }
        EventDispatcher.dispatch(context, eventInfo);
        synchronized (LOCK) {
            List<TaskCompletionSource<AuthAccount>> taskList = silentLoginTasks.get(loginType);
            if (taskList == null || !isCurrentSilentLogin(loginType, startTime)) {
                return;
            }
            new StringBuilder().append("silentLogIn success notify, taskList is: ").append(taskList.size());
            for (TaskCompletionSource<AuthAccount> task : taskList) {
                task.setResult(authAccount);
            }
            taskList.clear();
            silentLoginTasks.remove(loginType);
            silentLoginStartTimes.remove(loginType);
        }
    }

    /**
     *mannual login
     *@param context launch login's caller context
     *@param task task completion source
     */
    public void manualLogin(@NonNull Context context, final TaskCompletionSource<AuthAccount> task) {
        FastLogUtils.iF(TAG, "enter manualLogin");
        AuthResultCallback authResultCallback = new AuthResultCallback() {
            @Override
            public void onAuthResult(AuthAccount authAccount, int code, String message) {
                // Code 0 completes the task with the account; any other code fails it with an
                // AccountException carrying that code and message.
                if (code == 0) {
                    task.setResult(authAccount);
                } else {
                    task.setException(new AccountException(code, message));
                }
            }
        };
        // The key copies Object.toString's class@identity-hash form; it travels in the "callback"
        // extra and must come back unchanged to onManualLoginFinish for the task to complete.
        String callback =
                authResultCallback.getClass().getName() + "@" + Integer.toHexString(authResultCallback.hashCode());
        manualLoginCallbacks.put(callback, authResultCallback);
        Intent intent = new Intent(context, LoginProxyActivity.class);
        // The eventId tells the proxy activity which request this is: 1001 here, 1004 for password
        // verification, 1002 for service country and 1003 for account detail.
        intent.putExtra("eventId", 1001);
        intent.putExtra("callback", callback);
        // FLAG_ACTIVITY_NEW_TASK is added unconditionally because the context may not be an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityStarter.startContextActivity(context, intent);
    }

    /**
     * Manually input password verification
     *
     * @param context launch password verification caller's context
     */
    public Task<String> manualPasswordVerificationTask(Context context) {
        FastLogUtils.iF(TAG, "enter manualPasswordVerification without task");
        // Creates its own completion source and returns its task; success yields the string "0"
        // because only code 0 reaches setResult.
        TaskCompletionSource<String> task = new TaskCompletionSource<>();
        ResultCodeCallback pwdVerifyCallback =
                new ResultCodeCallback() {
                    @Override
                    public void onResult(int code, String message) {
                        if (code == 0) {
                            task.setResult(code + "");
                        } else {
                            task.setException(new AccountException(code, message));
                        }
                    }
                };
        String callback = pwdVerifyCallback.getClass().getName() + "@" + Integer.toHexString(
                pwdVerifyCallback.hashCode());
        pwdVerifyCallbacks.put(callback, pwdVerifyCallback);
        Intent intent = new Intent(context, LoginProxyActivity.class);
        intent.putExtra("eventId", 1004);
        intent.putExtra("callback", callback);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityStarter.startContextActivity(context, intent);
        return task.getTask();
    }

    /**
     * Same flow as manualPasswordVerificationTask, but it completes the caller's completion source
     * and returns nothing.
     */
    public void manualPasswordVerification(Context context, final TaskCompletionSource<String> task) {
        FastLogUtils.iF(TAG, "enter manualPasswordVerification");
        ResultCodeCallback pwdVerifyCallback =
                new ResultCodeCallback() {
                    @Override
                    public void onResult(int code, String message) {
                        if (code == 0) {
                            task.setResult(code + "");
                        } else {
                            task.setException(new AccountException(code, message));
                        }
                    }
                };
        String callback = pwdVerifyCallback.getClass().getName() + "@" + Integer.toHexString(
                pwdVerifyCallback.hashCode());
        pwdVerifyCallbacks.put(callback, pwdVerifyCallback);
        Intent intent = new Intent(context, LoginProxyActivity.class);
        intent.putExtra("eventId", 1004);
        intent.putExtra("callback", callback);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityStarter.startContextActivity(context, intent);
    }

    /**
     * launch service country setting page
     * @param context calling context
     * @param codeList receive service sountry list
     * @param required force login or not
     *@param task task completion source
     */
    public void launchServiceCountryChange(Context context, ArrayList<String> codeList, boolean required, final TaskCompletionSource<String> task) {
        FastLogUtils.iF(TAG, "enter launchServiceCountryChange");
        ErrorListener2 errorListener = new ErrorListener2() {
            @Override
            public void onError(String country, int errorCode, String errorReason) {
                if (errorCode == 0) {
                    task.setResult(country);
                } else {
                    task.setException(new AccountException(errorCode, errorReason));
                }
            }
        };
        String callback = errorListener.getClass().getName() + "@" + Integer.toHexString(
                errorListener.hashCode());
        serviceCountryCallbacks.put(callback, errorListener);
        Intent intent = new Intent();
        // When login is required and no account is logged in, OpaqueJumpActivity is launched
        // instead of LoginProxyActivity; both receive the same extras.
        if (required && !AccountInfo2.getInstance().isLoggedIn()) {
            intent.setClass(context, OpaqueJumpActivity.class);
        } else {
            intent.setClass(context, LoginProxyActivity.class);
        }
        intent.putExtra("is_force_login", required);
        intent.putExtra("eventId", 1002);
        intent.putExtra("callback", callback);
        intent.putStringArrayListExtra("serviceCountryCodeList", codeList);
        // NEW_TASK is added only for non-Activity contexts, so an Activity caller keeps the new
        // screen in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ActivityStarter.startContextActivity(context, intent);
    }

    /**
     * display user detail
     * @param context calling context
     */
    public void launchAccountDetail(Context context) {
        // Registers no callback, so nothing reports back when the detail screen closes.
        FastLogUtils.iF(TAG, "enter launchAccountDetail");
        Intent intent = new Intent(context, LoginProxyActivity.class);
        intent.putExtra("eventId", 1003);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityStarter.startContextActivity(context, intent);
    }

    public void onManualLoginFinish(AuthAccount account, String callback, int code, String message) {
        new StringBuilder().append("onManualLoginFinish: callback=").append(callback);
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        // remove() makes each callback fire at most once; a repeated or unknown key finds nothing
        // and returns.
        AuthResultCallback callbackInstance = manualLoginCallbacks.remove(callback);
        if (callbackInstance == null) {
            return;
        }
        FastLogUtils.iF(TAG, "onManualLoginFinish execute: callback=" + callback
                + ", code=" + code + ", message=" + message);
        callbackInstance.onAuthResult(account, code, message);
    }

    public void onManualPwdVerifyFinish(String callback, int code, String message) {
        new StringBuilder().append("onManualPwdVerifyFinish: callback=").append(callback);
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        // Same one-shot lookup as onManualLoginFinish, using the password verification map.
        ResultCodeCallback callbackInstance = pwdVerifyCallbacks.remove(callback);
        if (callbackInstance == null) {
            return;
        }
        FastLogUtils.iF(TAG, "onManualPwdVerifyFinish execute: callback=" + callback + ", code=" + code
                + ", message=" + message);
        callbackInstance.onResult(code, message);
    }

    public void onChangeServiceCountry(String country, String callback, int code, String message) {
        new StringBuilder().append("onChangeServiceCountry enter: callback=").append(callback);
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        // Same one-shot lookup, using the service-country map; the country is passed to the
        // listener along with the code.
        ErrorListener2 callbackInstance = serviceCountryCallbacks.remove(callback);
        if (callbackInstance == null) {
            return;
        }
        FastLogUtils.iF(TAG, "onChangeServiceCountry execute: callback=" + callback + ", code="
                + code + ", message=" + message);
        callbackInstance.onError(country, code, message);
    }

    /**
     * Posts a timeout message 10000 ms later. Setting what to the login type lets
     * removeMessages(loginType) cancel it, and the bundle carries the start time for the timeout
     * event.
     */
    public final void scheduleTimeout(long startTime, int loginType) {
        Message message = Message.obtain();
        message.what = loginType;
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_START_TIME, startTime);
        message.setData(bundle);
        timeoutHandler.sendMessageDelayed(message, 10000L);
    }

    private boolean isCurrentSilentLogin(int loginType, long startTime) {
        synchronized (LOCK) {
            Long current = silentLoginStartTimes.get(loginType);
            // current is unboxed before ==, so the Long and the long are compared by value, not by
            // reference.
            return current != null && current == startTime;
        }
    }
}
