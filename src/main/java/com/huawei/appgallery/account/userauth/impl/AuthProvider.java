/*
 * Implements sign-in by auth code, sign-out and kick-out for the account module, and returns each
 * as an hmf Task. Sign-in sends a LoginWithAuthCodeReq through ServerReqKitImpl. In the callback's
 * prePostResult it either stores the session, token and user info from the response and completes
 * the task with a Token, or reports BI errors and fails the task with an AccountException.
 * Sign-out sends a LogoutReqBean for the stored session id and then clears the local session,
 * token and user state. The AccountSharedPreference, TokenTools and SessionTools singletons hold
 * the shared state, and the listener managers are notified after each change.
 */
package com.huawei.appgallery.account.userauth.impl;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.appgallery.account.base.api.AccountException;
import com.huawei.appgallery.account.base.impl.AccountBiDelegate;
import com.huawei.appgallery.account.userauth.AccountServiceLog;
import com.huawei.appgallery.account.userauth.api.IAuthProvider;
import com.huawei.appgallery.account.userauth.api.session.SessionSnapshot;
import com.huawei.appgallery.account.userauth.api.token.IToken;
import com.huawei.appgallery.account.userauth.api.token.TokenSnapshot;
import com.huawei.appgallery.account.userauth.api.userinfo.IUserInfo;
import com.huawei.appgallery.account.userauth.impl.session.SessionListenerManager;
import com.huawei.appgallery.account.userauth.impl.session.SessionTools;
import com.huawei.appgallery.account.userauth.impl.store.login.LoginWithAuthCodeReq;
import com.huawei.appgallery.account.userauth.impl.store.login.LoginWithAuthCodeRsp;
import com.huawei.appgallery.account.userauth.impl.store.logout.LogoutReqBean;
import com.huawei.appgallery.account.userauth.impl.token.Token;
import com.huawei.appgallery.account.userauth.impl.token.TokenListenerManager;
import com.huawei.appgallery.account.userauth.impl.token.TokenTools;
import com.huawei.appgallery.account.userauth.impl.userinfo.UserInfoUtils;
import com.huawei.appgallery.account.userauth.storage.AccountSharedPreference;
import com.huawei.appgallery.account.userauth.utils.ServerReqKitImpl;
import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.fastapp.UserSessionCache;
import com.huawei.fastapp.ServerRequestHelper;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hmf.tasks.Tasks;

import org.jetbrains.annotations.NotNull;

@ApiDefine(uri = IAuthProvider.class)
public class AuthProvider implements IAuthProvider {
    private static final String TAG = "AuthProvider";
    private static final int NORMAL_USERSTATE = 0;
    /**
     * SignOutCallback stores this as the user state when the sign-out follows a kick-out.
     */
    private static final int KICKOUT_USERSTATE = -2;

    /***
     * get current IUserInfo Object
     * @return a IUserInfo instance
     */
    @Override
    @Nullable
    public IUserInfo getCurrentUser() {
        // Reads from AccountSharedPreference, which SignOutCallback clears.
        return AccountSharedPreference.getInstance().getUserInfo();
    }

    @Override
    @Nullable
    public String getSiteId() {
        // A missing stored value is returned as null.
        String siteId = AccountSharedPreference.getInstance().getSiteId();
        return siteId;
    }

    /**
     * signIn with auth code
     *
     * @param authCode      auth code
     * @param clientId      client's appId
     * @param countryCodeId service country
     * @return Task<IToken>
     */
    @Override
    @NotNull
    public Task<IToken> signInWithCode(@Nullable String authCode, @Nullable String clientId, @Nullable String countryCodeId) {
        AccountServiceLog.LOG.i(TAG, "signIn with code, serviceCountry = " + countryCodeId);
        // An empty or null authCode or clientId fails at once with an AccountException whose code
        // is null. countryCodeId is not checked and goes straight into the request.
        if (TextUtils.isEmpty(authCode)) {
            AccountServiceLog.LOG.i(TAG, "[signInWithCode]:authCode is empty");
            return Tasks.fromException(new AccountException(null, "authCode is null"));
        } else if (TextUtils.isEmpty(clientId)) {
            AccountServiceLog.LOG.i(TAG, "[signInWithCode]:clientId is empty");
            return Tasks.fromException(new AccountException(null, "clientId is null"));
        }
        LoginWithAuthCodeReq codeReq = new LoginWithAuthCodeReq(countryCodeId);
        codeReq.setClientId(clientId);
        codeReq.setAuthCode(authCode);
        return getTokenTask(codeReq);
    }



    /**
     * Bridges the server callback to a Task: the returned task stays pending until prePostResult
     * completes it or fails it.
     */
    private Task<IToken> getTokenTask(LoginWithAuthCodeReq codeReq) {
        final TaskCompletionSource<IToken> tokenTask = new TaskCompletionSource<>();
        // Taken before the request is sent, so that prePostResult can pass this sign-in start time
        // to globalStartupTime.
        final long startTime = System.currentTimeMillis();
        ServerReqKitImpl.getInstance().invokeServer(codeReq, new IServerCallBack() {
            // Left empty because prePostResult handles the response.
            @Override
            public void notifyResult(RequestBean requestBean, ResponseBean responseBean) {

            }

            @Override
            public int onProgressUpdate(int i, RequestBean requestBean, ResponseBean responseBean) {
                return ServerRequestHelper.performRequest(this, i, requestBean, responseBean);
            }

            public void prePostResult(RequestBean requestBean, ResponseBean responseBean) {
                AccountBiDelegate.getReport().globalStartupTime("hmslite.loginWithAuthCode", startTime);
                AccountServiceLog.LOG.i(TAG, "signInWithCode: " + responseBean.getResponseCode() + ", rtcode: " + responseBean.getRtnCode_());
                // Success needs both a zero response code and a LoginWithAuthCodeRsp. A zero code
                // with any other bean type still goes to handleError, and the message then reads
                // "responseCode is: 0".
                if (0 == responseBean.getResponseCode()
                        && responseBean instanceof LoginWithAuthCodeRsp) {
                    setRes(tokenTask, responseBean);
                } else {
                    handleError(responseBean.getResponseCode(), "network error, responseCode is: " + responseBean.getResponseCode(), tokenTask);
                }
            }
        });
        return tokenTask.getTask();
    }

    /**
     * sign out the last account
     *
     * @return Task<Void>
     */
    @Override
    @NotNull
    public Task<Void> signOut() {
        AccountServiceLog.LOG.i(TAG, "account sign out");
        String sessionId = AccountSharedPreference.getInstance().getSessionId();
        // Without a stored session id, no request is sent and the task fails at once, leaving
        // local state untouched.
        if (TextUtils.isEmpty(sessionId)) {
            AccountServiceLog.LOG.i(TAG, "[signOut]:the cache sessionId is empty");
            return Tasks.fromException(new AccountException(null, "sessionId is null"));
        }
        LogoutReqBean logoutReqBean = new LogoutReqBean();
        logoutReqBean.setSessionId(sessionId);
        TaskCompletionSource<Void> taskSource = new TaskCompletionSource<>();
        ServerReqKitImpl.getInstance().invokeServer(logoutReqBean, new SignOutCallback(taskSource));
        return taskSource.getTask();
    }

    /**
     * Completes the sign-out task from notifyResult and, in prePostResult, clears the local
     * sign-in state whether or not the server reported success.
     */
    public static final class SignOutCallback implements IServerCallBack {
        private TaskCompletionSource<Void> taskSource;

        public SignOutCallback(TaskCompletionSource<Void> taskSource) {
            this.taskSource = taskSource;
        }

        @Override
        public void notifyResult(RequestBean requestBean, ResponseBean responseBean) {
            // isResponseSucc decides the task's outcome; on failure, the server's rtnCode becomes
            // the AccountException code.
            if (responseBean.isResponseSucc()) {
                taskSource.setResult(null);
            } else {
                String msg = "response code = " + responseBean.getResponseCode() + ", retCode = " + responseBean.getRtnCode_() + ", retDesc = " + responseBean.getRtnDesc_();
                taskSource.setException(new AccountException(responseBean.getRtnCode_(), msg));
            }
        }

        @Override
        public int onProgressUpdate(int i, RequestBean requestBean, ResponseBean responseBean) {
            return ServerRequestHelper.performRequest(this, i, requestBean, responseBean);
        }

        public void prePostResult(RequestBean requestBean, ResponseBean responseBean) {
            // Only a zero response code together with a zero rtnCode counts as success here;
            // anything else is logged and reported as a BI login error under the user-auth event
            // id.
            if (0 == responseBean.getResponseCode() && 0 == responseBean.getRtnCode_()) {
                AccountServiceLog.LOG.i(TAG, "signOut Success");
            } else {
                String msg = "signOut failed, responseCode is: " + responseBean.getResponseCode() + ", retCode is: " + responseBean.getRtnCode_() + ", desc: " + responseBean.getRtnDesc_();
                AccountBiDelegate.getReport().loginError(AccountBiDelegate.USER_AUTH_EVENT_ID, "hmslite.logout", responseBean.getRtnCode_(), msg);
                AccountServiceLog.LOG.e(TAG, msg);
            }
            // kickOut sets TOKEN_KICKOUT before it calls signOut, so this branch records the
            // kicked-out user state. The check must run before the token state is overwritten with
            // SIGNED_OUT below.
            if (TokenTools.getInstance().getTokenState() == TokenSnapshot.State.TOKEN_KICKOUT) {
                TokenTools.getInstance().setUserState(KICKOUT_USERSTATE);
            }
            // The session expiration event is sent.
            TokenTools.getInstance().setTokenState(TokenSnapshot.State.SIGNED_OUT);
            TokenListenerManager.getInstance().notifyChanged();
            SessionTools.getInstance().setSessionState(SessionSnapshot.State.SIGNED_OUT);
            SessionListenerManager.getInstance().notifyChanged();
            // Wipes the stored session, token and user info, along with the in-memory UserSession
            // and its cache; the token and session are then reset to empty strings.
            AccountSharedPreference.getInstance().clear(); //del user info
            UserSession.getInstance().clear();
            UserSessionCache.removeUserSession();
            TokenTools.getInstance().setToken("");
            SessionTools.getInstance().setSession("");
        }

    }


    /**
     * Every sign-in failure path comes through here. It sends a startup error and a login error to
     * the BI reporter, then fails the task with the given code, which may be null.
     */
    private void handleError(@Nullable Integer retCode, String errorReason, TaskCompletionSource<IToken> tokenTask) {
        AccountBiDelegate.getReport().globalStartupError(AccountBiDelegate.GET_LOGIN_WITH_CODE_ERROR,
                errorReason, AccountBiDelegate.USER_AUTH_SERVICE);
        AccountBiDelegate.getReport().loginError(AccountBiDelegate.USER_AUTH_EVENT_ID, "hmslite.loginWithAuthCode",
                retCode, errorReason);
        tokenTask.setException(new AccountException(retCode, errorReason));
    }

    /**
     * Caches the user info from the response; when it is missing, the task is failed instead.
     */
    private void refreshUserInfo(TaskCompletionSource<IToken> taskSource, LoginWithAuthCodeRsp codeRsp) {
        LoginWithAuthCodeRsp.UserInfoByAuthCode map = codeRsp.getUserInfo();
        if (map != null) {
            UserInfoUtils.cacheUserInfo(map);
        } else {
            String errMsg = "the server return userInfo is empty";
            handleError(null, errMsg, taskSource);
            AccountServiceLog.LOG.e(TAG, "The userInfo returned by the server is empty.");
        }
    }

    /**
     * parse the return
     *
     * @param resp server response
     */
    private void setRes(TaskCompletionSource<IToken> tokenTask, @NotNull ResponseBean resp) {
        // There are three outcomes. A nonzero rtnCode fails the task with that code; for example,
        // retCode 5 gives the message "server has something wrong, retCode is: 5". An empty
        // session id fails the task with a null code. Otherwise the response is stored and the
        // task succeeds.
        if (0 == resp.getRtnCode_()) {
            LoginWithAuthCodeRsp codeRsp = (LoginWithAuthCodeRsp) resp;
            AccountServiceLog.LOG.i(TAG, "signIn Success");
            String sessionId = codeRsp.getSessionId();
            if (!TextUtils.isEmpty(sessionId)) {
                // Missing user info fails the task through refreshUserInfo and returns before
                // anything is stored, so no partial sign-in state is written.
                if (codeRsp.getUserInfo() == null) {
                    refreshUserInfo(tokenTask, codeRsp);
                    return;
                }

                AccountSharedPreference.getInstance().setSessionId(codeRsp.getSessionId());
                AccountSharedPreference.getInstance().setSessionValidityTime(codeRsp.getValidity());
                AccountSharedPreference.getInstance().setSiteId(codeRsp.getSiteID());
                AccountSharedPreference.getInstance().setOpenId(codeRsp.getOpenId());
                AccountSharedPreference.getInstance().setPseudoId(codeRsp.getPseudoId());

                // Both the token due time and the token validity time are set from getExpire.
                AccountSharedPreference.getInstance().setTokenDueTime(codeRsp.getExpire());
                AccountSharedPreference.getInstance().setTokenValidityTime(codeRsp.getExpire());

                // User info is known to be non-null here, so this call only caches it.
                refreshUserInfo(tokenTask, codeRsp);

                SessionTools.getInstance().setSession(codeRsp.getSessionId());
                SessionTools.getInstance().setSessionState(SessionSnapshot.State.SIGNED_IN);
                SessionListenerManager.getInstance().notifyChanged();

                // token: notify UI signIn
                TokenTools.getInstance().setToken(codeRsp.getAccessToken());
                TokenTools.getInstance().setTokenState(TokenSnapshot.State.SIGNED_IN);
                // The session state and session listeners are already updated when the task
                // completes, and token listeners are notified only after it.
                tokenTask.setResult(new Token(codeRsp.getAccessToken(), codeRsp.getSessionId()));
                TokenListenerManager.getInstance().notifyChanged();
            } else {
                String errMsg = "the server return sessionId is empty";
                handleError(null, errMsg, tokenTask);
                AccountServiceLog.LOG.e(TAG, "[login]:the server return seesionId is empty");
            }
        } else {
            String errMsg = "server has something wrong, retCode is: " + resp.getRtnCode_() + ", des: " + resp.getRtnDesc_();
            handleError(resp.getRtnCode_(), errMsg, tokenTask);
        }
    }

    /**
     * kickOut the last account
     *
     * @return Task<Void>
     */
    @Override
    @NotNull
    public Task<Void> kickOut() {
        AccountServiceLog.LOG.i(TAG, "kick out");
        // SignOutCallback checks for TOKEN_KICKOUT to record KICKOUT_USERSTATE, so it is set
        // before signOut. If no session id is stored, signOut fails at once and the token state
        // stays TOKEN_KICKOUT.
        TokenTools.getInstance().setTokenState(TokenSnapshot.State.TOKEN_KICKOUT);
        TokenListenerManager.getInstance().notifyChanged();
        return signOut();
    }
}
