/*
 * Checks an app's certificate and permission against an auth token, looking first in an in-memory
 * map, then in a disk cache, then at a gateway. auth answers empty ids or certificates, and
 * in-memory hits, at once on the caller's thread. Other cases go to a pool thread, so the callback
 * may run on either. Tokens found on disk are put in memory; tokens fetched from the gateway go
 * both to memory and to disk.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKManager;

import java.util.HashMap;

/**
 * auth manager
 */
public final class AuthManager2 {
    public static final String TAG = "AuthManager";

    public static AuthManager2 INSTANCE = new AuthManager2();

    /**
     * Keyed by appId; putCache and hasValidCache lock on this map. An entry that fails the check
     * is left in place.
     */
    public final HashMap<String, RequestInfo> authCache = new HashMap<>();
    public final CacheHelper cacheHelper = new CacheHelper();

    public interface AuthCallback {
        int SUCCESS = 0;

        int FAIL = -1;

        int ERROR_NETWORK = -2;

        int ERROR_FORBIDDEN = -3;

        int ERROR_OTHER = -4;

        /**
         * authRes can also receive codes taken straight from the gateway response, not only these
         * constants.
         */
        void authRes(int authRes);
    }

    /**
     * Get INSTANCE
     *
     * @return INSTANCE
     */
    public static AuthManager2 getInstance() {
        return INSTANCE;
    }

    /**
     * authentication
     *
     * @param certInfo Certificate
     * @param callback AuthCallback
     * @param context  app context
     */
    public void auth(final CertInfo certInfo, final AuthCallback callback, final Context context) {
        // certInfo and callback must not be null; an empty appId or certificate fails before any
        // cache is read.
        if (TextUtils.isEmpty(certInfo.getAppId())) {
            FastLogUtils.eF(TAG, "auth fail: appid is empty");
            callback.authRes(AuthCallback.FAIL);
            return;
        }

        if (TextUtils.isEmpty(certInfo.getCertificate())) {
            FastLogUtils.eF(TAG, "auth fail: certificate is empty");
            callback.authRes(AuthCallback.FAIL);
            return;
        }

        if (hasValidCache(certInfo)) {
            callback.authRes(AuthCallback.SUCCESS);
            return;
        }

        ThreadPools2.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The disk lookup runs here, off the caller's thread.
                RequestInfo localAuth = cacheHelper.get(certInfo.getAppId(), context);
                if (localAuth != null && AuthChecker.checkCertAndPermission(certInfo, localAuth)) {
                    FastLogUtils.iF(TAG, "auth success from cache");
                    callback.authRes(AuthCallback.SUCCESS);
                    // cache
                    putCache(certInfo.getAppId(), localAuth);
                } else {
                    FastLogUtils.iF(TAG, "auth from GW");
                    fetchAuthFromGateway(certInfo, callback, context);
                }
            }
        });
    }

    public final void saveToDisk(RequestInfo info, Context context) {
        cacheHelper.save(info, context);
    }

    public final void putCache(String appId, RequestInfo info) {
        synchronized (authCache) {
            authCache.put(appId, info);
        }
    }

    public final void fetchAuthFromGateway(CertInfo certInfo, AuthCallback callback, Context context) {
        QASDKManager.getInstance().getmBiNormAdapter();
        // Only logs; the gateway request is attempted anyway.
        if (!DeviceInfoUtil3.isNetworkAvailable(context)) {
            FastLogUtils.wF(TAG, "net work is not available");
        }
        AuthRequest authRequest = new AuthRequest(certInfo.getAppId(), context);
        AuthResponse authResponse = DataLoaderHelper.load(authRequest);
        // With return code 1, result code 0 builds a token and any other result code is passed to
        // the callback as is. Return code 2 forwards the response's error code, 3 maps to
        // ERROR_FORBIDDEN, and anything else maps to ERROR_OTHER.
        if (authResponse.getRtnCode() == 1) {
            if (authResponse.getResultCode() == 0) {
                RequestInfo requestInfo = new RequestInfo();
                requestInfo.setToken(authResponse.getToken());
                requestInfo.setExpireTime(authResponse.getExpireTime());
                requestInfo.setAppId(certInfo.getAppId());
                requestInfo.setCacheTime(System.currentTimeMillis());
                // A fresh token that fails this check reports FAIL and is cached nowhere.
                if (AuthChecker.checkCertAndPermission(certInfo, requestInfo)) {
                    callback.authRes(AuthCallback.SUCCESS);
                    // 成功请求到数据，缓存数据
                    putCache(certInfo.getAppId(), requestInfo);
                    saveToDisk(requestInfo, context);
                } else {
                    callback.authRes(AuthCallback.FAIL);
                }
            } else {
                FastLogUtils.eF(TAG, "getAuthFromGw response fail" + authResponse.getResultCode());
                callback.authRes(authResponse.getResultCode());
            }
        } else {
            FastLogUtils.eF(TAG, "getAuthFromGw response RTNCode" + authResponse.getRtnCode());
            if (authResponse.getRtnCode() == 2) {
                callback.authRes(authResponse.getErrorCode());
            } else if (authResponse.getRtnCode() == 3) {
                callback.authRes(AuthCallback.ERROR_FORBIDDEN);
            } else {
                callback.authRes(AuthCallback.ERROR_OTHER);
            }
        }
    }

    /**
     * has valid cache
     *
     * @param certInfo Certificate
     * @return valid cache
     */
    public boolean hasValidCache(final CertInfo certInfo) {
        synchronized (authCache) {
            RequestInfo requestInfo = authCache.get(certInfo.getAppId());
            if (requestInfo != null && AuthChecker.checkCertAndPermission(certInfo, requestInfo)) {
                return true;
            }
        }
        return false;
    }
}
