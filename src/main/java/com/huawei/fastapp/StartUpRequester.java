/*
 * Builds one startup request for the app list, sends it through ServerAgent, and passes the server
 * response to the callback given at construction. Each public entry point fixes the authorization
 * first: null when logged out, or one derived from the current account session. It then moves to
 * the shared request executor, prepares the session there, and calls requestStartUpData.
 * requestStartUpData checks trial mode at that moment. In trial mode it builds a
 * REQUEST_NETWORK_REF_CACHE request with no authorization; otherwise it builds a REQUEST_NETWORK
 * request that carries the authorization, the device model tag and the common store parameters.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupRequest;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.fastapp.app.recommend.request.PersonalStartupRequest;
import com.huawei.fastapp.utils.FastLogUtils;

public class StartUpRequester {

    private static final String TAG = "StartUpRequest";

    /**
     * Set once in the constructor and read later on the request executor thread.
     */
    private Context context;

    private StartUpCallback callback;

    /**
     * 秒开请求
     */
    public StartUpRequester(Context context, StartUpCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Used only outside trial mode, so the run mode here is always 2; authorization may be null
     * when the user is not logged in.
     */
    private StartupRequest buildPersonalRequest(String authorization) {
        PersonalStartupRequest req = PersonalStartupRequest.create2();
        req.setAuthorization(authorization);
        req.setRequestType(RequestBean.RequestDataType.REQUEST_NETWORK);
        // 设置个性化信息缓存时间为7*24小时；
        req.setCacheExpiredTime(168);
        // Appending this suffix to the default cache ID keeps this request's cache entry apart
        // from buildCachedRequest's, which appends only "28".
        req.setCacheID(req.getCacheID() + "28oldProductEngine15.0.1.303");
        FastLogUtils.iF(TAG, "startup cacheID:" + req.getCacheID());
        // 设置服务类型
        req.setServiceType_(28);
        // 协议未同意也做请求
        req.setBlockIfProtocolNotAgreed(false);
        req.setIsFirstLaunch_(1);
        // 国家信息
        req.setAccountZone_(FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        // 非中国国家码时，mcc和mnc置空
        if (!FastAppConfigHolder.INSTANCE.isChinaCountry()) {
            req.setMcc_("");
            req.setMnc_("");
        }
        // 设置机型
        req.setLocale_(TelephoneInformationManager.getDeviceModelTag());
        // 设置启动方式
        req.setRunMode(2);

        // Common store parameters are filled from the application context, not from the context
        // passed in; personal settings and the recommend switch are applied after them.
        StoreRequestCommonUtil.addCommonParams(req, context.getApplicationContext());
        PersonalRecommendUtils.applyPersonalSettingToStartup(context, req);
        // 设置个性化推荐开关
        PersonalRecommendUtils.applyRecommendSwitch(req);
        return req;
    }

    /**
     * Compared with buildPersonalRequest, this sets no authorization, first-launch flag, device
     * model tag or common store parameters.
     */
    private StartupRequest buildCachedRequest() {
        final PersonalStartupRequest req = PersonalStartupRequest.create2();
        req.setRequestType(RequestBean.RequestDataType.REQUEST_NETWORK_REF_CACHE);
        // 设置个性化信息缓存时间为7*24小时
        req.setCacheExpiredTime(168);
        req.setCacheID(req.getCacheID() + "28");
        req.setServiceType_(28);
        // 协议未同意也做请求
        req.setBlockIfProtocolNotAgreed(false);
        req.setAccountZone_(FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        // 设置启动方式
        req.setRunMode(RunModeManager2.getInstance().isTrialMode(context) ? 3 : 2);
        // 非中国国家码时，mcc和mnc置空
        if (!FastAppConfigHolder.INSTANCE.isChinaCountry()) {
            req.setMcc_("");
            req.setMnc_("");
        }
        PersonalRecommendUtils.applyPersonalSettingToStartup(context, req);
        // 设置个性化推荐开关
        PersonalRecommendUtils.applyRecommendSwitch(req);
        return req;
    }

    /**
     * 请求秒开接口获取应用列表数据
     *
     * @param authorization 鉴权信息。用户未登录,传入为null
     */
    private void requestStartUpData(String authorization) {
        FastLogUtils.iF(TAG, "requestStartUpData");
        StartupRequest req;
        // Trial mode is read on the executor thread when the request runs, not when the public
        // method was called.
        if (RunModeManager2.getInstance().isTrialMode(context)) {
            req = buildCachedRequest();
        } else {
            req = buildPersonalRequest(authorization);
        }

        // Only notifyResult reaches the callback; prePostResult is ignored.
        ServerAgent.invokeServerForList(req, new IServerCallBack() {
            @Override
            public void notifyResult(RequestBean request, ResponseBean responseBean) {
                callback.onResult(request, responseBean);
            }

            @Override
            public void prePostResult(RequestBean request, ResponseBean responseBean) {
            }

            @Override
            public int onProgressUpdate(int responseCode, RequestBean request, ResponseBean responseBean) {
                // Progress handling is delegated to ServerRequestHelper, which gets this callback
                // instance, and its return value goes back to the agent.
                return ServerRequestHelper.performRequest(this, responseCode, request, responseBean);
            }
        });
    }

    /**
     * 未登录状态请求
     */
    public void requestWithoutAuthorization() {
        ExecutorHolder.getRequestExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The session is prepared on the executor thread before the request is built.
                SessionUtils.prepare(context);
                requestStartUpData(null);
            }
        });
    }

    /**
     * 已登陆状态携带session请求
     */
    public void requestWithSession() {
        // The session ID is copied from AccountInfo2 into UserSession so that obtainAuthorization
        // uses the current account. This runs on the caller's thread, and the resulting string is
        // captured for the executor.
        UserSession userSession = UserSession.getInstance();
        AccountInfo2 userInfo = AccountInfo2.getInstance();
        String sessionId = userInfo.getSessionId();
        userSession.setSessionId(sessionId);
        String authorization = userSession.obtainAuthorization();
        ExecutorHolder.getRequestExecutor().execute(new Runnable() {
            @Override
            public void run() {
                SessionUtils.prepare(context);
                requestStartUpData(authorization);
            }
        });
    }

    /**
     * 秒开接口响应监听
     */
    public interface StartUpCallback {
        /**
         * 请求结果
         *
         * @param requestBean  请求体
         * @param responseBean 响应体
         */
        void onResult(RequestBean requestBean, ResponseBean responseBean);
    }
}
