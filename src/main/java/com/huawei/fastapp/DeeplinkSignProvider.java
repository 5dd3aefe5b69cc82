/*
 * Fetches the details of one app for the united-put flow and hands them back as an AdInfo.
 * Constructing it queues a session preparation on a background executor. obtainUnitPutResults then
 * builds a startup request and sends it through ServerAgent to obtain a sign. Once the sign
 * arrives, it uses the sign to request the detail for detailId, copies the detail into an AdInfo
 * tagged with the hosting activity's channel package name, and passes it to the UnitedCallBack.
 * Failures along the way are only logged, so the callback may never be called.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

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

public class DeeplinkSignProvider implements UnitedPutMode {

    public static final String LOG_TAG = "DeeplinkMode";

    public String detailId;

    public Context context;

    /**
     * 7 * 24 = 168, passed to the startup request as its cache expiry.
     */
    public static final int CACHE_EXPIRE_HOURS = 7 * 24;

    /**
     * Construction has a side effect: the background preparation is queued before the constructor
     * returns, and nothing later waits for it.
     */
    public DeeplinkSignProvider(Context context, String detailId) {
        this.context = context;
        this.detailId = detailId;
        requestStartupData(context);
    }

    /**
     * 请求startup数据
     *
     * @param context context
     */
    public final void requestStartupData(final Context context) {
        // Runs on the shared executor, so the caller's thread is not blocked by
        // SessionUtils.prepare.
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                FastLogUtils.infoToFile(LOG_TAG, "requestStartUpData| begin to call requestData");
                SessionUtils.prepare(context);
            }
        });
    }

    /**
     * Sends one startup request whose response carries the sign. Run mode is 3 in trial mode and 2
     * otherwise. Any Throwable while building or sending is caught and logged, and callBack is
     * then never called.
     */
    public static void requestSign(Context context, final SignCallBack callBack) {
        try {

            StartupRequest startupRequest = createStartupRequest(null);
            int runMode =
                    TrialModeChecker2.isTrialMode(context) ? 3 : 2;
            startupRequest.setRunMode(runMode);
            // The three BI values are copied only when all of them are non-null. Otherwise the
            // request keeps the mcc and mnc set by createStartupRequest, which are blank outside
            // China.
            if ((AppContext.getInstance().getConfig().getBiSetting().getMcc() != null) && (AppContext.getInstance().
                    getConfig().getBiSetting().getMnc() != null) && (AppContext.getInstance().getConfig().getBiSetting().
                    getPhoneType() != null)) {
                startupRequest.setMcc_(AppContext.getInstance().getConfig().getBiSetting().getMcc());
                startupRequest.setMnc_(AppContext.getInstance().getConfig().getBiSetting().getMnc());
                startupRequest.setPhoneType_(AppContext.getInstance().getConfig().getBiSetting().getPhoneType());
            }
            // Replaces the REQUEST_NETWORK_REF_CACHE type chosen in createStartupRequest, so this
            // request asks for cached data first.
            startupRequest.setRequestType(RequestBean.RequestDataType.REQUEST_CACHE_FIRST);
            invokeSignRequest(startupRequest, callBack);
        } catch (Throwable e) {
            FastLogUtils.errorToFile(LOG_TAG, "get sign exception");
        }
    }

    public static void invokeSignRequest(BaseRequestBean startupRequest, final SignCallBack callBack) {
        IServerCallBack startupRequestCallBack = new IServerCallBack() {

            @Override
            public void prePostResult(RequestBean request, ResponseBean response) {

            }

            @Override
            public void notifyResult(RequestBean request, ResponseBean result) {
                // A non-zero response code or return code ends here with a log line, and callBack
                // is not told.
                if (result.getResponseCode() != 0 || result.getRtnCode_() != 0) {
                    FastLogUtils.errorToFile(LOG_TAG, "resCode = " + result.getResponseCode() + "; rtnCode = " + result
                            .getRtnCode_());
                    return;
                }
                // The sign is read only when both the request and the response have the startup
                // types.
                if (request instanceof StartupRequest) {
                    if (result instanceof StartupResponse) {
                        String sign = ((StartupResponse) result).getSign_();
                        callBack.onSignReceived(sign);
                    }
                }
            }

            @Override
            public int onProgressUpdate(int i, RequestBean requestBean, ResponseBean responseBean) {
                // Progress handling is left to ServerRequestHelper, whose return value is passed
                // straight back.
                return ServerRequestHelper.performRequest(this, i, requestBean, responseBean);
            }
        };
        ServerAgent.invokeServer(startupRequest, startupRequestCallBack);
    }

    /**
     * Fills the startup request fields shared by callers; requestSign still changes the request
     * type and BI fields afterwards. The default cache ID gets "28" appended, matching service
     * type 28.
     */
    public static StartupRequest createStartupRequest(String authorization) {
        StartupRequest req = StartupRequest.newInstance();
        req.setAuthorization(authorization);

        req.setRequestType(RequestBean.RequestDataType.REQUEST_NETWORK_REF_CACHE);
        req.setCacheExpiredTime(CACHE_EXPIRE_HOURS);
        req.setCacheID(req.getCacheID() + "28");
        req.setServiceType_(28);
        req.setBlockIfProtocolNotAgreed(false);
        req.setIsFirstLaunch_(0);
        req.setAccountZone_(FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        // Outside China the mcc and mnc are sent as empty strings unless requestSign later
        // overwrites them.
        if (!FastAppConfigHolder.INSTANCE.isChinaCountry()) {
            req.setMcc_("");
            req.setMnc_("");
        }
        req.setLocale_(TelephoneInformationManager.getDeviceModelTag());
        return req;
    }

    /**
     * 结果请求
     *
     * @param unitedCallBack 请求结果回调
     */
    @Override
    public void obtainUnitPutResults(UnitedCallBack unitedCallBack) {
        // A missing context, an empty detailId or a null callback each return after a warning,
        // before any request is made.
        if (context == null || TextUtils.isEmpty(detailId)) {
            FastLogUtils.warnToFile(LOG_TAG, " maybe obtainUnitPutResults params context or detailId is null");
            return;
        }
        if (unitedCallBack == null) {
            FastLogUtils.warnToFile(LOG_TAG, "obtainUnitPutResults unitedCallBack is null");
            return;
        }
        final UnitedPutHttpRequest request = new UnitedPutHttpRequest(context);
        // The lambda serves as the SignCallBack, so the detail request starts only after a sign
        // has been received.
        requestSign(context, sign -> obtainUnitPutResults(request, unitedCallBack, sign));
    }

    /**
     * Requests the detail for detailId with the given sign and maps a non-null result to AdInfo.
     * onFail and onHttpError only log, so the callback gets no result in those cases.
     */
    public final void obtainUnitPutResults(UnitedPutHttpRequest request, final UnitedCallBack unitedCallBack, String sign) {
        request.requestDetail(detailId, sign, new BaseHttpRequest.ResultCallback2<AppDetailInfo3>() {
            @Override
            public void onSuccess(AppDetailInfo3 result) {
                if (result == null) {
                    FastLogUtils.warnToFile(LOG_TAG, " obtainUnitPutResults result is null");
                    return;
                }
                AdInfo adInfo = new AdInfo();
                adInfo.setIcoUri(result.getIcoUri());
                adInfo.setDetailId(result.getDetailId());
                adInfo.setDescription(result.getDescription());
                adInfo.setPackageName(result.getPackageName());
                adInfo.setName(result.getName());
                adInfo.setHasAppDetailInfo(result.isHasAppDetailInfo());
                adInfo.setShowType(result.getShowType());
                // The channel comes from this provider's context, not from the response.
                adInfo.setChannelPackageName(DeeplinkSignProvider.this.getChannelPackageName());
                unitedCallBack.onResult(adInfo);
            }

            @Override
            public void onFail(int errorCode, String reason) {
                FastLogUtils.warnToFile(LOG_TAG, " onFail errorCode: " + errorCode + "reason :" + reason);
            }

            @Override
            public void onHttpError(int errorCode, @Nullable Throwable throwable) {
                FastLogUtils.warnToFile(LOG_TAG,
                        " onFail obtainUnitPutResults getSign onHttpError code" + errorCode);
            }
        });
    }

    /**
     * 获取渠道包名
     *
     * @return channelPackageName
     */
    public final String getChannelPackageName() {
        // Falls back to an empty string when context is null or is not a BaseLoaderActivity; both
        // cases log a warning.
        String channelPackageName = "";
        if (context == null) {
            FastLogUtils.warnToFile(LOG_TAG, "getChannelPackageName context is null");
            return channelPackageName;
        }
        if (context instanceof BaseLoaderActivity) {
            channelPackageName = ((BaseLoaderActivity) context).pageSession.getPackageName();
        } else {
            FastLogUtils.warnToFile(LOG_TAG, "getChannelPackageName context is not instanceof BaseLoaderActivity");
        }
        return channelPackageName;
    }

    /**
     * Single-method interface, so requestSign callers can pass a lambda, as obtainUnitPutResults
     * does.
     */
    public interface SignCallBack {
        void onSignReceived(String sign);
    }

}
