/*
 * Runs a gift claim from start to finish. requestClaimGift checks the service country, builds the
 * body through the overridable buildClaimGiftRequest, fetches an authorization value
 * asynchronously, then turns the body into JSON with Gson and sends it with the inherited async
 * method. parseResponseBody reads the JSON reply with fastjson. It reports success with the raw
 * body when rtnCode is 0, and otherwise reports failure with negative error codes. Early failures
 * reach the caller's callback through cb, and requestClaimGift returns true on every path.
 */
package com.huawei.quickgame.aop;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.fastapp.GesParamsManager;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.quickapp.ipcapi.AgreementStateManager;
import com.huawei.quickgame.ges.BaseHttpRequest;
import com.huawei.quickgame.gift.bean.ClaimGiftRequest;
import com.huawei.quickgame.quickmodule.utils.DeviceInfoUtil;

/**
 * aop request template class, which can build request and send the request.
 *
 */
public class BaseAOPRequest extends
    AbstractAopRequest<String> {
    /**
     * In parseResponseBody, the first onFail argument is always errorCodeGeneral, and the second
     * names the cause, which is the general, null-body or rtnCode code.
     */
    private static final String logTag = "BaseAOPRequest";
    private static final int errorCodeGeneral = -1;
    private static final int errorCodeNullBody = -2;
    private static final int errorCodeRtnCode = -3;
    /**
     * This code is also used for authorization failures, reported through notifyAuthFail.
     */
    private static final int errorCodeParams = -4;

    public BaseAOPRequest(Context context) {
        super(context);
    }

    @Override
    public String getMethod() {
        return "baseAop";
    }

    /**
     * Each notify helper only calls onFail; callers check the listener for null first and post the
     * call through cb.
     */
    private static void notifyServiceUnavailable(BaseHttpRequest.RequestCallback<String> gesResultListener) {
        gesResultListener.onFail(errorCodeGeneral, "service not available on this country.");
    }

    private static void notifyParamsNull(BaseHttpRequest.RequestCallback<String> gesResultListener) {
        gesResultListener.onFail(errorCodeParams, "getGesParams is null.");
    }

    private static void notifyAuthFail(BaseHttpRequest.RequestCallback<String> gesResultListener, String reason) {
        gesResultListener.onFail(errorCodeParams, "getAuthorization onFail " + reason);
    }

    /**
     * buildClaimGiftRequest.
     *
     * @param skuId skuId
     * @param campaignId campaignId
     * @param uniqueId uniqueId
     * @return  ClaimGiftRequest
     */
    @NonNull
    protected ClaimGiftRequest buildClaimGiftRequest(String skuId, @Nullable String campaignId,
        HwDeviceIdEx.UniqueId uniqueId) {
        // The base version ignores its arguments and returns an empty body; subclasses override it
        // to fill the fields.
        return new ClaimGiftRequest();
    }

    /**
     * requestClaimGift
     *
     * @param skuId skuId
     * @param resultListener resultListener
     * @param campaignId campaignId
     * @return boolean
     */
    public boolean requestClaimGift(String skuId, BaseHttpRequest.RequestCallback<String> resultListener,
        @Nullable String campaignId) {
        // The country check runs first, so outside China no body is built and no authorization is
        // fetched.
        if (!AgreementStateManager.getInstance().isServiceCountryChina()) {
            FastLogUtils.wF(logTag, "service not available on this country.");
            // service not available on this country.
            if (resultListener != null) {
                cb(() -> notifyServiceUnavailable(resultListener));
            }
            // True is returned even on this failure; the outcome reaches the caller only through
            // the callback, and a null listener gets no report at all.
            return true;
        }
        // The body is built before the params check, using the unique device id taken from the
        // application context.
        final ClaimGiftRequest request = buildClaimGiftRequest(skuId, campaignId, DeviceInfoUtil.getUniqueId(mContext.getApplicationContext()));
        // Without GES params no authorization can be fetched, so the request stops here.
        if (GesParamsManager.getInstance().getGesParams() == null) {
            FastLogUtils.wF(logTag, "data detail request have null params");
            if (resultListener != null) {
                cb(()->notifyParamsNull(resultListener));
            }
            return true;
        }
        // Authorization arrives asynchronously, and the body is completed and sent only inside
        // onSuccess, which can be after this method has already returned true.
        GesParamsManager.getInstance().getGesParams().getAuthorization(mContext,
            new BaseHttpRequest.SimpleRequestCallback<String>() {
                @Override
                public void onSuccess(String authorization) {
                    // The authorization is set on the body just before it becomes JSON, so it is
                    // part of the text that is sent.
                    request.setAuthorization(authorization);
                    Gson gson = new Gson();
                    try {
                        FastLogUtils.iF(logTag, "GiftRequest start");
                        // Hands the JSON string and the caller's listener to the inherited async
                        // sender, whose reply ends up in parseResponseBody.
                        BaseAOPRequest.this.async(gson.toJson(request), resultListener);
                    } catch (Exception ex) {
                        FastLogUtils.eF(logTag, "tojson Exception: " + ex.getMessage());
                    }
                }

                @Override
                public void onFail(int errCode, String reason) {
                    // An authorization failure is reported with errorCodeParams and the reason
                    // text; for example, a reason of "timeout" yields "getAuthorization onFail
                    // timeout".
                    final BaseHttpRequest.RequestCallback<String> listener = resultListener;
                    if (listener != null) {
                        BaseAOPRequest.this.cb(()->notifyAuthFail(listener, reason));
                    }
                    FastLogUtils.wF(logTag, "getAuthorization onFail reason = " + reason);
                }
            });
        return true;
    }

    @Override
    public void parseResponseBody(Response<ResponseBody> response) {
        // 终端默认result值为String类型
        if (response == null) {
            FastLogUtils.eF(logTag, "response null");
            onFail(errorCodeGeneral, errorCodeGeneral, "responseNull");
            return;
        }
        try {
            // The body is read as text and expected to be a JSON object with an integer rtnCode
            // field and an optional rtnDesc.
            String responseBody = string(response.getBody());

            final JSONObject jsonObject = JSON.parseObject(responseBody);
            // A body that parses to no object is reported as errorCodeNullBody.
            if (jsonObject == null) {
                onFail(errorCodeGeneral, errorCodeNullBody, "responseBodyNull");
            } else {
                // getIntValue returns 0 when rtnCode is missing, so a reply without rtnCode counts
                // as success. For example, {"rtnCode":0} calls onSuccess with the whole body,
                // while {"rtnCode":5,"rtnDesc":"x"} is logged and ends in onFail(-1, -3, ...).
                int rtnCode = jsonObject.getIntValue("rtnCode");
                if (rtnCode == 0) {
                    onSuccess(responseBody);
                } else {
                    FastLogUtils.eF(logTag,
                        "aop accept gift fail rtcCode: " + rtnCode + ", rtnDesc: " +
                            jsonObject.getString("rtnDesc"));
                    onFail(errorCodeGeneral, errorCodeRtnCode, "responseRtnCodeError");
                }
            }
        } catch (Exception ex) {
            // Any exception while reading or parsing, such as malformed JSON, ends in onFail with
            // the general code in both code positions.
            FastLogUtils.eF(logTag, "aop accept gift meet Exception: " + ex.getMessage());
            onFail(errorCodeGeneral, errorCodeGeneral, "responseException");
        }
    }
}
