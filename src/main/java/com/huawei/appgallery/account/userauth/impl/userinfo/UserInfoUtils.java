/*
 * Refreshes and caches the signed-in user's profile and session by calling the getUserInfo server
 * API, and hands the result to callers through TaskCompletionSource objects.
 * requestRefreshUserInfo returns the cached UserInfo when the stored session is still valid.
 * Otherwise it queues the caller, and only the first queued caller sends a request. The response
 * reaches postResult directly on a worker thread, or through RefreshUserInfoCallback on the main
 * thread. Then refreshAndNotify stores the new session and profile in AccountSharedPreference, or
 * handleError reports the failure, and either way every queued task is completed and the queue
 * cleared.
 */
package com.huawei.appgallery.account.userauth.impl.userinfo;

import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.appgallery.account.base.api.AccountException;
import com.huawei.appgallery.account.base.impl.AccountBiDelegate;
import com.huawei.appgallery.account.userauth.AccountServiceLog;
import com.huawei.appgallery.account.userauth.api.session.SessionSnapshot;
import com.huawei.appgallery.account.userauth.api.userinfo.IUserInfo;
import com.huawei.appgallery.account.userauth.impl.session.SessionListenerManager;
import com.huawei.appgallery.account.userauth.impl.session.SessionTools;
import com.huawei.appgallery.account.userauth.impl.store.login.LoginWithAuthCodeRsp;
import com.huawei.appgallery.account.userauth.impl.store.userinfo.GetUserInfoReqBean;
import com.huawei.appgallery.account.userauth.impl.store.userinfo.GetUserInfoRspBean;
import com.huawei.appgallery.account.userauth.storage.AccountSharedPreference;
import com.huawei.appgallery.account.userauth.utils.ServerReqKitImpl;
import com.huawei.appgallery.log.LogAdaptor;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.fastapp.ServerRequestHelper;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserInfoUtils {
    public static final int DISPLAY_NICK_NAME = 0;
    private static final String TAG = "UserInfoUtils";
    /**
     * Created eagerly; the static helpers complete waiting tasks through this one instance.
     */
    private static UserInfoUtils instance = new UserInfoUtils();
    /**
     * Start time in milliseconds, set just before each server call and read by postResult to
     * report how long the call took. It is static so the callback, which holds no instance, can
     * use it.
     */
    private static long startTime = 0L;
    private final Object mLock;
    /**
     * Callers waiting on the one request in flight. It is added to, completed and cleared only
     * while holding mLock, so no caller can join between the completion loop and the clear.
     */
    private List<TaskCompletionSource<IUserInfo>> mTaskList;

    private UserInfoUtils() {
        this.mLock = new Object();
        this.mTaskList = new CopyOnWriteArrayList<>();
    }

    /**
     * Merges a login or getUserInfo response into the cached UserInfo, or into a new one when
     * nothing is cached, and persists it. A GetUserInfoRspBean.UserInfo supplies service country
     * and nickname from its own fields. Any other UserInfoByAuthCode supplies home country and
     * user name instead. openId and pseudoId are copied from the preference's in-memory values, so
     * they must be set there first.
     */
    public static void cacheUserInfo(LoginWithAuthCodeRsp.UserInfoByAuthCode userInfoByAuthCode) {
        String nickName;
        String srvNationalCode;
        UserInfo userInfo = AccountSharedPreference.getInstance().getUserInfo();
        if (userInfo == null) {
            AccountServiceLog.LOG.i(TAG, "user info is null.");
            userInfo = new UserInfo();
        }
        if (userInfoByAuthCode instanceof GetUserInfoRspBean.UserInfo) {
            GetUserInfoRspBean.UserInfo serverUserInfo = (GetUserInfoRspBean.UserInfo) userInfoByAuthCode;
            srvNationalCode = serverUserInfo.getSrvNationalCode();
            nickName = serverUserInfo.getNickName();
        } else {
            String homeCountry = userInfoByAuthCode.getHomeCountry();
            String userName = userInfoByAuthCode.getUserName();
            srvNationalCode = homeCountry;
            nickName = userName;
        }
        userInfo.setServiceCountryCode(srvNationalCode);
        userInfo.setAuthAccount(userInfoByAuthCode.getAuthAccount());
        userInfo.setUid(userInfoByAuthCode.getUserId());
        userInfo.setPortraitIcon(userInfoByAuthCode.getPortraitIcon());
        // Flag 0 keeps the nickname; any other flag stores null, so no nickname from the previous
        // cache survives.
        if (userInfoByAuthCode.getDisplayNameFlag() == 0) {
            userInfo.setNickName(nickName);
        } else {
            userInfo.setNickName(null);
        }
        userInfo.setAge(userInfoByAuthCode.getAge());
        userInfo.setAgeRange(userInfoByAuthCode.getAgeRange());
        userInfo.setOpenId(AccountSharedPreference.getInstance().getOpenId());
        userInfo.setPseudoId(AccountSharedPreference.getInstance().getPseudoId());
        AccountSharedPreference.getInstance().cacheUserInfo(userInfo);
    }

    public static UserInfoUtils getInstance() {
        return instance;
    }

    /**
     * Reports the failure to both BI channels, then fails and clears every waiting task. The code
     * is null when the problem is missing data rather than a server code.
     */
    private static void handleError(@Nullable Integer code, String message) {
        AccountBiDelegate.getReport().globalStartupError(303, message, 51);
        AccountBiDelegate.getReport().loginError("064", "hmslite.getUserInfo", code, message);
        getInstance().setTasksException(new AccountException(code, message));
    }

    private static void postResult(ResponseBean responseBean) {
        AccountServiceLog.LOG.i(TAG, "postResult result: " + responseBean.getRtnCode_());
        AccountBiDelegate.getReport().globalStartupTime("hmslite.getUserInfo", startTime);
        // responseCode covers the transport and rtnCode_ is the server's own result code. A
        // non-zero responseCode, or a response of another type, is reported as a network error
        // with responseCode as the code.
        if (responseBean.getResponseCode() == 0 && (responseBean instanceof GetUserInfoRspBean)) {
            if (responseBean.getRtnCode_() == 0) {
                refreshAndNotify((GetUserInfoRspBean) responseBean);
            } else {
                handleError(responseBean.getRtnCode_(), "server has something wrong, description: " + responseBean.getRtnDesc_());
            }
        } else {
            handleError(responseBean.getResponseCode(), "network error,  responseCode is: " + responseBean.getResponseCode());
        }
    }

    /**
     * Order matters here. openId is stored before refreshUserInfo so that cacheUserInfo copies the
     * new value, and tasks are completed only after the profile is cached so they receive the
     * refreshed UserInfo.
     */
    private static void refreshAndNotify(GetUserInfoRspBean getUserInfoRspBean) {
        if (TextUtils.isEmpty(getUserInfoRspBean.getSessionId())) {
            handleError(null, "the server return sessionId is empty");
            AccountServiceLog.LOG.w(TAG, "[getSession]:the server return seesionId is empty");
            return;
        }
        AccountSharedPreference.getInstance().setSessionId(getUserInfoRspBean.getSessionId());
        AccountSharedPreference.getInstance().setSessionValidityTime(getUserInfoRspBean.getValidity());
        AccountSharedPreference.getInstance().setOpenId(getUserInfoRspBean.getOpenId());
        SessionTools.getInstance().setSession(getUserInfoRspBean.getSessionId());
        SessionTools.getInstance().setSessionState(SessionSnapshot.State.SESSION_UPDATED);
        refreshUserInfo(getUserInfoRspBean);
        // If refreshUserInfo found no user info, handleError has already failed and cleared the
        // tasks, so this call finds none to complete.
        getInstance().setTasksResult(AccountSharedPreference.getInstance().getUserInfo());
        SessionListenerManager.getInstance().notifyChanged();
    }

    private static void refreshUserInfo(GetUserInfoRspBean getUserInfoRspBean) {
        GetUserInfoRspBean.UserInfo userInfo = getUserInfoRspBean.getUserInfo();
        if (userInfo != null) {
            cacheUserInfo(userInfo);
            return;
        }
        handleError(null, "the server return userInfo is empty");
        AccountServiceLog.LOG.i(TAG, "The userInfo returned by the server is empty.");
    }

    public static void setStartTime(long time) {
        startTime = time;
    }

    private void setTasksException(Exception e) {
        AccountServiceLog.LOG.i(TAG, "[getSession]:getUserInfo exception and notify, mTaskList is " + this.mTaskList.size());
        synchronized (this.mLock) {
            for (TaskCompletionSource<IUserInfo> taskCompletionSource : this.mTaskList) {
                taskCompletionSource.setException(e);
            }
            this.mTaskList.clear();
        }
    }

    private void setTasksResult(IUserInfo iUserInfo) {
        AccountServiceLog.LOG.i(TAG, "[getSession]:getUserInfo success and notify, mTaskList is " + this.mTaskList.size());
        synchronized (this.mLock) {
            for (TaskCompletionSource<IUserInfo> taskCompletionSource : this.mTaskList) {
                taskCompletionSource.setResult(iUserInfo);
            }
            this.mTaskList.clear();
        }
    }

    /**
     * Fails at once if no sessionId is stored. Completes the task from cache when the session is
     * still valid, forceRefresh is false and a profile is cached; otherwise it refreshes from the
     * server.
     */
    public void requestRefreshUserInfo(TaskCompletionSource<IUserInfo> taskCompletionSource, boolean forceRefresh) {
        LogAdaptor logAdaptor = AccountServiceLog.LOG;
        logAdaptor.i(TAG, "[getUserInfo]:start requestRefreshUserInfo, the forceRefresh is : " + forceRefresh);
        long sessionDueTime = AccountSharedPreference.getInstance().getSessionDueTime();
        long currentTimeMillis = System.currentTimeMillis();
        // treat the session as expired five minutes before its due time
        long earlyDueTime = sessionDueTime - 300000;
        // Example: a due time of 1,000,000,000 becomes 999,700,000. When no due time is stored (0
        // or -1), the subtraction goes negative, the stored value is kept and any current time
        // counts as expired.
        if (earlyDueTime > 0) {
            sessionDueTime = earlyDueTime;
        }
        boolean sessionExpired = currentTimeMillis > sessionDueTime;
        String sessionId = AccountSharedPreference.getInstance().getSessionId();
        if (TextUtils.isEmpty(sessionId)) {
            taskCompletionSource.setException(new AccountException(null, "sessionId is null"));
            logAdaptor.i(TAG, "[getSession]:the cache sessionId is empty");
            return;
        }
        UserInfo userInfo = AccountSharedPreference.getInstance().getUserInfo();
        if (sessionExpired || forceRefresh || userInfo == null) {
            synchronized (this.mLock) {
                // Only the caller that finds the list empty sends the request. Later callers just
                // wait in the list and are completed by the same response.
                if (this.mTaskList.isEmpty()) {
                    this.mTaskList.add(taskCompletionSource);
                } else {
                    this.mTaskList.add(taskCompletionSource);
                    logAdaptor.i(TAG, "[getSession]:The getSession is being requested and the taskList size is :" + this.mTaskList.size());
                    return;
                }
            }
            GetUserInfoReqBean getUserInfoReqBean = new GetUserInfoReqBean();
            getUserInfoReqBean.setSessionId(sessionId);
            setStartTime(System.currentTimeMillis());
            // On the main thread the call is asynchronous and the callback delivers the result. On
            // any other thread invokeServer blocks and returns the response, which is handled
            // right here.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ServerReqKitImpl.getInstance().invokeServer(getUserInfoReqBean, new RefreshUserInfoCallback());
                return;
            } else {
                postResult(ServerReqKitImpl.getInstance().invokeServer(getUserInfoReqBean));
                return;
            }
        }
        // The cached path still notifies session listeners, although nothing was refreshed.
        taskCompletionSource.setResult(userInfo);
        SessionListenerManager.getInstance().notifyChanged();
        logAdaptor.i(TAG, "[getSession]:the session is valid and return the local session");
    }

    /**
     * Adapts the asynchronous server call to postResult. The response is handled in prePostResult,
     * and notifyResult does nothing.
     */
    public static class RefreshUserInfoCallback implements IServerCallBack {
        private RefreshUserInfoCallback() {
        }

        @Override // com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack
        public void notifyResult(RequestBean requestBean, ResponseBean responseBean) {
        }

        @Override // com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack
        public int onProgressUpdate(int progress, RequestBean requestBean, ResponseBean responseBean) {
            // Progress updates are passed on together with this callback, and the helper's value
            // is returned unchanged.
            return ServerRequestHelper.performRequest(this, progress, requestBean, responseBean);
        }

        @Override // com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack
        public void prePostResult(RequestBean requestBean, ResponseBean responseBean) {
            UserInfoUtils.postResult(responseBean);
        }
    }
}
