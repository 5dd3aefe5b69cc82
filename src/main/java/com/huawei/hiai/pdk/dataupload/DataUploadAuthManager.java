/*
 * Supplies an access token for data upload. A cached token is reused while it has not expired and
 * the device id, ak and sk match the last successful fetch; otherwise a token is requested
 * synchronously through UnifiedAccessManager. A fetch writes a service name, a device category and
 * possibly a service key into the caller's AuthInfo, and picks the access URL from skCert or a
 * device-dependent key. On success it stores the token with an expiry ten minutes early. Failures
 * return an empty string and leave the cache unchanged, and clearAuthData forces the next call to
 * fetch.
 */
package com.huawei.hiai.pdk.dataupload;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiai.pdk.unifiedaccess.AuthInfo;
import com.huawei.hiai.pdk.unifiedaccess.AuthTokenInfo;
import com.huawei.hiai.pdk.unifiedaccess.UnifiedAccessManager;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.pdk.utils.ProductTypeUtil;

/**
 * 数据上传鉴权管理类
 */
public class DataUploadAuthManager {
    /**
     * Singleton that caches one token together with the device id, ak and sk it was issued for. The
     * public methods synchronize on the instance.
     */
    private static final String TAG = "DataUploadAuthManager";
    private static final String AUTH_RECEIVER = "AS";
    /**
     * skCert, when given, is registered as the access URL under this key.
     */
    private static final String DEFAULT_ACCESS_GRS_SERVICE_KEY = "DEFAULT_ROOT";
    private static final String ACCESS_GRS_SERVICE_KEY = "ROOT";
    private static final String ACCESS_GRS_SERVICE_KEY_MASTER_TV = "ROOTMASTERTV";

    // millisecond
    private static final int EXPIRED_TIME_MILLISECOND_THRESHOLD = 1000 * 60 * 10;

    private AuthTokenInfo mCachedAuthTokenInfo;
    /**
     * Holds the device id, ak and sk of the last successful fetch, which isAuthInfoChanged
     * compares field by field.
     */
    private AuthInfo mLastAuthInfo;

    public static final class InstanceHolder {
        private static final DataUploadAuthManager INSTANCE = new DataUploadAuthManager();    // 由JVM保证线程安全

        private InstanceHolder() {}
    }

    /**
     * Starting with empty objects keeps both fields non-null, so no method has to check them.
     */
    private DataUploadAuthManager() {
        mCachedAuthTokenInfo = new AuthTokenInfo();
        mLastAuthInfo = new AuthInfo();
    }

    /**
     * 数据上传鉴权管理类对外提供的单例接口
     *
     * @return 数据上传鉴权管理类单例
     */
    public static DataUploadAuthManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 清空已缓存的鉴权信息
     */
    public synchronized void clearAuthData() {
        HiAILog.i(TAG, "clearAuthData");
        // Expiry 0 and null credentials send the next getAccessToken down the fetch path, because
        // a stored null never matches a non-empty input.
        mCachedAuthTokenInfo.setExpiredTime(0L);
        mCachedAuthTokenInfo.setToken(null);
        mLastAuthInfo.setDeviceId(null);
        mLastAuthInfo.setAk(null);
        mLastAuthInfo.setSk(null);
    }

    /**
     * 获取accessToken，缓存有效时使用缓存，否则通过UnifiedAccess获取
     *
     * @param context 上下文
     * @param authInfo 业务SDK调用方传入的鉴权信息
     * @param skCert 接入地址，为空时通过GRS获取
     * @return 获取token结果，若返回""说明获取失败
     */
    public synchronized String getAccessToken(Context context, AuthInfo authInfo, String skCert) {
        // Requiring all three fields to be non-empty also lets isAuthInfoChanged call equals on
        // them directly.
        if (authInfo == null || TextUtils.isEmpty(authInfo.getDeviceId())
                || TextUtils.isEmpty(authInfo.getAk()) || TextUtils.isEmpty(authInfo.getSk())) {
            HiAILog.e(TAG, "authInfo input parameter invalid");
            return "";
        }

        String token;
        // The cache is used only when the token is unexpired and the credentials are unchanged;
        // either condition failing triggers a fetch.
        if (!mCachedAuthTokenInfo.isTokenExpired() && !isAuthInfoChanged(authInfo)) {
            HiAILog.i(TAG, "getAccessToken by cache");
            token = mCachedAuthTokenInfo.getToken();
        } else {
            token = getAccessTokenByUnifiedAccess(context, authInfo, skCert);
        }

        return token;
    }

    /**
     * 通过UnifiedAccess获取accessToken
     *
     * @param context 上下文
     * @param authInfo 业务SDK调用方传入的鉴权信息
     * @param skCert 接入地址，为空时通过GRS获取
     * @return 获取token结果，若返回""说明获取失败
     */
    private String getAccessTokenByUnifiedAccess(Context context, AuthInfo authInfo, String skCert) {
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return "";
        }
        // These setters change the caller's AuthInfo object itself.
        authInfo.setServiceName(AUTH_RECEIVER);
        authInfo.setDeviceCategory(ProductTypeUtil.getProductType());

        // A new manager is created for every fetch; no manager is kept between calls.
        UnifiedAccessManager unifiedAccessManager = new UnifiedAccessManager(context);

        setAccessUrl(unifiedAccessManager, authInfo, skCert);

        // Blocks until a result arrives, and an empty Optional becomes the empty-string failure
        // below.
        AuthTokenInfo authTokenInfo = unifiedAccessManager.getPkiAccessTokenSync(authInfo).orElse(null);

        if (authTokenInfo == null) {
            HiAILog.e(TAG, "failed to get auth token");
            return "";
        }

        // The credentials are recorded only after a token is obtained, so a failed fetch cannot
        // make later calls match a token that was never issued.
        mLastAuthInfo.setDeviceId(authInfo.getDeviceId());
        mLastAuthInfo.setAk(authInfo.getAk());
        mLastAuthInfo.setSk(authInfo.getSk());

        String token = authTokenInfo.getToken();
        mCachedAuthTokenInfo.setToken(token);

        // 减去10分钟安全区，保证在token在过期时间内不会使用该过期的token
        long expiredTime = authTokenInfo.getExpiredTime() - EXPIRED_TIME_MILLISECOND_THRESHOLD;
        // The stored expiry is 600000 ms earlier than the issued one, so an issued expiry T is
        // cached as T - 600000.
        mCachedAuthTokenInfo.setExpiredTime(expiredTime);
        return token;
    }

    private boolean isAuthInfoChanged(AuthInfo authInfo) {
        // equals is called on the incoming values, which getAccessToken has checked are non-empty,
        // so a null stored field counts as changed.
        return !(authInfo.getDeviceId().equals(mLastAuthInfo.getDeviceId())
                && authInfo.getAk().equals(mLastAuthInfo.getAk())
                && authInfo.getSk().equals(mLastAuthInfo.getSk()));
    }

    private void setAccessUrl(UnifiedAccessManager unifiedAccessManager, AuthInfo authInfo, String skCert) {
        // Without skCert, the key is chosen by device type and set on authInfo only when
        // grsAccessUrl reports a URL. Otherwise any key already on the object is left as it was.
        if (!TextUtils.isEmpty(skCert)) {
            unifiedAccessManager.setAccessUrl(DEFAULT_ACCESS_GRS_SERVICE_KEY, skCert);
            authInfo.setGrsServiceKey(DEFAULT_ACCESS_GRS_SERVICE_KEY);
        } else {
            String grsServiceKey;
            if (ProductTypeUtil.isHomeVision()) {
                grsServiceKey = ACCESS_GRS_SERVICE_KEY_MASTER_TV;
            } else {
                grsServiceKey = ACCESS_GRS_SERVICE_KEY;
            }

            if (unifiedAccessManager.grsAccessUrl(grsServiceKey).isPresent()) {
                authInfo.setGrsServiceKey(grsServiceKey);
            }
        }
    }
}
