/*
 * Supplies the access token, refreshing it through a RefreshATReq built from the stored session id
 * when it is near expiry, missing from memory or forced. Concurrent refresh callers queue in
 * mTaskList and are completed together by one server response. postResult either stores the new
 * token in TokenTools, completes the queue and notifies TokenListenerManager, or reports and fails
 * the queue. Main-thread callers use the asynchronous RefreshTokenCallback; other threads block
 * and handle the result inline.
 */
package com.huawei.appgallery.account.userauth.impl.token;

import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.appgallery.account.base.api.AccountException;
import com.huawei.appgallery.account.base.impl.AccountBiDelegate;
import com.huawei.appgallery.account.userauth.AccountServiceLog;
import com.huawei.appgallery.account.userauth.api.token.IToken;
import com.huawei.appgallery.account.userauth.api.token.TokenSnapshot;
import com.huawei.appgallery.account.userauth.impl.store.token.RefreshATReq;
import com.huawei.appgallery.account.userauth.impl.store.token.RefreshATRes;
import com.huawei.appgallery.account.userauth.storage.AccountSharedPreference;
import com.huawei.appgallery.account.userauth.utils.ServerReqKitImpl;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.fastapp.ServerRequestHelper;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TokenUtils {
    private static final String TAG = "TokenUtils";
    private static TokenUtils instance = new TokenUtils();
    /**
     * Ten minutes in milliseconds (600000); a token counts as expired this long before its stored
     * due time.
     */
    private final static long CLOSE_TO_EXPIRE_TIME = 10 * 60 * 1000L;

    private final Object mLock = new Object();
    /**
     * Holds entries only while a refresh request is in flight. The first entry's caller sent that
     * request.
     */
    private List<TaskCompletionSource<IToken>> mTaskList = new CopyOnWriteArrayList<>();

    private TokenUtils() {
    }

    public static TokenUtils getInstance() {
        return instance;
    }

    /**
     * Every queued task fails with the same AccountException, and the queue is emptied.
     */
    private static void handleError(@Nullable Integer retCode, String errorDesc) {
        AccountBiDelegate.getReport().loginError("064", "hmslite.refreshAT", retCode, errorDesc);
        getInstance().setTasksException(new AccountException(retCode, errorDesc));
    }

    private static void postResult(final ResponseBean result) {
        AccountServiceLog.LOG.i(TAG, "RefreshToken postResult result: " + result.getRtnCode_());
        // Only a code-0 RefreshATRes reaches the return code check. Any other response is reported
        // as a network error carrying its response code.
        if (result.getResponseCode() == 0 && result instanceof RefreshATRes) {
            if (result.getRtnCode_() == 0) {
                refreshAndNotify((RefreshATRes) result);
            } else {
                handleError(result.getRtnCode_(), "server has something wrong, retCode is: " + result.getRtnCode_() + ", des: " + result.getRtnDesc_());
                AccountServiceLog.LOG.e(TAG, "server has something wrong:" + result.getRtnCode_() + ":" + result.getRtnDesc_());
            }
        } else {
            handleError(result.getResponseCode(), "network error,  responseCode is: " + result.getResponseCode());
        }
    }

    private static void refreshAndNotify(RefreshATRes result) {
        AccountServiceLog.LOG.i(TAG, "server request success");
        TokenTools.getInstance().setToken(result.getAccessToken());
        TokenTools.getInstance().setTokenState(TokenSnapshot.State.TOKEN_UPDATED);
        // The new due time comes from the validity time already kept in preferences, not from a
        // field of this response.
        int tokenValidityTime = AccountSharedPreference.getInstance().getTokenValidityTime();
        AccountSharedPreference.getInstance().setTokenDueTime(tokenValidityTime);
        getInstance()
                .setTasksResult(new Token(result.getAccessToken(), AccountSharedPreference.getInstance().getSessionId()));
        TokenListenerManager.getInstance().notifyChanged();
    }

    private void setTasksException(Exception e) {
        AccountServiceLog.LOG.i(TAG, "[getToken]:getToken exception and notify, mTaskList is " + mTaskList.size());
        synchronized (mLock) {
            for (TaskCompletionSource<IToken> task : mTaskList) {
                task.setException(e);
            }
            mTaskList.clear();
        }
    }

    /**
     * Completes and clears under the lock used for enqueueing, so late callers either join this
     * batch or start a new request.
     */
    private void setTasksResult(Token token) {
        AccountServiceLog.LOG.i(TAG, "[getToken]:getToken success and notify, mTaskList is " + mTaskList.size());
        synchronized (mLock) {
            for (TaskCompletionSource<IToken> task : mTaskList) {
                task.setResult(token);
            }
            mTaskList.clear();
        }
    }

    public void requestRefreshToken(TaskCompletionSource<IToken> taskCompletionSource, boolean forceRefresh) {
        AccountServiceLog.LOG.i(TAG, "[getToken]:start requestRefreshToken, the forceRefresh is : " + forceRefresh);
        // Without a session id no refresh is possible. The state becomes TOKEN_INVALID, only this
        // caller's task fails, and listeners are told.
        if (TextUtils.isEmpty(AccountSharedPreference.getInstance().getSessionId())) {
            TokenTools.getInstance().setTokenState(TokenSnapshot.State.TOKEN_INVALID);
            taskCompletionSource.setException(new AccountException(null, "token is invalid"));
            TokenListenerManager.getInstance().notifyChanged();
            AccountServiceLog.LOG.i(TAG, "[getToken]:the cache sessionId is empty and return token is invalid");
            return;
        }
        long tokenDueTime = AccountSharedPreference.getInstance().getTokenDueTime();
        long currentTime = System.currentTimeMillis();
        // Example: a due time of 2000000 gives a threshold of 1400000, so the token is expired
        // from 1400001 ms on. A due time of 0 gives -600000, so the token is always treated as
        // expired.
        boolean isExpired = currentTime > (tokenDueTime - CLOSE_TO_EXPIRE_TIME);
        String token = TokenTools.getInstance().getToken();
        // Reuse requires a fresh due time, no forced refresh and a non-empty in-memory token, so
        // an empty token always triggers a request.
        if (!isExpired && !forceRefresh && !TextUtils.isEmpty(token)) {
            taskCompletionSource.setResult(new Token(token, AccountSharedPreference.getInstance().getSessionId()));
            TokenListenerManager.getInstance().notifyChanged();
            AccountServiceLog.LOG.i(TAG, "[getToken]:the token is valid and return the local token");
            return;
        }
        synchronized (mLock) {
            // A non-empty queue means a refresh is already running, so this caller just waits.
            // Otherwise it becomes the first entry and sends the request.
            if (!mTaskList.isEmpty()) {
                mTaskList.add(taskCompletionSource);
                AccountServiceLog.LOG.i(TAG, "[getToken]:The getToken is being requested and the taskList size is :" + mTaskList.size());
                return;
            } else {
                mTaskList.add(taskCompletionSource);
            }
        }
        RefreshATReq refreshTokenReq = new RefreshATReq(AccountSharedPreference.getInstance().getSessionId());
        // On the main thread the request runs asynchronously and its result comes back through the
        // callback. Elsewhere invokeServer blocks, and postResult completes the queue on this
        // thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ServerReqKitImpl.getInstance().invokeServer(refreshTokenReq, new TokenUtils.RefreshTokenCallback());
        } else {
            ResponseBean result = ServerReqKitImpl.getInstance().invokeServer(refreshTokenReq);
            TokenUtils.postResult(result);
        }
    }

    /**
     * Delivers the response through prePostResult to postResult; notifyResult does nothing.
     * Progress events are passed to ServerRequestHelper.performRequest with this callback.
     */
    public static class RefreshTokenCallback implements IServerCallBack {
        private RefreshTokenCallback() {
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
            TokenUtils.postResult(result);
        }
    }
}
