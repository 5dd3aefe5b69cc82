/*
 * Decides whether an app, identified by appId and certificate, may use a list of permissions,
 * checking three sources in turn: an in-memory map, a file cache through AuthCache, and a gateway
 * request through HttpHelper. A cached record counts only when AuthUtils.checkH5App accepts it. A
 * gateway record that passes the check is written back to both caches. Only a memory hit reports
 * on the calling thread; every other result reaches IAuthCallback on a ThreadPoolHelper thread, as
 * one of its codes or a code copied from the response.
 */
package com.huawei.quickgame.quickmodule.api.service.hmsaccount.auth;

import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.app.utils.NetworkUtils;
import com.huawei.fastapp.ThreadPoolHelper;
import com.huawei.quickgame.quickmodule.api.service.hmsaccount.auth.bean.AuthBean;
import com.huawei.quickgame.quickmodule.api.service.hmsaccount.auth.bean.AuthRequestBean;
import com.huawei.quickgame.quickmodule.api.service.hmsaccount.auth.bean.AuthResponseBean;
import com.huawei.quickgame.quickmodule.api.service.hmsaccount.http.HttpHelper;

import java.util.HashMap;
import java.util.List;

/**
 * AuthManager
 *
 */
public final class AuthManager {
    private static final String TAG = "AuthManager";

    private static AuthManager instance = new AuthManager();

    /**
     * Keyed by appId. Every access synchronizes on the map itself, because memoryAuth reads it on
     * the caller's thread while pool threads write to it.
     */
    private final HashMap<String, AuthBean> authCacheMap = new HashMap<>();

    private final AuthCache authCache = new AuthCache();

    private AuthManager() {
    }

    private void cacheFileAuthInfo(AuthBean authBean, Context context) {
        authCache.writeToFile(authBean, context);
    }

    private void cacheMemoryAuthInfo(String appId, AuthBean authBean) {
        synchronized (authCacheMap) {
            authCacheMap.put(appId, authBean);
        }
    }

    /**
     * getAuthFromGw
     *
     * @param appId       参数appId
     * @param certificate 参数certificate
     * @param permissionList 权限列表
     * @param callback    参数callback
     * @param context     参数context
     */
    private void getAuthFromGw(String appId, final String certificate, final List<String> permissionList,
                               final IAuthCallback callback, Context context) {
        // 无网络
        if (!NetworkUtils.isNetworkConnected(context)) {
            // Without a network this fails at once with AUTH_FAIL_NO_NET and builds no request.
            callback.authRes(IAuthCallback.AUTH_FAIL_NO_NET);
            return;
        }

        AuthRequestBean authRequestBean = new AuthRequestBean(appId, context);
        AuthResponseBean authResponseBean = HttpHelper.invoke(authRequestBean);

        // Result mapping: rtnCode 1 with status 0 builds and checks a record; rtnCode 1 with any
        // other status passes that status to the callback. rtnCode 2 passes the response code, 3
        // becomes AUTH_FAIL_NET_ERROR (-3), and any other value becomes AUTH_FAIL_OTHER (-4).
        // Example: rtnCode 3 reports -3.
        if (authResponseBean.getRtnCode() == 1) {
            if (authResponseBean.getStatusCode() == 0) {
                // H5权限授权判断
                AuthBean authBean = new AuthBean();
                authBean.setCertificate(authResponseBean.getCertificate());
                authBean.setPermissionList(authResponseBean.getPermissionList());
                authBean.setAppId(appId);
                // The fetch time is stored with the record, so the cached copies carry the time
                // they came from the gateway.
                authBean.setTimestamp(System.currentTimeMillis());
                if (AuthUtils.checkH5App(certificate, permissionList, authBean)) {
                    // The callback fires before the record is cached, so the caller can receive
                    // AUTH_SUC before the entry exists in memory or on file.
                    callback.authRes(IAuthCallback.AUTH_SUC);
                    // 将鉴权结果写入缓存
                    cacheMemoryAuthInfo(appId, authBean);
                    cacheFileAuthInfo(authBean, context);
                } else {
                    // A record that fails the certificate or permission check is not cached, so
                    // the next call asks the gateway again.
                    callback.authRes(IAuthCallback.AUTH_FAIL);
                }
            } else {
                FastLogUtils.eF(TAG,
                        "getAuthFromGw response fail" + authResponseBean.getStatusCode());
                callback.authRes(authResponseBean.getStatusCode());
            }
        } else {
            FastLogUtils.eF(TAG,
                    "getAuthFromGw response RTNCode" + authResponseBean.getRtnCode());
            if (authResponseBean.getRtnCode() == 2) {
                callback.authRes(authResponseBean.getResponseCode());
            } else if (authResponseBean.getRtnCode() == 3) {
                callback.authRes(IAuthCallback.AUTH_FAIL_NET_ERROR);
            } else {
                callback.authRes(IAuthCallback.AUTH_FAIL_OTHER);
            }
        }
    }

    public static AuthManager getInstance() {
        return instance;
    }

    /**
     * auth
     *
     * @param appId       参数appId
     * @param certificate 参数certificate
     * @param permissionList 权限列表
     * @param callback    参数callback
     * @param context     参数context
     */
    public void auth(final String appId, final String certificate, final List<String> permissionList,
                     final IAuthCallback callback, final Context context) {
        // 检查缓存
        if (memoryAuth(appId, certificate, permissionList)) {
            // A memory hit answers on the calling thread and queues no work.
            callback.authRes(IAuthCallback.AUTH_SUC);
            return;
        }
        ThreadPoolHelper.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                // The file cache is read on the pool thread. A null result or a failed check falls
                // through to the gateway, and a file hit is also copied into memory so later calls
                // stop at memoryAuth.
                AuthBean authCache = AuthManager.this.authCache.getValidCache(appId, context);
                // 有缓存结果，权限校验
                if (authCache != null && AuthUtils.checkH5App(certificate, permissionList, authCache)) {
                    FastLogUtils.iF("AuthManager", "auth success from cache");
                    callback.authRes(IAuthCallback.AUTH_SUC);
                    cacheMemoryAuthInfo(appId, authCache);
                } else {
                    FastLogUtils.iF("AuthManager", "auth from GW");
                    getAuthFromGw(appId, certificate, permissionList, callback, context);
                }
            }
        });
    }

    /**
     * 使用内存缓存进行鉴权
     *
     * @param appId       参数appId
     * @param certificate 参数certificate
     * @param permissionList 权限列表
     * @return boolean
     *
     */
    public boolean memoryAuth(final String appId, final String certificate,
                              final List<String> permissionList) {
        // This can also be called on its own, to check the cache without any file or network
        // access.
        synchronized (authCacheMap) {
            AuthBean authBean = authCacheMap.get(appId);
            return authBean != null && AuthUtils.checkH5App(certificate, permissionList, authBean);
        }
    }

    /**
     * IAuthCallback
     *
     */
    public interface IAuthCallback {
        /**
         * 0 鉴权成功
         */
        int AUTH_SUC = 0;

        /**
         * -1 鉴权失败
         */
        int AUTH_FAIL = -1;

        /**
         * -2 请求网关时无网
         */
        int AUTH_FAIL_NO_NET = -2;

        /**
         * -3 加解密失败、网络错误、联系不上网关
         */
        int AUTH_FAIL_NET_ERROR = -3;

        /**
         * -4 其他错误
         */
        int AUTH_FAIL_OTHER = -4;

        /**
         * 授权结果返回填充
         *
         * @param resultCode 参数resultCode
         */
        void authRes(int resultCode);
    }
}
