/*
 * Obtains and caches a server session id and credential for the signed-in account. The result is
 * kept as one JSON record in shared preferences, stamped with the owning uid and absolute expiry
 * times. initSessionInfo reuses a live session id, else refreshes with a live credential, else
 * queries anew with an account auth code. The network path runs requestSession,
 * createSessionInfoReq, sendSessionRequest, executeSessionRequest and handleSessionResult, each
 * reporting through an IResult callback where null means failure. getSessionId and getCredential
 * wait on a CompletableFuture and return an empty string on failure.
 */
package com.huawei.ascf.framework.capability.hmsservices.session;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.ascf.common.entity.IResult;
import com.huawei.ascf.common.network.DomainAddressHelper;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.NetworkException;
import com.huawei.ascf.common.utils.OkHttpUtil;
import com.huawei.ascf.common.utils.SharePreferencesUtil;
import com.huawei.ascf.common.utils.StringUtils;
import com.huawei.ascf.common.utils.TimeUtil;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.capability.hmsservices.AscfAccountService;
import com.huawei.ascf.framework.capability.hmsservices.request.header.QcAuthType;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.control.entry.AscfQuickAppAdapter;
import com.huawei.ascf.framework.control.hianalytics.AscfAnalytics;
import com.huawei.ascf.framework.pkg.manager.PkgManager;

import java.io.IOException;
import java.time.temporal.ChronoUnit;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 基于服务器获取并缓存session及credential信息
 *
 */
public class AscfSessionService {

    /**
     * Client id sent only in QUERY requests, set once by the static block below according to
     * whether the adapter reports a loader package.
     */
    public static String appId;

    static {
        if (AscfQuickAppAdapter.getInstance().isLoaderPkg()) {
            if (StringUtils.isEqual("product", "product")) {
                appId = "<CLIENT_ID_LOADER_PRODUCT>";
            } else {
                appId = "<CLIENT_ID_LOADER_TEST>";
            }
        } else {
            if (StringUtils.isEqual("product", "product")) {
                appId = "<CLIENT_ID_SOLUTION_PRODUCT>";
            } else {
                appId = "<CLIENT_ID_SOLUTION_TEST>";
            }
        }
    }

    private static final String TAG = "AscfSessionService";
    /**
     * A single preference key holds the whole SessionInfo JSON, so there is one cached record, not
     * one per account.
     */
    private static final String SESSION_INFO_SP_KEY = "SESSION_INFO_SP_KEY";

    private static String domain;

    /**
     * Maps a null SessionInfo to an empty string, so getSessionId returns "" rather than null on
     * failure; a non-null record passes its sessionId as is, which may itself be null.
     */
    private static void completeSessionIdFuture(CompletableFuture<String> completableFuture, SessionInfo sessionInfo) {
        if (sessionInfo != null) {
            completableFuture.complete(sessionInfo.getSessionId());
        } else {
            completableFuture.complete("");
        }
    }


    private static void completeCredentialFuture(CompletableFuture<String> completableFuture, SessionInfo sessionInfo) {
        if (sessionInfo != null) {
            completableFuture.complete(sessionInfo.getCredential());
        } else {
            completableFuture.complete("");
        }
    }

    /**
     * get domain
     */
    private static String getDomain() {
        // Cached after the first non-null lookup; while getUserSessionUrl returns null, it is
        // asked again on each call.
        if (domain == null) {
            domain = DomainAddressHelper.getUserSessionUrl();
        }
        return domain;
    }

    /**
     * get session id
     *
     * @return sessionId
     */
    public static String getSessionId() {
        AscfTrace.i(TAG, "getSessionId start");
        // join blocks the calling thread until initSessionInfo's callback completes the future; on
        // a network path that happens only after the HTTP response or failure arrives.
        CompletableFuture<String> completableFuture = new CompletableFuture<>();
        initSessionInfo(sessionInfo -> completeSessionIdFuture(completableFuture, sessionInfo));
        return completableFuture.join();
    }

    @Nullable
    private static SessionInfo loadSessionInfo() {
        AscfTrace.i(TAG, "loadSessionInfo start");
        String sessionInfoStr = SharePreferencesUtil.loadDecryptedString(SESSION_INFO_SP_KEY, "");
        if (StringUtils.isNotEmpty(sessionInfoStr)) {
            AscfTrace.i(TAG, "loadSessionInfo sp exist");
            // The third argument is a blank SessionInfo with a null userId and zero expiry times.
            // If that comes back, it is kept only when getUid() is also null, and it then fails
            // every freshness check, leading to a new request.
            SessionInfo sessionInfo = JsonUtil.parseJsonSafe(sessionInfoStr, SessionInfo.class, new SessionInfo());
            // TextUtils.equals treats two nulls as equal, so a record saved without a uid matches
            // when no account uid is available.
            if (TextUtils.equals(sessionInfo.getUserId(), AscfAccountService.getUid())) {
                return sessionInfo;
            } else {
                AscfAnalytics.info(TAG, "loadSessionInfo failed, userId not match");
                // userId变化，清空sp，获取新的session
                cleanSessionInfo();
            }
        }
        return null;
    }

    /**
     * get Credential
     *
     * @return Credential
     */
    public static String getCredential() {
        AscfTrace.i(TAG, "getCredential start");
        // Only the credential half of the record is checked here; the session id and its expiry
        // are ignored.
        SessionInfo localSessionInfo = loadSessionInfo();
        if (localSessionInfo != null) {
            AscfTrace.i(TAG, "getCredential sessionInfo exist");
            String credential = localSessionInfo.getCredential();
            long now = System.currentTimeMillis();
            long getCredentialExpiredTime = localSessionInfo.getCredentialExpireTime();
            // credential不为空，且没超时，取得credential
            if (StringUtils.isNotEmpty(credential) && now <= getCredentialExpiredTime) {
                AscfTrace.i(TAG, "getCredential success, credential is available");
                return credential;
            }
        }
        AscfTrace.i(TAG, "getCredential need to query");
        CompletableFuture<String> completableFuture = new CompletableFuture<>();
        // Uses QUERY, never REFRESH, because a REFRESH request builds its body by calling
        // getCredential, which would lead back here. join blocks as in getSessionId.
        requestSession(SessionReqType.QUERY, sessionInfo -> completeCredentialFuture(completableFuture, sessionInfo));
        return completableFuture.join();
    }

    /**
     * get sessionInfo
     *
     * @param result result
     */
    public synchronized static void initSessionInfo(IResult<SessionInfo> result) {
        // The class lock covers only the work done before this method returns; callbacks that
        // arrive after that run outside it.
        AscfTrace.i(TAG, "initSessionInfo start");
        SessionInfo localSessionInfo = loadSessionInfo();
        if (localSessionInfo != null) {
            AscfTrace.i(TAG, "initSessionInfo sessionInfo exist");
            String sessionId = localSessionInfo.getSessionId();
            // Worked case: a record with sessionIdExpireTime 5000 is reused at now 5000, and at
            // now 5001 the code moves on to the credential check.
            long getSessionIdExpiredTime1 = localSessionInfo.getSessionIdExpireTime();
            long now = System.currentTimeMillis();
            // 1.sessionId可用，直接返回
            if (StringUtils.isNotEmpty(sessionId) && now <= getSessionIdExpiredTime1) {
                AscfTrace.i(TAG, "initSessionInfo finished, sessionId is available");
                result.onResult(localSessionInfo);
                return;
            }

            String credential = localSessionInfo.getCredential();
            long getCredentialExpiredTime = localSessionInfo.getCredentialExpireTime();
            //2.credential可用，去更新
            if (StringUtils.isNotEmpty(credential) && now <= getCredentialExpiredTime) {
                AscfTrace.i(TAG, "initSessionInfo credential is available, need to refresh");
                // handleSessionResult retries a failed REFRESH as a QUERY before result is called,
                // so result still sees a single outcome.
                requestSession(SessionReqType.REFRESH, sessionInfo -> notifyRefreshResult(result, sessionInfo));
                return;
            }
        }
        // 没有或者都不可用，重新查询
        AscfTrace.i(TAG, "initSessionInfo sessionId and credential is Unavailable, need to query");
        // Reached when no record exists, the uid changed, or both the session id and the
        // credential are empty or expired.
        requestSession(SessionReqType.QUERY, sessionInfo -> notifyQueryResult(result, sessionInfo));
    }

    private static void notifyQueryResult(IResult<SessionInfo> result, SessionInfo sessionInfo) {
        if (sessionInfo != null) {
            AscfTrace.i(TAG, "initSessionInfo requestSession query done");
        }
        result.onResult(sessionInfo);
    }

    private static void saveSessionInfo(SessionInfo sessionInfo) {
        AscfTrace.i(TAG, "saveSessionInfo start");
        SharePreferencesUtil.saveDecryptedString(SESSION_INFO_SP_KEY, JsonUtil.toJsonStr(sessionInfo));
    }

    private static void notifyRefreshResult(IResult<SessionInfo> result, SessionInfo sessionInfo) {
        if (sessionInfo != null) {
            AscfTrace.i(TAG, "initSessionInfo requestSession result refresh done");
        }
        result.onResult(sessionInfo);
    }

    private static void createSessionInfoReq(
        final String userId, final SessionReqType type, IResult<SessionInfoReq> callback) {
        AscfTrace.i(TAG, "getSessionInfoReq start, type = " + type.getValue());
        SessionInfoReq sessionInfoReq = new SessionInfoReq(AscfFramework.getContext());
        sessionInfoReq.setType(type);
        if (userId != null) {
            AscfTrace.i(TAG, "getSessionInfoReq -> userId is not null");
            // The uid must be a decimal number; anything else makes Long.parseLong throw
            // NumberFormatException out of requestSession. A null uid leaves userId at 0.
            sessionInfoReq.setUserId(Long.parseLong(userId));
        }

        // QUERY sends an account auth code and the clientId; REFRESH sends the current credential
        // instead and sets neither code nor clientId.
        if (type == SessionReqType.QUERY) {
            AscfAccountService.requestAuthCode(authCode -> handleAuthCode(callback, sessionInfoReq, authCode));
        } else {
            // getCredential returns the cached credential while it is live. If it expired after
            // initSessionInfo checked it, this call issues a QUERY and blocks on join before the
            // refresh can go out.
            sessionInfoReq.setCredential(getCredential());
            callback.onResult(sessionInfoReq);
        }
    }

    private static void handleAuthCode(IResult<SessionInfoReq> callback, SessionInfoReq sessionInfoReq, String authCode) {
        // A null or empty auth code ends the chain with null, which sendSessionRequest reports to
        // its callback as failure.
        if (TextUtils.isEmpty(authCode)) {
            AscfTrace.w(TAG, "getSessionInfoReq getAuthCode fail");
            callback.onResult(null);
            return;
        }
        sessionInfoReq.setCode(authCode);
        sessionInfoReq.setClientId(appId);
        callback.onResult(sessionInfoReq);
    }

    public static void requestSession(final SessionReqType type, final IResult<SessionInfo> callback) {
        AscfTrace.i(TAG, "requestSession start type = " + type.getValue());
        // The uid is read once here and stamped on the saved record, so a response is tied to the
        // account that started the request even if the uid changes meanwhile.
        final String userId = AscfAccountService.getUid();
        createSessionInfoReq(userId, type, sessionInfoReq -> sendSessionRequest(callback, type, userId, sessionInfoReq));
    }

    private static void sendSessionRequest(IResult<SessionInfo> callback, SessionReqType type, String userId, SessionInfoReq sessionInfoReq) {
        if (sessionInfoReq == null) {
            AscfAnalytics.error(TAG, "requestSession error sessionInfoReq is null.");
            callback.onResult(null);
            return;
        }
        // Marked NO_AUTH because SessionAuthStrategy, used for SESSION_AUTH, calls getSessionId,
        // which would need the session this request is fetching.
        Request request = OkHttpUtil.buildAuthRequest(getDomain(), sessionInfoReq, QcAuthType.NO_AUTH);
        if (request == null) {
            AscfAnalytics.error(TAG, "requestSession error request id null.");
            callback.onResult(null);
            return;
        }

        executeSessionRequest(sessionInfo -> handleSessionResult(type, callback, sessionInfo), userId, request);
    }

    private static void handleSessionResult(final SessionReqType type, final IResult<SessionInfo> callback,
                                            final SessionInfo sessionInfo) {
        // There is at most one retry: a failed REFRESH becomes one QUERY with the same callback,
        // while a failed QUERY is passed on as null.
        if (type == SessionReqType.REFRESH && sessionInfo == null) {
            requestSession(SessionReqType.QUERY, callback);
        } else {
            callback.onResult(sessionInfo);
        }
    }

    private static void executeSessionRequest(IResult<SessionInfo> callback, String userId, Request request) {
        OkHttpUtil.enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String error = e.getMessage();
                if (e instanceof NetworkException) {
                    // Only a NetworkException marks the app error type, but every failure is
                    // reported to PkgManager and ends with null.
                    AppInstanceManager.updateErrorType("pkgNoNetworkErrorType");
                }
                PkgManager.dealNetWorkConnectError(error);

                AscfAnalytics.error(TAG, "requestSession onFailure, msg = " + error);
                callback.onResult(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    ResponseBody body = response.body();
                    // A missing body makes requireNonNull throw, and the catch below turns that
                    // into a null result, like a parse failure.
                    SessionInfoRsp sessionInfoRsp = JsonUtil
                        .parseJsonSafe(Objects.requireNonNull(body).string(), SessionInfoRsp.class, null);

                    // The HTTP status is only logged; success is decided by the body's code field,
                    // which must be present and equal "0".
                    if (sessionInfoRsp == null || TextUtils.isEmpty(sessionInfoRsp.getCode())) {
                        AscfAnalytics.error(TAG, "requestSession onResponse service failed, sessionInfoRsp is null, " +
                            "code = " + response.code() + ", msg = " + response.message());
                        callback.onResult(null);
                        return;
                    }
                    if (!"0".equals(sessionInfoRsp.getCode())) {
                        AscfAnalytics.error(TAG, "requestSession onResponse service failed, code = "
                            + sessionInfoRsp.getCode() + ", msg = " + sessionInfoRsp.getMsg());
                        callback.onResult(null);
                        return;
                    }
                    SessionInfo sessionInfo = sessionInfoRsp.getData();
                    if (sessionInfo == null) {
                        AscfAnalytics.error(TAG, "requestSession onResponse service failed, sessionInfo is null");
                        callback.onResult(null);
                        return;
                    }
                    AscfAnalytics.info(TAG, "requestSession onResponse success");
                    // The server gives lifetimes in seconds. They are turned into absolute times
                    // once, here, and the freshness checks later compare those times with
                    // System.currentTimeMillis().
                    long getSessionIdExpiredTime =
                        TimeUtil.getExpireTime(sessionInfo.getSessionIdExpireIn(), ChronoUnit.SECONDS);
                    long getCredentialExpiredTime =
                        TimeUtil.getExpireTime(sessionInfo.getCredentialExpireIn(), ChronoUnit.SECONDS);
                    sessionInfo.setSessionIdExpireTime(getSessionIdExpiredTime);
                    sessionInfo.setCredentialExpireTime(getCredentialExpiredTime);
                    // Stamped so that loadSessionInfo can discard the record when a different
                    // account is signed in.
                    sessionInfo.setUserId(userId);
                    // Saved before the callback runs, so code reacting to the result already sees
                    // the new record.
                    saveSessionInfo(sessionInfo);
                    callback.onResult(sessionInfo);
                } catch (Exception e) {
                    AscfAnalytics.error(TAG, "requestSession onResponse error, msg = " + e.getMessage());
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * clean sessionInfo
     */
    public static void cleanSessionInfo() {
        AscfTrace.i(TAG, "cleanSessionInfo start");
        SharePreferencesUtil.removeKey(SESSION_INFO_SP_KEY);
    }
}
