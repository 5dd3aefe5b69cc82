/*
 * Fetches a store sign value from a startup server request and uses it either to answer a
 * JavaScript caller or to load detail data for a deeplink component. requestSign builds a
 * StartupRequest through buildStartupRequest, adjusts it, and hands it to invokeSignRequest, whose
 * server callback passes the sign on only when both response codes are zero. An instance keeps the
 * context and detailId, and its constructor starts SessionUtils.prepare on an executor.
 * obtainUnitPutResults chains the sign into requestUnitedResult, which turns the detail response
 * into an AdInfo for the caller's callback. Any failure along the chain is logged, and the
 * callback is not invoked.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;

import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupRequest;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.app.united.UnitedPutHttpRequest;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.ipcapi.AgreementStateManager;

public class DeeplinkSign implements UnitedPutMode {
    public static final String TAG = "DeeplinkMode";
    /**
     * Cache lifetime handed to setCacheExpiredTime; as hours, 168 is seven days.
     */
    public static final int CACHE_HOURS = 168;
    /**
     * Both fields are checked in obtainUnitPutResults. detailId is sent with the sign in
     * requestUnitedResult, and context decides the channel package name.
     */
    public Context context;
    public String detailId;

    /**
     * deeplink 拉起获取 sign 值
     *
     * @param context   context
     * @param detailId  组件id
     */
    public DeeplinkSign(Context context, String detailId) {
        // requestStartupData runs SessionUtils.prepare through ExecutorManager's executor rather
        // than inline in this constructor.
        this.context = context;
        this.detailId = detailId;
        // 初始化StartupRequestData请求
        requestStartupData(context);
    }

    /**
     * Receives the sign taken from a successful StartupResponse. invokeSignRequest calls it only
     * on success, so implementers get no failure signal.
     */
    public interface SignCallback {
        /**
         * callBack
         *
         * @param sign  sign
         */
        void onSignReceived(String sign);
    }

    /**
     * Starts from buildStartupRequest's defaults with no authorization, then overrides them. Run
     * mode becomes 3 in trial mode and 2 otherwise, and REQUEST_CACHE_FIRST replaces
     * REQUEST_NETWORK_REF_CACHE.
     */
    public static void requestSign(Context context, final SignCallback callBack) {
        try {
            StartupRequest startupRequest = buildStartupRequest(null);
            startupRequest.setRunMode(TrialModeChecker2.isTrialMode(context) ? 3 : 2);
            // The BI MCC, MNC and phone type are copied only when all three are non-null. When
            // they are, they replace the empty MCC and MNC that buildStartupRequest sets outside
            // China.
            if (FastAppEnvironment.getInstance().getConfig().getBiSetting().getMcc() != null
                    && FastAppEnvironment.getInstance().getConfig().getBiSetting().getMnc() != null
                    && FastAppEnvironment.getInstance().getConfig().getBiSetting().getPhoneType() != null) {
                startupRequest.setMcc_(FastAppEnvironment.getInstance().getConfig().getBiSetting().getMcc());
                startupRequest.setMnc_(FastAppEnvironment.getInstance().getConfig().getBiSetting().getMnc());
                startupRequest.setPhoneType_(FastAppEnvironment.getInstance().getConfig().getBiSetting().getPhoneType());
            }
            startupRequest.setRequestType(RequestBean.RequestDataType.REQUEST_CACHE_FIRST);
            invokeSignRequest(startupRequest, callBack);
        } catch (Throwable e) {
            // Any Throwable while building or sending is only logged, so callBack is not called
            // and the caller gets no sign.
            FastLogUtils.eF(TAG, "get sign exception");
        }
    }

    /**
     * Answers an app's AG sign request (ModuleLoader.invokeCallback, CommonAdapterCallback.invokeJsCallback)
     * with the store's startup sign, as {"AGSign": sign}. No answer comes when the startup request fails.
     */
    public static void requestAgSign(Context context, final JSCallback callback) {
        requestSign(context, sign -> {
            JSONObject result = new JSONObject();
            result.put("AGSign", sign);
            callback.invoke(Result.builder().success(result));
        });
    }

    public static void invokeSignRequest(BaseRequestBean requestBean, final SignCallback callBack) {
        ServerAgent.invokeServer(requestBean, new IServerCallBack() {
            @Override
            public void notifyResult(RequestBean request, ResponseBean response) {
                // Both the transport code and the server return code must be zero. Any other
                // combination is logged with both values, and the callback is skipped.
                if (response.getResponseCode() == 0 && response.getRtnCode_() == 0) {
                    // A successful response that is not a StartupRequest/StartupResponse pair is
                    // dropped without logging, so callBack only receives a sign from
                    // StartupResponse.getSign_().
                    if (request instanceof StartupRequest && response instanceof StartupResponse) {
                        StartupResponse startupResponse = (StartupResponse) response;
                        String sign = startupResponse.getSign_();
                        callBack.onSignReceived(sign);
                    }
                } else {
                    FastLogUtils.eF(TAG, "resCode = " + response.getResponseCode() + "; rtnCode = "
                            + response.getRtnCode_());
                }
            }

            @Override
            public int onProgressUpdate(int progress, RequestBean requestBean,
                                        ResponseBean responseBean) {
                // Progress handling is delegated to ServerRequestHelper.performRequest, which
                // receives this callback instance along with the request and response.
                return ServerRequestHelper.performRequest(this,
                        progress, requestBean, responseBean);
            }

            // No work is done before the result is posted; all handling is in notifyResult.
            @Override
            public void prePostResult(RequestBean requestBean,
                                      ResponseBean responseBean) {
            }
        });
    }

    /**
     * Shared defaults for the sign request: caller-supplied authorization (requestSign passes
     * null), network-refresh cache mode, a 168-hour cache, service type 28 and a non-first launch.
     */
    public static StartupRequest buildStartupRequest(String authorization) {
        StartupRequest startupRequest = StartupRequest.newInstance();
        startupRequest.setAuthorization(authorization);
        startupRequest.setRequestType(RequestBean.RequestDataType.REQUEST_NETWORK_REF_CACHE);
        startupRequest.setCacheExpiredTime(CACHE_HOURS);
        // The suffix "28" is appended to the request's default cache ID, so the cache key carries
        // the same value as the service type set on the next line.
        startupRequest.setCacheID(startupRequest.getCacheID() + "28");
        startupRequest.setServiceType_(28);
        startupRequest.setBlockIfProtocolNotAgreed(false);
        startupRequest.setIsFirstLaunch_(0);
        startupRequest.setAccountZone_(HomeCountryUtils.getAccountZone());
        // MCC and MNC are blanked outside China.
        if (!AgreementStateManager.getInstance().isServiceCountryChina()) {
            startupRequest.setMcc_("");
            startupRequest.setMnc_("");
        }
        startupRequest.setLocale_(LocaleUtils.getLocale());
        return startupRequest;
    }

    @Override
    public void obtainUnitPutResults(UnitedCallBack unitedCallBack) {
        // Both guards return without calling unitedCallBack, so a missing context, empty detailId
        // or null callback yields no result at all.
        if (context == null || TextUtils.isEmpty(detailId)) {
            FastLogUtils.wF(TAG, " maybe obtainUnitPutResults params context or detailId is null");
            return;
        }
        if (unitedCallBack == null) {
            FastLogUtils.wF(TAG, "obtainUnitPutResults unitedCallBack is null");
            return;
        }

        // The HTTP request object is created before the sign arrives and captured by the lambda.
        // The lambda forwards the sign to requestUnitedResult once requestSign succeeds.
        UnitedPutHttpRequest httpRequest = new UnitedPutHttpRequest(context);
        requestSign(context, sign -> requestUnitedResult(httpRequest, unitedCallBack, sign));
    }

    /**
     * get channel packagename
     *
     * @return channel packagename
     */
    public final String getChannelPackageName() {
        // Returns an empty string when context is null or is not a BaseLoaderActivity. Otherwise
        // it returns the package name from that activity's pageSession.
        String channelPackageName = "";
        if (context == null) {
            FastLogUtils.wF(TAG, "getChannelPackageName context is null");
            return channelPackageName;
        }
        if (context instanceof BaseLoaderActivity) {
            channelPackageName = ((BaseLoaderActivity) context).pageSession.getPackageName();
        } else {
            FastLogUtils.wF(TAG, "getChannelPackageName context is not instanceof BaseLoaderActivity");
        }
        return channelPackageName;
    }

    /**
     * Static form of getChannelPackageName, called from the anonymous callback in
     * requestUnitedResult with DeeplinkSign.this.
     */
    public static String channelPackageOf(DeeplinkSign deeplinkSign) {
        return deeplinkSign.getChannelPackageName();
    }

    /**
     * Schedules SessionUtils.prepare on the shared executor; the constructor calls this so
     * preparation starts as soon as an instance exists.
     */
    public final void requestStartupData(Context context) {
        ExecutorManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                FastLogUtils.iF(TAG, "requestStartUpData| begin to call requestData");
                SessionUtils.prepare(context);
            }
        });
    }

    public final void requestUnitedResult(UnitedPutHttpRequest httpRequest, UnitedCallBack unitedCallBack,
            String sign) {
        // The detailId field and the sign are sent together; only onSuccess with a non-null result
        // reaches unitedCallBack.
        httpRequest.requestDetail(detailId, sign, new BaseHttpRequest.ResultCallback2<AppDetailInfo3>() {
            @Override
            public void onSuccess(AppDetailInfo3 result) {
                if (result == null) {
                    FastLogUtils.wF(TAG, " obtainUnitPutResults result is null");
                    return;
                }
                // Copies the display fields of the detail response into a new AdInfo and adds the
                // channel package name, which comes from context rather than from the server.
                AdInfo unitedResult = new AdInfo();
                unitedResult.setIcoUri(result.getIcoUri());
                unitedResult.setDetailId(result.getDetailId());
                unitedResult.setDescription(result.getDescription());
                unitedResult.setPackageName(result.getPackageName());
                unitedResult.setName(result.getName());
                unitedResult.setHasAppDetailInfo(result.isHasAppDetailInfo());
                unitedResult.setShowType(result.getShowType());
                unitedResult.setChannelPackageName(channelPackageOf(DeeplinkSign.this));
                unitedCallBack.onResult(unitedResult);
            }

            @Override
            public void onFail(int code, String reason) {
                // Failures here and in onHttpError are only logged; unitedCallBack is not told, so
                // callers get no call back on failure.
                FastLogUtils.wF(TAG, " onFail errorCode: " + code + "reason :" + reason);
            }

            @Override
            public void onHttpError(int responseCode, @Nullable Throwable error) {
                FastLogUtils.wF(TAG, " onFail obtainUnitPutResults getSign onHttpError code" + responseCode);
            }
        });
    }
}
