/*
 * Hands out the account session id, refreshing it from the server through a login-with-session-id
 * request when it is close to expiry or a refresh is forced. Callers that arrive while a refresh
 * is in flight are queued in mTaskList, and all of them are completed together, so one request
 * serves them all. postResult either stores the new session in AccountSharedPreference and
 * SessionTools, completes the queue and notifies SessionListenerManager, or fails the queue with
 * an AccountException after reporting the error. Main-thread callers go through
 * RefreshSessionCallback asynchronously; other threads block on the request and handle the result
 * inline.
 */
package com.huawei.appgallery.account.userauth.impl.session;

import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.appgallery.account.base.api.AccountException;
import com.huawei.appgallery.account.base.impl.AccountBiDelegate;
import com.huawei.appgallery.account.userauth.AccountServiceLog;
import com.huawei.appgallery.account.userauth.api.session.ISession;
import com.huawei.appgallery.account.userauth.api.session.SessionSnapshot;
import com.huawei.appgallery.account.userauth.impl.store.login.LoginWithAuthCodeRsp;
import com.huawei.appgallery.account.userauth.impl.store.login.LoginWithSessionIdReq;
import com.huawei.appgallery.account.userauth.impl.store.login.LoginWithSessionIdRsp;
import com.huawei.appgallery.account.userauth.impl.userinfo.UserInfoUtils;
import com.huawei.appgallery.account.userauth.storage.AccountSharedPreference;
import com.huawei.appgallery.account.userauth.utils.ServerReqKitImpl;
import com.huawei.appgallery.foundation.global.GlobalizationUtil;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.fastapp.ServerRequestHelper;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SessionUtils {
    /**
     * Five minutes in milliseconds (300000); a session counts as expired this long before its
     * stored due time.
     */
    public static final long CLOSE_TO_EXPIRE_TIME = 5 * 60 * 1000L;
    private static final String TAG = "SessionUtils";
    private static SessionUtils instance = new SessionUtils();
    /**
     * Static and shared by all requests. It is set just before each server call and read by
     * postResult to report elapsed time, so it only holds the latest request's start.
     */
    private static long startTime = 0;
    private final Object mLock = new Object();
    /**
     * Holds entries only while a refresh is in flight. The first entry belongs to the caller that
     * sent the request, and the rest joined while it ran.
     */
    private List<TaskCompletionSource<ISession>> mTaskList = new CopyOnWriteArrayList<>();

    private SessionUtils() {
    }

    public static SessionUtils getInstance() {
        return instance;
    }

    /**
     * Reports the failure, then fails every queued task with the same AccountException and empties
     * the queue. retCode is null when the response arrived but lacked a needed field.
     */
    private static void handleError(@Nullable Integer retCode, String errorDesc) {
        AccountBiDelegate.getReport().globalStartupError(303, errorDesc, 51);
        AccountBiDelegate.getReport().loginError("064", "hmslite.loginWithSessionId", retCode, errorDesc);
        getInstance().setTasksException(new AccountException(retCode, errorDesc));
    }

    private static void postResult(final ResponseBean result) {
        AccountServiceLog.LOG.i(TAG, "RefreshSession postResult result: " + result.getRtnCode_());
        AccountBiDelegate.getReport().globalStartupTime("hmslite.loginWithSessionId", startTime);
        // A response reaches the server return code check only when its response code is 0 and it
        // is a LoginWithSessionIdRsp. A code-0 response of another type is reported as a network
        // error with code 0.
        if (result.getResponseCode() == 0 && result instanceof LoginWithSessionIdRsp) {
            if (result.getRtnCode_() == 0) {
                refreshAndNotify((LoginWithSessionIdRsp) result);
            } else {
                handleError(result.getRtnCode_(), "server has something wrong, description: " + result.getRtnDesc_());
            }
        } else {
            handleError(result.getResponseCode(), "network error,  responseCode is: " + result.getResponseCode());
        }
    }

    private static void refreshAndNotify(LoginWithSessionIdRsp result) {
        // The session id from the response is written to preferences first, and the Session handed
        // to waiting tasks is read back from preferences afterwards. The site id keeps its earlier
        // value when the response leaves it empty.
        if (!TextUtils.isEmpty(result.getSessionId())) {
            AccountSharedPreference.getInstance().setSessionId(result.getSessionId());
            AccountSharedPreference.getInstance().setSessionValidityTime(result.getValidity());
            AccountSharedPreference.getInstance().setOpenId(result.getOpenId());
            if (!TextUtils.isEmpty(result.getSiteID())) {
                AccountSharedPreference.getInstance().setSiteId(result.getSiteID());
            }
            // In-memory state is updated before tasks complete and listeners run, so any snapshot
            // they read already shows SESSION_UPDATED and the new id.
            SessionTools.getInstance().setSession(result.getSessionId());
            SessionTools.getInstance().setSessionState(SessionSnapshot.State.SESSION_UPDATED);
            refreshUserInfo(result);
            getInstance()
                .setTasksResult(new Session(AccountSharedPreference.getInstance().getSessionId()));
            SessionListenerManager.getInstance().notifyChanged();
        } else {
            handleError(null, "the server return sessionId is empty");
            AccountServiceLog.LOG.w(TAG, "[getSession]:the server return seesionId is empty");
        }
    }

    private static void refreshUserInfo(LoginWithSessionIdRsp result) {
        LoginWithAuthCodeRsp.UserInfoByAuthCode userInfo = result.getUserInfo();
        if (userInfo != null) {
            UserInfoUtils.cacheUserInfo(userInfo);
        } else {
            handleError(null, "the server return userInfo is empty");
            AccountServiceLog.LOG.i(TAG, "The userInfo returned by the server is empty.");
        }
    }

    public static void setStartTime(long startTime) {
        SessionUtils.startTime = startTime;
    }

    /**
     * Completes and clears under the same lock requestRefreshSession uses to enqueue, so a caller
     * either joins this batch before it finishes or starts a fresh request afterwards.
     */
    private void setTasksException(Exception e) {
        AccountServiceLog.LOG.i(TAG, "[getSession]:getUserInfo exception and notify, mTaskList is " + mTaskList.size());
        synchronized (mLock) {
            for (TaskCompletionSource<ISession> task : mTaskList) {
                task.setException(e);
            }
            mTaskList.clear();
        }
    }

    private void setTasksResult(Session session) {
        AccountServiceLog.LOG.i(TAG, "[getSession]:getUserInfo success and notify, mTaskList is " + mTaskList.size());
        synchronized (mLock) {
            for (TaskCompletionSource<ISession> task : mTaskList) {
                task.setResult(session);
            }
            mTaskList.clear();
        }
    }

    /**
     * forceRefresh bypasses the freshness check but not the checks for a cached session id and
     * site id. realTimeFetch is copied into the request unchanged.
     */
    public void requestRefreshSession(TaskCompletionSource<ISession> taskCompletionSource,
        boolean forceRefresh, int realTimeFetch) {
        AccountServiceLog.LOG.i(TAG, "[getSession]:start requestRefreshSession, the forceRefresh is : " +
            forceRefresh + ", the realTimeFetch is : " + realTimeFetch);
        long sessionDueTime = AccountSharedPreference.getInstance().getSessionDueTime();
        long currentTime = System.currentTimeMillis();
        // Example: a due time of 1000000 gives 700000, so the session is expired from 700001 ms
        // on. With no stored due time (0), dueTime is -300000, the guard keeps 0, and any positive
        // current time counts as expired.
        long dueTime = sessionDueTime - CLOSE_TO_EXPIRE_TIME;
        if (dueTime > 0) {
            sessionDueTime = dueTime;
        }
        boolean isExpired = currentTime > sessionDueTime;
        String sessionId = AccountSharedPreference.getInstance().getSessionId();
        // A missing cached session id or site id fails only this caller's task, with no queuing
        // and no server call.
        if (TextUtils.isEmpty(sessionId)) {
            taskCompletionSource.setException(new AccountException(null, "sessionId is null"));
            AccountServiceLog.LOG.i(TAG, "[getSession]:the cache sessionId is empty");
            return;
        }
        String siteId = AccountSharedPreference.getInstance().getSiteId();
        if (TextUtils.isEmpty(siteId)) {
            taskCompletionSource.setException(new AccountException(null, "siteId is null"));
            AccountServiceLog.LOG.i(TAG, "[getSession]:the cache siteId is empty");
            return;
        }
        // The cached path also fires a listener notification, even though nothing was refreshed.
        if (!isExpired && !forceRefresh) {
            taskCompletionSource.setResult(new Session(sessionId));
            SessionListenerManager.getInstance().notifyChanged();
            AccountServiceLog.LOG.i(TAG, "[getSession]:the session is valid and return the local session");
            return;
        }
        synchronized (mLock) {
            // A non-empty queue means a request is already running, so this caller only waits for
            // its result. Otherwise this caller becomes the first entry and sends the request
            // below.
            if (!mTaskList.isEmpty()) {
                mTaskList.add(taskCompletionSource);
                AccountServiceLog.LOG.i(TAG, "[getSession]:The getSession is being requested and the taskList size is :"
                    + mTaskList.size());
                return;
            } else {
                mTaskList.add(taskCompletionSource);
            }
        }
        LoginWithSessionIdReq refreshSessionReq = new LoginWithSessionIdReq(GlobalizationUtil.getHomeCountry());
        refreshSessionReq.setSessionId(sessionId);
        refreshSessionReq.setSiteId(siteId);
        refreshSessionReq.setRealTimeFetch(realTimeFetch);
        SessionUtils.setStartTime(System.currentTimeMillis());
        // On the main thread the request runs asynchronously and its result comes back through the
        // callback. Elsewhere invokeServer blocks, and postResult runs on this thread before
        // returning.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ServerReqKitImpl.getInstance().invokeServer(refreshSessionReq, new RefreshSessionCallback());
        } else {
            ResponseBean result = ServerReqKitImpl.getInstance().invokeServer(refreshSessionReq);
            SessionUtils.postResult(result);
        }
    }

    /**
     * Its results arrive only through prePostResult, which hands them to postResult; notifyResult
     * is left empty. Progress events are passed to ServerRequestHelper.performRequest with this
     * callback.
     */
    public static class RefreshSessionCallback implements IServerCallBack {
        private RefreshSessionCallback() {
        }

        @Override
        public void notifyResult(RequestBean bean, ResponseBean result) {
        }

        @Override
        public int onProgressUpdate(int event, RequestBean bean, ResponseBean result) {
            return ServerRequestHelper.performRequest(this, event, bean, result);
        }

        @Override
        public void prePostResult(RequestBean requestBean, ResponseBean result) {
            SessionUtils.postResult(result);
        }
    }
}
