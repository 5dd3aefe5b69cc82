/*
 * Obtains a session ID and a credential for the current account from the session endpoint and
 * caches them. Callers use getSessionId, which runs initSessionInfo, or getCredential; both block
 * on a CompletableFuture until an asynchronous callback delivers a value, and return "" when it
 * delivers null. getSessionInfo tries a cached unexpired sessionId, then a refresh with an
 * unexpired credential, then a query with a silent-login authorization code. requestSessionInfoReq
 * builds the body and doRequest sends it with OkHttp, passing a good result back before saving it
 * to secure preferences on a background executor.
 */
package com.huawei.fastapp.accountsdk.auth.request.header.session;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.accountsdk.auth.IResult;
import com.huawei.fastapp.accountsdk.auth.SharePreferencesUtil;
import com.huawei.fastapp.accountsdk.auth.request.RequestUtil;
import com.huawei.fastapp.accountsdk.auth.request.TimeUtil;
import com.huawei.fastapp.accountsdk.auth.request.header.QcAuthType;
import com.huawei.fastapp.AccountInfo2;
import com.huawei.fastapp.ExecutorManager;
import com.huawei.fastapp.GsonUtils;
import com.huawei.fastapp.LoginManager;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.support.account.result.AuthAccount;

import java.io.IOException;
import java.time.temporal.ChronoUnit;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Session Service
 *
 */
public class SessionService {
    /**
     * 接口处理的日志TAG
     */
    public static final String TAG = "QuickAppSessionService";

    /**
     * 查询session的接口路径
     */
    public static final String QUERY_SESSION_APT = "/client/user/session";

    /**
     * 接口请求成功返回码
     */
    public static final String REQUEST_SUCCESS = "0";

    /**
     * Read once at class initialization; it is sent only with query requests, never with
     * refreshes.
     */
    public static final String CLIENT_ID = HostUtil.getAppId();

    /**
     * 加锁保证线程安全
     */
    private static final Lock SESSION_LOCK = new ReentrantLock(false);

    /**
     * SessionInfo对象持久化key
     */
    private static final String SESSION_INFO_SP_KEY = "SESSION_INFO_SP_KEY";


    /**
     * Removes the cached entry, so the next getSessionInfo call falls through to a query.
     */
    public static void cleanSessionInfo() {
        SharePreferencesUtil.clearPreference(SESSION_INFO_SP_KEY);
    }

    /**
     * Reports null for a transport failure, an empty or unparsable body, a code other than "0",
     * missing data or any exception, and otherwise the SessionInfo with its expiry times and
     * userId filled in.
     */
    private static void doRequest(IResult<SessionInfo> callback, String userId, Request request) {
        RequestUtil.enqueue(request, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                new StringBuilder().append("requestSession onFailure, msg = ").append(e.getMessage());
                callback.onResult(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    ResponseBody responseBody = response.body();
                    // Turns a missing body into a NullPointerException so that the catch below
                    // reports null.
                    Objects.requireNonNull(responseBody);
                    String body = responseBody.string();
                    // With a null fallback, a malformed body yields null and is handled like an
                    // empty reply.
                    SessionInfoRsp sessionInfoRsp = parseJsonSafe(body, SessionInfoRsp.class, null);
                    new StringBuilder().append("requestSession onResponse, body = ").append(body);
                    if (sessionInfoRsp == null || TextUtils.isEmpty(sessionInfoRsp.getCode())) {
                        callback.onResult(null);
                        return;
                    }
                    if (!REQUEST_SUCCESS.equals(sessionInfoRsp.getCode())) {
                        new StringBuilder().append("request sessionId error, code: ").append(sessionInfoRsp.getCode());
                        callback.onResult(null);
                        return;
                    }
                    SessionInfo sessionInfo = sessionInfoRsp.getData();
                    if (sessionInfo == null) {
                        callback.onResult(null);
                        return;
                    }
                    // The lifetimes arrive in seconds; they become absolute expiry times here so
                    // later reads can compare them with System.currentTimeMillis().
                    long sessionIdExpireTime = TimeUtil.getTimestamp(
                        sessionInfo.getSessionIdExpireIn(),
                        ChronoUnit.SECONDS);
                    long credentialExpireTime = TimeUtil.getTimestamp(
                        sessionInfo.getCredentialExpireIn(),
                        ChronoUnit.SECONDS);
                    sessionInfo.setSessionIdExpireTime(sessionIdExpireTime);
                    sessionInfo.setCredentialExpireTime(credentialExpireTime);
                    // The userId comes from the request, not the reply; loadSessionInfo later
                    // matches it against the current account.
                    sessionInfo.setUserId(userId);
                    // The result goes out before saving starts, so a loadSessionInfo call made
                    // right after may still see the previous cached entry.
                    callback.onResult(sessionInfo);
                    // Saving runs on the shared executor, and any Exception it throws is caught
                    // there rather than reaching the caller.
                    ExecutorManager.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                saveSessionInfo(sessionInfo);
                            } catch (Exception e) {
                                new StringBuilder().append("saveSessionInfo failed! detail:").append(e.getMessage());
                            }
                        }
                    });
                } catch (Exception e) {
                    // Also catches an IOException from reading the body and any Gson exception
                    // that parseJsonSafe does not handle.
                    new StringBuilder().append("request sessionId error：").append(e.getMessage());
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * 获取credential
     *
     * @return credential
     */
    public static String getCredential() {

        // A cached credential is returned only if it is non-empty and its expiry has not passed;
        // the comparison is inclusive, so it still counts as valid at the exact expiry
        // millisecond.
        SessionInfo sessionInfo = loadSessionInfo();
        if (Objects.nonNull(sessionInfo)) {
            String credential = sessionInfo.getCredential();
            long currentTime = System.currentTimeMillis();
            long credentialExpireTime = sessionInfo.getCredentialExpireTime();
            if (!TextUtils.isEmpty(credential) && currentTime <= credentialExpireTime) {
                return credential;
            }
        }

        // 本地没有的话重新请求session
        CompletableFuture<String> future = new CompletableFuture<>();
        // Runs a full query, not a refresh, since no usable credential exists to refresh with.
        requestSession(SessionReqType.QUERY, sessionIdInfo -> {
            if (!Objects.isNull(sessionIdInfo)) {
                future.complete(sessionIdInfo.getCredential());
            } else {
                future.complete("");
            }
        });
        // join blocks the calling thread until requestSession's callback completes the future,
        // with "" standing for a null result.
        return future.join();
    }

    /**
     * 获取请求URL
     *
     * @return url
     */
    private static String getRequestUrl() {
        // Stays empty when no host URL is set; the path is appended only to a non-empty host.
        String url = "";
        if (!TextUtils.isEmpty(RequestUtil.getHostUrl())) {
            url = RequestUtil.getHostUrl() + QUERY_SESSION_APT;
        }

        return url;
    }

    /**
     * 获取Sesssion
     *
     * @return sessionId
     */
    public static String getSessionId() {
        // Blocks in join until initSessionInfo delivers a result, returning "" when that result is
        // null.
        CompletableFuture<String> future = new CompletableFuture<>();
        initSessionInfo(sessionInfo -> {
            if (!Objects.isNull(sessionInfo)) {
                future.complete(sessionInfo.getSessionId());
            } else {
                future.complete("");
            }
        });
        return future.join();
    }

    /**
     * For example, with an expired sessionId but a valid credential this refreshes; if both are
     * expired or empty, or nothing is cached for this user, it queries with a new authorization
     * code.
     */
    private static void getSessionInfo(IResult<SessionInfo> result) {
        SessionInfo sessionInfo = loadSessionInfo();
        if (Objects.nonNull(sessionInfo)) {
            String sessionId = sessionInfo.getSessionId();
            long sessionExpireTime = sessionInfo.getSessionIdExpireTime();
            long currentTime = System.currentTimeMillis();
            if (!TextUtils.isEmpty(sessionId) && currentTime <= sessionExpireTime) {
                result.onResult(sessionInfo);
                return;
            }

            String credential = sessionInfo.getCredential();
            long credentialExpireTime = sessionInfo.getCredentialExpireTime();
            if (!TextUtils.isEmpty(credential) && currentTime <= credentialExpireTime) {
                // sessionId失效，credential没有失效，使用credential刷新session
                requestSession(SessionReqType.REFRESH, result::onResult);
                return;
            }
        }
        // sessionId、credential都失效
        requestSession(SessionReqType.QUERY, result::onResult);
    }

    /**
     * 获取请求参数对象
     *
     */
    private static void getSessionInfoReq(String userId, SessionReqType type, IResult<SessionInfoReq> result) {
        new StringBuilder().append("getSessionInfoReq start, type = ").append(type.getValue());
        // Each body gets a fresh DeviceInfo from the application context, so device and locale
        // fields reflect the moment of the call.
        SessionInfoReq sessionInfoReq = new SessionInfoReq(ApplicationWrapper.getInstance().getContext());
        sessionInfoReq.setType(type);
        if (!TextUtils.isEmpty(userId)) {
            // A non-empty userId must be a decimal number, since Long.parseLong throws
            // NumberFormatException otherwise; an empty one leaves userId at 0.
            sessionInfoReq.setUserId(Long.parseLong(userId));
        }

        // 获取code
        if (type == SessionReqType.QUERY) {
            // A query needs an authorization code, so a silent login runs and the body is finished
            // in its success listener; a login failure or an empty code reports null.
            TaskCompletionSource<AuthAccount> task = new TaskCompletionSource<>();
            task.getTask().addOnFailureListener(e -> result.onResult(null));
            task.getTask().addOnSuccessListener(authAccount -> {
                String code = authAccount.getAuthorizationCode();
                if (TextUtils.isEmpty(code)) {
                    result.onResult(null);
                    return;
                }
                sessionInfoReq.setCode(code);
                // clientId is set only on this path, so refresh bodies carry none.
                sessionInfoReq.setClientId(CLIENT_ID);
                result.onResult(sessionInfoReq);
            });

            Context context = ApplicationWrapper.getInstance().getContext();
            LoginManager.getInstance().silentLogin(context, 1, task);
        } else {
            // getCredential returns the cached credential while it is valid; otherwise it runs a
            // blocking query of its own and returns that credential or "".
            sessionInfoReq.setCredential(getCredential());
            result.onResult(sessionInfoReq);
        }
    }

    /**
     * When no user ID is known yet, a silent login runs first and getSessionInfo starts only after
     * it yields a non-empty authorization code; that code is used only for this check.
     */
    public static synchronized void initSessionInfo(IResult<SessionInfo> result) {
        try {
            SESSION_LOCK.lock();
            if (TextUtils.isEmpty(AccountInfo2.getInstance().getUserId())) {
                TaskCompletionSource<AuthAccount> task = new TaskCompletionSource<>();
                task.getTask().addOnFailureListener(e -> result.onResult(null));
                task.getTask().addOnSuccessListener(authAccount -> {
                    if (TextUtils.isEmpty(authAccount.getAuthorizationCode())) {
                        result.onResult(null);
                    } else {
                        getSessionInfo(result);
                    }
                });
                Context context = ApplicationWrapper.getInstance().getContext();
                LoginManager.getInstance().silentLogin(context, 1, task);
            } else {
                getSessionInfo(result);
            }
        } finally {
            // Unlocking in finally frees the lock even if starting the login throws.
            SESSION_LOCK.unlock();
        }
    }

    @Nullable
    private static SessionInfo loadSessionInfo() {
        // An absent entry is read as "" and leads to a null return.
        String json = SharePreferencesUtil.loadSecurityString(SESSION_INFO_SP_KEY, "");
        if (!TextUtils.isEmpty(json)) {
            // A malformed entry parses to an empty SessionInfo whose null userId matches only when
            // the account has no userId either; its empty fields then fail the checks in the
            // callers, which leads to a query.
            SessionInfo sessionInfo = parseJsonSafe(json, SessionInfo.class, new SessionInfo());
            String sessionInfoUerId = sessionInfo.getUserId();
            // An entry written for another user is cleared, so switching accounts never reuses the
            // previous user's session.
            if (TextUtils.equals(sessionInfoUerId, AccountInfo2.getInstance().getUserId())) {
                return sessionInfo;
            } else {
                new StringBuilder().append("loadSessionInfo userId not match. SessionInfo userId: ")
                        .append(sessionInfo.getUserId()).append("accountInfo userId: ")
                        .append(AccountInfo2.getInstance().getUserId());
                cleanSessionInfo();
            }
        }
        new StringBuilder().append("loadSessionInfo json: ").append(json);
        return null;
    }

    /**
     * 安全地解析JSON字符串，处理JsonSyntaxException异常
     *
     * @param json      JSON字符串
     * @param classOfT  目标类的Class对象
     * @param <T>       泛型类型
     * @param fallbackV 解析失败时返回的默认值
     * @return 解析后的对象，如果解析失败则返回fallbackV
     */
    public static <T> T parseJsonSafe(String json, Class<T> classOfT, T fallbackV) {
        // Only a JsonSyntaxException falls back to fallbackV; other exceptions from Gson propagate
        // to the caller.
        T result = fallbackV;
        try {
            Gson gson = new Gson();
            result = gson.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            String.format("parseJsonSafe error %s", e.getMessage());
        }
        return result;
    }


    /**
     * 请求session，请求结果先回调出去，再异步持久化
     *
     */
    public static void requestSession(SessionReqType type, IResult<SessionInfo> result) {
        new StringBuilder().append("requestSession start type = ").append(type.getValue());
        // When no user ID is known, silent login runs first, and the user ID is read again from
        // AccountInfo2 once login succeeds with a non-empty authorization code.
        String userId = AccountInfo2.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            TaskCompletionSource<AuthAccount> task = new TaskCompletionSource<>();
            task.getTask().addOnFailureListener(e -> result.onResult(null));
            task.getTask().addOnSuccessListener(authAccount -> {
                if (TextUtils.isEmpty(authAccount.getAuthorizationCode())) {
                    result.onResult(null);
                } else {
                    requestSessionInfoReq(AccountInfo2.getInstance().getUserId(), type, result);
                }
            });

            Context context = ApplicationWrapper.getInstance().getContext();
            LoginManager.getInstance().silentLogin(context, 1, task);
        } else {
            requestSessionInfoReq(userId, type, result);
        }
    }

    private static void requestSessionInfoReq(String userId, SessionReqType type, IResult<SessionInfo> result) {
        getSessionInfoReq(userId, type, sessionInfoReq -> {
            if (Objects.isNull(sessionInfoReq)) {
                result.onResult(null);
                return;
            }

            // Built with QcAuthType.NO_AUTH; a null request from RequestUtil is reported as null
            // below.
            Request request = RequestUtil.getRequestWithAuth(getRequestUrl(), sessionInfoReq, QcAuthType.NO_AUTH);
            new StringBuilder().append("request is ").append(GsonUtils.toJson(request));

            if (Objects.isNull(request)) {
                result.onResult(null);
                return;
            }
            doRequest(sessionInfo -> {
                // A failed refresh falls back once to a query through requestSession; a failed
                // query reports null directly, so the fallback cannot repeat.
                if (type == SessionReqType.REFRESH && Objects.isNull(sessionInfo)) {
                    // refresh by credential but return null, try code
                    requestSession(SessionReqType.QUERY, result);
                } else {
                    result.onResult(sessionInfo);
                }
            }, userId, request);
        });
    }

    /**
     * 持久化缓存SessionInfo
     *
     * @param sessionInfo sessionId info
     */
    private static void saveSessionInfo(SessionInfo sessionInfo) {
        // Overwrites the single cached entry under SESSION_INFO_SP_KEY; only doRequest calls this,
        // on the executor thread.
        SharePreferencesUtil.commitSecurityString(SESSION_INFO_SP_KEY,
            GsonUtils.toJson(sessionInfo));
    }
}
