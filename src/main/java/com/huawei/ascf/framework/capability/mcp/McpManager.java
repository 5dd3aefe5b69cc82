/*
 * Checks whether a certificate fingerprint belongs to an app ID and answers through an IResult
 * callback. verifyApp first reads a JSON-serialized AccountGWResponse from a multi-process MMKV
 * store keyed by app ID. A cached match succeeds at once and may start a background refresh. A
 * cached miss either answers false or, once the failure window has passed, queries the account
 * gateway. queryFingerprintList builds the gateway request, parses the reply into an
 * AccountGWResponse, saves it under the app ID and the bound app ID, and hands it on. On network
 * or parse failure it hands on an empty response, which matchFingerprint treats as no match.
 */
package com.huawei.ascf.framework.capability.mcp;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.entity.IResult;
import com.huawei.ascf.common.network.DomainAddressHelper;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.CollectionUtil;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.OkHttpUtil;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class McpManager {
    private static final String TAG = "McpManager";
    /**
     * Opened lazily by getPermissionStore on first use; every store read and write goes through
     * that method.
     */
    private static MMKV cache;

    /**
     * 校验 AppID,指纹是否正确
     * 接口功能：该接口用于校验appId和指纹是否匹配。
     *
     * @param appId       应用ID
     * @param fingerprint 待校验的指纹
     * @param result      校验结果，true or false
     */
    public static void verifyApp(String appId, String fingerprint, IResult<Boolean> result) {
        // Without a callback nothing can be reported, so the call only logs and ends.
        if (Objects.isNull(result)) {
            AscfTrace.e(TAG, "verifyApp callback is null");
            return;
        }
        if (TextUtils.isEmpty(fingerprint) || TextUtils.isEmpty(appId)) {
            AscfTrace.e(TAG, "verifyApp param invalid");
            result.onResult(false);
            return;
        }
        // parseFingerprints upper-cases gateway fingerprints with Locale.ROOT, so the input is
        // normalized the same way; for example "ab:cd" becomes "AB:CD" and matches a stored
        // "AB:CD".
        fingerprint = fingerprint.toUpperCase(Locale.ROOT);
        AscfTrace.i(TAG, "start verify appId: " + appId);
        AccountGWResponse cachedRsp = loadCachedResponse(appId);
        // A null result means nothing usable is cached, so the gateway is asked and its fresh
        // reply decides.
        if (Objects.isNull(cachedRsp)) {
            verifyWithCache(appId, fingerprint, result);
            return;
        }
        Set<String> fingerprintSet = cachedRsp.fingerprintSet;
        // A cached match answers true immediately; a refresh, if one is started, runs
        // asynchronously and does not change this answer.
        if (!CollectionUtil.isEmpty(fingerprintSet) && fingerprintSet.contains(fingerprint)) {
            refreshIfExpired(appId, cachedRsp);
            AscfTrace.i(TAG, "verify success from cache");
            result.onResult(true);
            return;
        }
        //缓存过期，丢弃缓存，走正式校验。
        if (cachedRsp.failureExpireTime * 1000L <= Math.abs(System.currentTimeMillis() - cachedRsp.startTimeStamp)) {
            verifyWithCache(appId, fingerprint, result);
            return;
        }
        AscfTrace.e(TAG, "verify fail from cache");
        result.onResult(false);
    }

    /**
     * Queries the gateway and matches the fingerprint against the fresh reply, which
     * queryFingerprintList has already written to the store.
     */
    private static void verifyWithCache(String appId, String fingerprint, IResult<Boolean> result) {
        queryFingerprintList(appId, response -> matchFingerprint(fingerprint, result, response));
    }

    /**
     * Merges certFingerprint and the semicolon-separated certFingerprintExtra into one upper-cased
     * set. For example "aa" plus " bb; ;cc" yields {AA, BB, CC}, with blank entries dropped.
     * Missing keys give an empty set rather than null.
     */
    @NonNull
    private static Set<String> parseFingerprints(JSONObject jsonObject) {
        String certFingerprint = JsonUtil.getObjectString(jsonObject, "certFingerprint", null);
        String certFingerprintExtra = JsonUtil.getObjectString(jsonObject, "certFingerprintExtra", null);
        Set<String> set = new HashSet<>();
        if (!TextUtils.isEmpty(certFingerprint)) {
            set.add(certFingerprint.toUpperCase(Locale.ROOT));
        }
        if (!TextUtils.isEmpty(certFingerprintExtra)) {
            String[] certList = certFingerprintExtra.split(";");
            for (String cert : certList) {
                cert = cert.trim().toUpperCase(Locale.ROOT);
                if (!TextUtils.isEmpty(cert)) {
                    set.add(cert);
                }
            }
        }
        return set;
    }

    /**
     * Starts a background gateway query once the cached reply is older than expireTime seconds;
     * for example, expireTime 3600 keeps it fresh for 3 600 000 ms. queryFingerprintList saves the
     * new reply, and the callback here only logs.
     */
    private static void refreshIfExpired(String appId, AccountGWResponse cachedRsp) {
        if (cachedRsp.expireTime * 1000L >= Math.abs(System.currentTimeMillis() - cachedRsp.startTimeStamp)) {
            return;
        }
        queryFingerprintList(appId, McpManager::onRefreshFinished);
    }

    private static MMKV getPermissionStore() {
        if (Objects.isNull(cache)) {
            // MULTI_PROCESS_MODE lets the app's other processes read and write the same cached
            // replies.
            cache = MMKV.mmkvWithID("quick_app_ascf_mcp_permission", MMKV.MULTI_PROCESS_MODE);
        }
        return cache;
    }

    private static AccountGWResponse loadCachedResponse(String appId) {
        String rsp = getPermissionStore().decodeString(appId);
        // null is the fallback passed to the JSON helper, and verifyApp treats it as a cache miss.
        return JsonUtil.parseJsonSafe(rsp, AccountGWResponse.class, null);
    }

    private static void saveResponse(AccountGWResponse response, String appId) {
        String value = JsonUtil.toJsonStr(response);
        getPermissionStore().encode(appId, value);
        // A reply bound to a different app ID is also stored under that ID, so a later check for
        // the bound app finds it in the cache.
        if (!TextUtils.equals(appId, response.bindAppId)) {
            getPermissionStore().encode(response.bindAppId, value);
        }
    }

    /**
     * Fills the given response in place. A non-JSON body throws, and the caller's catch hands back
     * the response object instead. startTimeStamp is set to now, and both expiry windows are
     * measured from it.
     */
    private static void parseResponse(String body, AccountGWResponse response, String appId) {
        JSONObject jsonObject = JsonUtil.parseJsonSafe(body, null);
        if (Objects.isNull(jsonObject)) {
            throw new IllegalStateException("response body is not json");
        }
        // A missing bindAppId falls back to the queried app ID, in which case saveResponse writes
        // a single key.
        response.bindAppId = JsonUtil.getObjectString(jsonObject, "bindAppId", appId);
        response.fingerprintSet = parseFingerprints(jsonObject);
        response.expireTime = JsonUtil.getObjectNumber(jsonObject, "expireTime", 0).longValue();
        response.failureExpireTime = JsonUtil.getObjectNumber(jsonObject, "failureExpireTime", 0).longValue();
        response.startTimeStamp = System.currentTimeMillis();
    }

    private static void onRefreshFinished(AccountGWResponse accountGWResponse) {
        AscfTrace.i(TAG, "refresh finish");
    }

    /**
     * The fallback response from a failed query carries no fingerprints, so it answers false here.
     */
    private static void matchFingerprint(String fingerprint, IResult result, AccountGWResponse rsp) {
        if (!CollectionUtil.isEmpty(rsp.fingerprintSet) && rsp.fingerprintSet.contains(fingerprint)) {
            AscfTrace.i(TAG, "verify success from server");
            result.onResult(true);
            return;
        }
        AscfTrace.e(TAG, "can not match any fingerprint");
        result.onResult(false);
    }

    private static void queryFingerprintList(String appId, IResult<AccountGWResponse> result) {
        AscfTrace.i(TAG, "queryFingerprintList, appId: " + appId);
        // These parameters select the gateway service and the app; the helper appends them to the
        // gateway base address.
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("nsp_svc", "nsp.scope.app.get");
        queryParams.put("type", "2");
        queryParams.put("appid", appId);
        String gw = OkHttpUtil.appendQueryParams(DomainAddressHelper.getHwAccountGateway(), queryParams);
        Request request = new Request.Builder().url(gw).build();
        // Each failure path still calls result, with an empty AccountGWResponse, so callers always
        // get an answer.
        OkHttpUtil.enqueue(request, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                AscfTrace.e(TAG, "request account gateway fail", e);
                result.onResult(new AccountGWResponse());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Created before the try so the catch can hand back this object, possibly already
                // partly filled.
                AccountGWResponse result2 = new AccountGWResponse();
                // try-with-resources closes the response on every path, including the early
                // return.
                try (response) {
                    ResponseBody body = response.body();
                    if (Objects.isNull(body) || !response.isSuccessful()) {
                        result.onResult(result2);
                        return;
                    }
                    String requestBody = body.string();
                    AscfTrace.d(TAG, "requestBody: " + requestBody);
                    parseResponse(requestBody, result2, appId);
                    // Saved before the callback runs, so a check started after this completes
                    // reads the new entry.
                    saveResponse(result2, appId);
                    result.onResult(result2);
                } catch (Exception e) {
                    AscfTrace.e(TAG, "parse reponse fail", e);
                    result.onResult(result2);
                }
            }
        });
    }

    /**
     * 获取校验签名失败异常信息
     *
     * @return String 校验签名失败异常信息
     */
    public static String getFingerprintErrorMessage() {
        return "Failed to check the fingerprint of the app bundle." + "Fingerprint verification error.";
    }

    /**
     * 获取登录错误码
     *
     * @return int 登录错误码
     */
    public static int getLoginErrorCode() {
        return ErrorCode.LOGIN_ERROR.getCode();
    }
}
