/*
 * Sends requests to a remote access service and obtains the bearer tokens it needs. grsAccessUrl
 * turns a service key into a base URL, using a static cache first and then a lookup through
 * CloudStrategyManager. The sync methods join that base URL to a request path, add common headers
 * (session id, rolling interaction id, content type) and post through HttpUtil. The async variants
 * run the same steps on the shared ThreadPoolManager pool and report through IAccessCallback,
 * sending onResultCode(-1, "invalid") on failure. The URL cache, token cache, session id and
 * interaction counter are static, so all instances share them. mContext is per instance and must
 * be set before most sync calls.
 */
package com.huawei.hiai.pdk.unifiedaccess;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiai.pdk.cloudstrategy.CloudStrategyManager;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.pdk.utils.ProductTypeUtil;
import com.huawei.hiai.pdk.utils.ThreadPoolManager;
import com.huawei.security.pkisdk.PKIAuthClient;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UnifiedAccessManager {
    private static final String AUTH_CERT_ALIAS = "hiai_auth_certs";
    private static final String AUTH_MESSAGE_NAME = "generateToken";
    private static final String AUTH_RECEIVER = "AS";
    private static final Object AUTH_TOKEN_LOCK = new Object();
    private static final String AUTH_URL = "/auth/v3/generateToken";
    private static final String GRS_SERVICE_NAME = "unifiedAccessService";
    private static final String HEARTBEAT_URL = "/hivoice/v3/hi";
    private static final short INTERACTION_ID_TURN = 32766;
    private static final String TAG = "UnifiedAccessManager";
    private static final int THREAD_NUM = 5;
    private static final String TOKEN_PREFIX = "Bearer ";
    /**
     * Created once when the class loads, so every request from every instance sends the same
     * sessionId header.
     */
    private static final String REQUEST_UUID = UUID.randomUUID().toString();
    /**
     * PKI tokens keyed by GRS service key; entries are read, written and refreshed only under
     * AUTH_TOKEN_LOCK in getTokenString.
     */
    private static Map<String, AuthTokenInfo> sCachedAuthTokenMap = new ConcurrentHashMap(2);
    /**
     * Base URLs keyed by service key, filled by grsAccessUrl and both setAccessUrl overloads; an
     * entry here always wins over a fresh lookup.
     */
    private static Map<String, String> sCachedGrsUrlMap = new ConcurrentHashMap(2);
    private static short sInteractionId = 1;
    /**
     * Sent as the content-type header of every request built by getBasicAccessHead, auth requests
     * included.
     */
    private String mContentType = "multipart/form-data; boundary=hivoice-boundary";
    /**
     * Replaced by getAccessResponse and by getAccessToken(AuthInfo, Context, ...);
     * getAccessResponseSync, getAccessResultAsync, getAccessResponseAsync, getAccessTokenSync and
     * getAccessTokenAsync refuse to run while it is null.
     */
    private Context mContext;

    public UnifiedAccessManager() {
        this(null);
    }

    public UnifiedAccessManager(Context context) {
        this.mContext = context;
    }

    /**
     * True only when a PKI client exists and returns a non-empty app certificate for the alias
     * chosen from mContext.
     */
    public boolean checkPkiSupported() {
        HiAILog.i(TAG, "checkPkiSupported");
        if (getPkiCertStr().isPresent()) {
            HiAILog.i(TAG, "checkPkiSupported true");
            return true;
        }
        return false;
    }

    /**
     * Wraps the JSON body in a multipart request and forces the service key to "INITIATIVE_SET",
     * so the default or setAccessUrl base URL is used. The request is then sent on the pool
     * thread. On success the raw Response goes to the callback unclosed, so the callback must
     * close it.
     */
    public void getAccessResponse(AccessInfo accessInfo, Context context, IAccessCallback iAccessCallback) {
        HiAILog.i(TAG, "getAccessResponse");
        if (iAccessCallback == null || accessInfo == null || context == null || accessInfo.getJsonBody() == null) {
            HiAILog.e(TAG, "getAccessResult miss input parameter");
            callbackError(iAccessCallback);
            return;
        }
        this.mContext = context;
        Optional<RequestBody> buildMultiBodyWithJsonPart = HttpUtil.buildMultiBodyWithJsonPart(accessInfo.getJsonBody());
        if (!buildMultiBodyWithJsonPart.isPresent()) {
            HiAILog.e(TAG, "build request body error");
            callbackError(iAccessCallback);
            return;
        }
        accessInfo.setGrsServiceKey("INITIATIVE_SET");
        ThreadPoolManager.getInstance().fixedExecute(
                () -> runGetAccessResponse(accessInfo, buildMultiBodyWithJsonPart, iAccessCallback));
    }

    /**
     * The Optional was checked as present before this task was queued, so get() cannot throw here.
     */
    private void runGetAccessResponse(AccessInfo accessInfo, Optional optional, IAccessCallback iAccessCallback) {
        try {
            Optional<Response> accessResponseSync = getAccessResponseSync(accessInfo, (RequestBody) optional.get());
            if (accessResponseSync == null || !accessResponseSync.isPresent()) {
                HiAILog.e(TAG, "get auth response error");
                callbackError(iAccessCallback);
                return;
            }
            iAccessCallback.onResponse(accessResponseSync.get());
        } catch (IOException e) {
            HiAILog.e(TAG, "IOException");
            callbackError(iAccessCallback);
        }
    }

    /**
     * Unlike getAccessResponse, this neither sets the service key nor accepts a context:
     * accessInfo must already carry a key, and mContext must come from the constructor or an
     * earlier call.
     */
    public void getAccessResponseAsync(AccessInfo accessInfo, RequestBody requestBody, IAccessCallback iAccessCallback) {
        HiAILog.e(TAG, "getAccessResponseAsync");
        if (accessInfo == null || this.mContext == null || requestBody == null) {
            HiAILog.e(TAG, "accessinfo or context is null");
            callbackError(iAccessCallback);
            return;
        }
        ThreadPoolManager.getInstance().fixedExecute(
                () -> runGetAccessResponseAsync(accessInfo, requestBody, iAccessCallback));
    }

    private void runGetAccessResponseAsync(AccessInfo accessInfo, RequestBody requestBody, IAccessCallback iAccessCallback) {
        Optional<Response> accessResponse = Optional.empty();
        try {
            accessResponse = getAccessResponseSync(accessInfo, requestBody);
            if (accessResponse == null || !accessResponse.isPresent()) {
                HiAILog.e(TAG, "get auth response error");
                callbackError(iAccessCallback);
                return;
            }
            iAccessCallback.onResponse(accessResponse.get());
        } catch (IOException e) {
            HiAILog.e(TAG, "IOException");
            callbackError(iAccessCallback);
        }
    }

    /**
     * The order is header map, then accessInfo header fields, then base URL, then path check. Any
     * failure gives an empty Optional rather than an exception; only the HTTP post can throw
     * IOException. Each call takes a new interaction id, even one that fails.
     */
    public Optional<Response> getAccessResponseSync(AccessInfo accessInfo, RequestBody requestBody) throws IOException {
        HiAILog.e(TAG, "getAccessResponseSync");
        if (accessInfo == null || this.mContext == null || requestBody == null) {
            HiAILog.e(TAG, "accessinfo or context is null");
            return Optional.empty();
        }
        Map<String, String> basicAccessHead = getBasicAccessHead();
        if (!accessInfo.setToAccessHead(basicAccessHead)) {
            HiAILog.e(TAG, "accessinfo is error");
            return Optional.empty();
        }
        Optional<String> grsAccessUrl = grsAccessUrl(accessInfo.getGrsServiceKey());
        if (!grsAccessUrl.isPresent()) {
            HiAILog.e(TAG, "accessUrl is error");
            return Optional.empty();
        } else if (TextUtils.isEmpty(accessInfo.getUrl())) {
            HiAILog.e(TAG, "url is error");
            return Optional.empty();
        } else {
            // Base URL and path are joined with no separator, and a null Response from post
            // becomes an empty Optional.
            return Optional.ofNullable(HttpUtil.getInstance(this.mContext).post(grsAccessUrl.get() + accessInfo.getUrl(), requestBody, basicAccessHead));
        }
    }

    /**
     * Rejects an empty path before queuing, then hands the response to ParseResponse, which uses
     * the path to choose how to parse it and reports through the callback.
     */
    public void getAccessResultAsync(AccessInfo accessInfo, RequestBody requestBody, IAccessCallback iAccessCallback) {
        HiAILog.i(TAG, "getAccessResultAsync");
        if (accessInfo == null || this.mContext == null || requestBody == null) {
            HiAILog.e(TAG, "accessinfo or context is null");
            callbackError(iAccessCallback);
        } else if (TextUtils.isEmpty(accessInfo.getUrl())) {
            HiAILog.e(TAG, "url is error");
            callbackError(iAccessCallback);
        } else {
            ThreadPoolManager.getInstance().fixedExecute(
                    () -> runGetAccessResultAsync(accessInfo, requestBody, iAccessCallback));
        }
    }

    private void runGetAccessResultAsync(AccessInfo accessInfo, RequestBody requestBody, IAccessCallback iAccessCallback) {
        Optional<Response> accessResponse = Optional.empty();
        try {
            accessResponse = getAccessResponseSync(accessInfo, requestBody);
            if (accessResponse == null || !accessResponse.isPresent()) {
                HiAILog.e(TAG, "get auth response error");
                callbackError(iAccessCallback);
                return;
            }
            ParseResponse.getInstance().parseResponse(accessResponse.get(), accessInfo.getUrl(), iAccessCallback);
            // Runs only after parsing, so parseResponse must have read all it needs from the body
            // before this point.
            close(accessResponse.get());
        } catch (IOException e) {
            HiAILog.e(TAG, "IOException");
            callbackError(iAccessCallback);
        }
    }

    /**
     * Sets the context and default key, then queues runGetAccessToken. That task calls
     * getAccessTokenAsync, which queues a second task, so the token request crosses the pool
     * twice.
     */
    public void getAccessToken(AuthInfo authInfo, Context context, IAccessCallback iAccessCallback) {
        HiAILog.i(TAG, "getAccessToken with handler");
        if (authInfo == null || iAccessCallback == null || context == null) {
            HiAILog.e(TAG, "input parameter is null");
            callbackError(iAccessCallback);
            return;
        }
        this.mContext = context;
        authInfo.setGrsServiceKey("INITIATIVE_SET");
        ThreadPoolManager.getInstance().fixedExecute(() -> runGetAccessToken(authInfo, iAccessCallback));
    }

    private void runGetAccessToken(AuthInfo authInfo, IAccessCallback iAccessCallback) {
        getAccessTokenAsync(authInfo, iAccessCallback);
    }

    /**
     * Blocks the calling thread on the network. The Bundle is always non-null; on any failure it
     * carries errorCode -1 and errorMsg "invalid".
     */
    public Bundle getAccessTokenBundle(AuthInfo authInfo) {
        HiAILog.i(TAG, "getAccessToken return bundle");
        Optional<Response> accessTokenSync = getAccessTokenSync(authInfo);
        if (!accessTokenSync.isPresent()) {
            HiAILog.e(TAG, "get auth response error");
            return generateAuthResultBundle("");
        }
        // With a null callback, parseResponse only returns the parsed text, which
        // generateAuthResultBundle then decodes.
        String parseResponse = ParseResponse.getInstance().parseResponse(accessTokenSync.get(), AUTH_URL, null);
        close(accessTokenSync.get());
        return generateAuthResultBundle(parseResponse);
    }

    /**
     * Posts the JSON of an AuthBody built from the ak and sk to base URL plus AUTH_URL.
     * IOException is logged and swallowed, so callers see only an empty Optional.
     */
    private Optional<Response> getAccessTokenSync(AuthInfo authInfo) {
        HiAILog.i(TAG, "getAccessToken return response");
        if (authInfo == null || !authInfo.checkParaIsValid() || this.mContext == null) {
            HiAILog.e(TAG, "authInfo input parameter invalid");
            return Optional.empty();
        }
        Map<String, String> basicAuthHead = getBasicAuthHead();
        if (!authInfo.setToAuthHead(basicAuthHead)) {
            HiAILog.e(TAG, "authInfo input parameter invalid");
            return Optional.empty();
        }
        AuthBody authBody = new AuthBody(authInfo.getAk(), authInfo.getSk());
        Optional<String> grsAccessUrl = grsAccessUrl(authInfo.getGrsServiceKey());
        // A failed URL lookup only logs here and falls through to the empty return below.
        if (!grsAccessUrl.isPresent()) {
            HiAILog.e(TAG, "grs url error");
        } else {
            try {
                return Optional.ofNullable(HttpUtil.getInstance(this.mContext).post(grsAccessUrl.get() + AUTH_URL, GsonUtil.getGson().toJson(authBody), basicAuthHead));
            } catch (IOException e) {
                HiAILog.e(TAG, "IOException");
            }
        }
        return Optional.empty();
    }

    /**
     * Unlike getAccessToken(AuthInfo, ...), this keeps the service key already set on authInfo.
     */
    public void getAccessTokenAsync(AuthInfo authInfo, IAccessCallback iAccessCallback) {
        HiAILog.i(TAG, "getAccessTokenAsync");
        if (authInfo == null || !authInfo.checkParaIsValid() || this.mContext == null || iAccessCallback == null) {
            HiAILog.e(TAG, "authInfo input parameter invalid");
            callbackError(iAccessCallback);
            return;
        }
        ThreadPoolManager.getInstance().fixedExecute(() -> runGetAccessTokenAsync(authInfo, iAccessCallback));
    }

    private void runGetAccessTokenAsync(AuthInfo authInfo, IAccessCallback iAccessCallback) {
        Optional<Response> accessTokenSync = getAccessTokenSync(authInfo);
        if (!accessTokenSync.isPresent()) {
            HiAILog.e(TAG, "get auth response error");
            callbackError(iAccessCallback);
            return;
        }
        // Reports to the callback; the response is closed afterwards whatever the callback did
        // with it.
        ParseResponse.getInstance().parseResponse(accessTokenSync.get(), AUTH_URL, iAccessCallback);
        close(accessTokenSync.get());
    }

    /**
     * Does not check mContext, unlike getAccessResponseSync. When accessInfo has no token, one is
     * taken from the PKI token cache or requested anew. It is stored on accessInfo before the
     * headers are built, so setToAccessHead can include it.
     */
    public Optional<Response> getPkiAccessResponseSync(AccessInfo accessInfo, RequestBody requestBody) throws IOException {
        String errorMsg;
        HiAILog.i(TAG, "getPkiAccessResponseSync");
        if (accessInfo == null || requestBody == null) {
            errorMsg = "params is null";
        } else {
            String url = accessInfo.getUrl();
            if (TextUtils.isEmpty(url)) {
                HiAILog.i(TAG, "suffixUrl error");
                return Optional.empty();
            } else {
                Optional<String> grsAccessUrl = grsAccessUrl(accessInfo.getGrsServiceKey());
                if (!grsAccessUrl.isPresent()) {
                    HiAILog.e(TAG, "get accessUrl error");
                    return Optional.empty();
                }
                if (TextUtils.isEmpty(accessInfo.getToken())) {
                    Optional<String> tokenString = getTokenString(accessInfo);
                    if (!tokenString.isPresent()) {
                        HiAILog.e(TAG, "get token error");
                        return Optional.empty();
                    }
                    accessInfo.setToken(tokenString.get());
                }
                Map<String, String> basicAccessHead = getBasicAccessHead();
                if (!accessInfo.setToAccessHead(basicAccessHead)) {
                    errorMsg = "pkiAccessClientInfo fields is error";
                } else {
                    return Optional.ofNullable(HttpUtil.getInstance(this.mContext).post(grsAccessUrl.get() + url, requestBody, basicAccessHead));
                }
            }
        }
        // Reached only by the null-parameter and bad-header paths, which set errorMsg; the other
        // failures return earlier.
        HiAILog.e(TAG, errorMsg);
        return Optional.empty();
    }

    public void getAccessToken(String ak, String sk, String appId, String deviceId, Context context, IAccessCallback iAccessCallback) {
        // The last two arguments are empty strings; the delegated getAccessToken forces
        // "INITIATIVE_SET" again.
        AuthInfo authInfo = new AuthInfo(ak, sk, appId, deviceId, "", "");
        authInfo.setGrsServiceKey("INITIATIVE_SET");
        getAccessToken(authInfo, context, iAccessCallback);
    }

    /**
     * Posts a body that carries the PKI certificate when one is available and parses the token
     * info from the reply. The finally block closes the response on every path once
     * parseAuthTokenFromResponse returns; when post threw, response is still null and close
     * ignores it.
     */
    public Optional<AuthTokenInfo> getPkiAccessTokenSync(AuthInfo authInfo) {
        HiAILog.i(TAG, "getPkiAccessTokenSync");
        String errorMsg = "";
        if (authInfo == null) {
            errorMsg = "pkiAuthClientInfo is null";
        } else {
            Map<String, String> basicAuthHead = getBasicAuthHead();
            // No checkParaIsValid call here; the ak and sk emptiness check is done in
            // getPkiAuthBody instead.
            if (!authInfo.setToAuthHead(basicAuthHead)) {
                errorMsg = "pkiAuthClientInfo is error";
            } else {
                Optional<String> pkiAuthBody = getPkiAuthBody(authInfo);
                if (!pkiAuthBody.isPresent()) {
                    errorMsg = "auth body empty";
                } else {
                    Optional<String> grsAccessUrl = grsAccessUrl(authInfo.getGrsServiceKey());
                    if (grsAccessUrl.isPresent()) {
                        Response response = null;
                        try {
                            response = HttpUtil.getInstance(this.mContext).post(grsAccessUrl.get() + AUTH_URL, pkiAuthBody.get(), basicAuthHead);
                            return ParseResponse.getInstance().parseAuthTokenFromResponse(response, AUTH_URL);
                        } catch (IOException e) {
                            HiAILog.e(TAG, "IOException");
                            return Optional.empty();
                        } finally {
                            close(response);
                        }
                    } else {
                        errorMsg = "get accessUrl error";
                    }
                }
            }
        }
        HiAILog.e(TAG, errorMsg);
        return Optional.empty();
    }

    /**
     * The cache is checked with the key as passed, so a URL stored by setAccessUrl(url) under
     * "INITIATIVE_SET" is returned before any resolution. Otherwise "INITIATIVE_SET" is replaced
     * by ROOTMASTERTV or ROOT, and the lookup result is cached under that resolved key. An empty
     * lookup result is not cached, so the next call tries again.
     */
    public Optional<String> grsAccessUrl(String serviceKey) {
        HiAILog.i(TAG, "grsAccessUrl");
        if (TextUtils.isEmpty(serviceKey)) {
            HiAILog.i(TAG, "serviceKey empty");
            return Optional.empty();
        } else if (sCachedGrsUrlMap.containsKey(serviceKey)) {
            HiAILog.i(TAG, "url exist");
            return Optional.of(sCachedGrsUrlMap.get(serviceKey));
        } else {
            if ("INITIATIVE_SET".equals(serviceKey)) {
                serviceKey = getDefaultServiceKey();
            }
            String grsSyncProcess = CloudStrategyManager.getInstance().grsSyncProcess(GRS_SERVICE_NAME, serviceKey);
            if (TextUtils.isEmpty(grsSyncProcess)) {
                return Optional.empty();
            }
            sCachedGrsUrlMap.put(serviceKey, grsSyncProcess);
            return Optional.of(grsSyncProcess);
        }
    }

    /**
     * The URL is resolved on the caller's thread. Only the heartbeat GET runs on the pool, and it
     * uses the context passed in, not mContext.
     */
    public void preConnect(Context context) {
        HiAILog.d(TAG, "AS pre connect");
        Optional<String> grsAccessUrl = grsAccessUrl(getDefaultServiceKey());
        if (!grsAccessUrl.isPresent()) {
            HiAILog.e(TAG, "preConnect get url failed.");
        } else {
            ThreadPoolManager.getInstance().fixedExecute(() -> sendHeartbeat(context, grsAccessUrl));
        }
    }

    /**
     * The heartbeat response is closed at once without being read; only the elapsed milliseconds
     * are logged.
     */
    private static void sendHeartbeat(Context context, Optional optional) {
        try {
            long currentTimeMillis = System.currentTimeMillis();
            HttpUtil.getInstance(context).get((String) optional.get() + HEARTBEAT_URL).close();
            HiAILog.d(TAG, "preConnect cost: " + (System.currentTimeMillis() - currentTimeMillis));
        } catch (IOException e) {
            HiAILog.e(TAG, "IOException occurs");
        }
    }

    /**
     * Releases nothing and always returns the same fixed string.
     */
    @Deprecated
    public String releaseAll() {
        return "release finish";
    }

    /**
     * Stores the URL under "INITIATIVE_SET", which every entry point that forces that key then
     * uses in place of the lookup; an empty url is ignored.
     */
    public void setAccessUrl(String url) {
        HiAILog.i(TAG, "setAccessUrl");
        if (TextUtils.isEmpty(url)) {
            HiAILog.i(TAG, "params empty");
        } else {
            sCachedGrsUrlMap.put("INITIATIVE_SET", url);
        }
    }

    /**
     * Overrides or pre-fills the cached base URL for any key; a later call replaces the earlier
     * one, and empty arguments leave the cache unchanged.
     */
    public void setAccessUrl(String serviceKey, String url) {
        HiAILog.i(TAG, "setAccessUrl");
        if (TextUtils.isEmpty(serviceKey) || TextUtils.isEmpty(url)) {
            HiAILog.i(TAG, "params empty");
        } else {
            sCachedGrsUrlMap.put(serviceKey, url);
        }
    }

    /**
     * A null callback is tolerated, so errors on callback-less paths are silently dropped.
     */
    private void callbackError(IAccessCallback iAccessCallback) {
        if (iAccessCallback != null) {
            HiAILog.i(TAG, "call back error");
            iAccessCallback.onResultCode(-1, "invalid");
        }
    }

    /**
     * Null-safe and swallows IOException, so closing never masks the result already produced.
     */
    private void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                HiAILog.e(TAG, "close IOException");
            }
        }
    }

    /**
     * Expects errorCode, expireTime and errorMsg, plus accessToken only when errorCode is 0. For
     * example, {"errorCode":0,"expireTime":3600,"errorMsg":"ok","accessToken":"t"} fills all four
     * keys.
     */
    private Bundle generateAuthResultBundle(String result) {
        HiAILog.i(TAG, "generateAuthResultBundle");
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jSONObject = new JSONObject(result);
                bundle.putInt("errorCode", jSONObject.getInt("errorCode"));
                HiAILog.d(TAG, "errorCode" + jSONObject.getInt("errorCode"));
                bundle.putInt("expireTime", jSONObject.getInt("expireTime"));
                HiAILog.d(TAG, "expireTime" + jSONObject.getInt("expireTime"));
                bundle.putString("errorMsg", jSONObject.getString("errorMsg"));
                HiAILog.d(TAG, "errorMsg" + jSONObject.getString("errorMsg"));
                if (jSONObject.getInt("errorCode") == 0) {
                    bundle.putString("accessToken", jSONObject.getString("accessToken"));
                }
                return bundle;
            } catch (JSONException e) {
                HiAILog.e(TAG, "JSONException error");
            }
        } else {
            HiAILog.i(TAG, "error result");
        }
        bundle.putInt("errorCode", -1);
        bundle.putString("errorMsg", "invalid");
        return bundle;
    }

    /**
     * Builds a new map on each call, so callers may add their own entries without affecting other
     * requests.
     */
    private Map<String, String> getBasicAccessHead() {
        HashMap hashMap = new HashMap();
        hashMap.put("sessionId", REQUEST_UUID);
        HiAILog.i(TAG, "auth head request uuid:" + REQUEST_UUID);
        // interaction id wraps around before reaching 32766
        short interactionId;
        // The class lock makes increment and read one step, so concurrent requests from any
        // instance never get the same id between wraps. Starting from 1, the first id sent is 2;
        // after 32765 the value becomes 0.
        synchronized (UnifiedAccessManager.class) {
            sInteractionId = (short) ((sInteractionId + 1) % 32766);
            interactionId = sInteractionId;
        }
        hashMap.put("interactionId", String.valueOf((int) interactionId));
        hashMap.put("content-type", this.mContentType);
        return hashMap;
    }

    /**
     * Same base headers plus the two fields that mark a token-generation message.
     */
    private Map<String, String> getBasicAuthHead() {
        Map<String, String> basicAccessHead = getBasicAccessHead();
        basicAccessHead.put("messageName", AUTH_MESSAGE_NAME);
        basicAccessHead.put("receiver", AUTH_RECEIVER);
        return basicAccessHead;
    }

    /**
     * The choice depends only on the product type check, so a given device always resolves the
     * same default key.
     */
    private String getDefaultServiceKey() {
        return ProductTypeUtil.isHomeVision() ? "ROOTMASTERTV" : "ROOT";
    }

    /**
     * The certificate is fetched before ak and sk are checked. Without a certificate the body
     * falls back to the plain ak/sk form, so a body is produced whenever ak and sk are non-empty.
     */
    private Optional<String> getPkiAuthBody(AuthInfo authInfo) {
        HiAILog.i(TAG, "getPkiAuthBody");
        Optional<String> pkiCertStr = getPkiCertStr();
        if (TextUtils.isEmpty(authInfo.getAk()) || TextUtils.isEmpty(authInfo.getSk())) {
            HiAILog.i(TAG, "pkiAuthClientInfo error");
            return Optional.empty();
        }
        AuthBody authBody = !pkiCertStr.isPresent() ? new AuthBody(authInfo.getAk(), authInfo.getSk()) : new AuthBody(authInfo.getAk(), authInfo.getSk(), pkiCertStr.get());
        return Optional.of(GsonUtil.getGson().toJson(authBody));
    }

    /**
     * The certificate alias is the app's package name when mContext is set, otherwise the fixed
     * AUTH_CERT_ALIAS. str is reused for the alias and then for the log message on failure.
     */
    private Optional<String> getPkiCertStr() {
        String str;
        HiAILog.i(TAG, "getPkiCertStr");
        PKIAuthClient client = PKIAuthClient.getBuilder().build();
        if (client == null) {
            str = "not support pki";
        } else {
            if (this.mContext != null) {
                HiAILog.i(TAG, "Use package name as alias");
                str = this.mContext.getPackageName();
            } else {
                str = AUTH_CERT_ALIAS;
            }
            String appAuthCert = client.getAppAuthCert(str);
            if (!TextUtils.isEmpty(appAuthCert)) {
                return Optional.of(appAuthCert);
            }
            str = "cert is empty";
        }
        HiAILog.e(TAG, str);
        return Optional.empty();
    }

    /**
     * The check, fetch and store all run under one global lock, so concurrent callers wait for a
     * single refresh instead of each posting. Requests for other keys also wait while the network
     * call runs. AccessInfo is passed as the AuthInfo for the auth request, with the same service
     * key.
     */
    private Optional<String> getTokenString(AccessInfo accessInfo) {
        HiAILog.i(TAG, "getTokenString");
        synchronized (AUTH_TOKEN_LOCK) {
            AuthTokenInfo authTokenInfo = sCachedAuthTokenMap.get(accessInfo.getGrsServiceKey());
            if (authTokenInfo != null && !authTokenInfo.isTokenExpired()) {
                HiAILog.i(TAG, "no need update token");
                return Optional.ofNullable(authTokenInfo.getToken());
            }
            Optional<AuthTokenInfo> pkiAccessTokenSync = getPkiAccessTokenSync(accessInfo);
            // A failed refresh leaves any expired entry in place, so the next call tries again.
            if (!pkiAccessTokenSync.isPresent()) {
                HiAILog.i(TAG, "get token error");
                return Optional.empty();
            }
            sCachedAuthTokenMap.put(accessInfo.getGrsServiceKey(), pkiAccessTokenSync.get());
            return Optional.of(pkiAccessTokenSync.get().getToken());
        }
    }
}
