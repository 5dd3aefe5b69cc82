/*
 * Bridges script payment calls to AscfPaymentService as the service.payment module.
 * requestPayment() validates orderStr step by step and forwards a payload only when a whitelist
 * switch allows it. cashierPicker() forwards its arguments unchanged. Both translate the
 * asynchronous result the same way: a service failure passes its numeric code through, and a
 * non-"0" return code becomes REQUEST_PAYMENT_ERROR. Success yields a JSON object built from the
 * picker result.
 */
package com.huawei.ascf.api.hms;

import android.text.TextUtils;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.utils.AscfWhitelistUtils;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.framework.capability.hmsservices.AscfPaymentService;
import com.huawei.ascf.framework.capability.hmsservices.PickerResult;

import org.json.JSONObject;

/**
 * 华为支付模块
 *
 */
@Module(name = "service.payment")
public class PaymentModule extends BaseModule {
    /**
     * These keys name fields both read from the arguments and written to the success JSON.
     */
    public static final String CLIENT_TOKEN = "clientToken";
    public static final String SELECTED_PAYMENT_TYPE = "selectedPaymentType";
    public static final String PAYLOAD = "payload";

    /**
     * Whitelist key for the switch that lets the payload through; with the default 0 the payload
     * is dropped.
     */
    public static final String KEY_HARMONYOS_CASHIER_SWITCH = "f_h_c_s";
    public static final int DEFAULT_HARMONYOS_CASHIER_SWITCH = 0;

    /**
     * {@link BaseModule#BaseModule(String)}
     */
    public PaymentModule(String name) {
        super(name);
    }

    /**
     * 获取当前的支付模块provider信息
     *
     * @return provider的值，huawei：表示华为支付
     */
    @JSMethod(uiThread = false)
    public String getProvider() {
        return "huawei";
    }

    /**
     * 请求支付
     *
     * @param args:
     *              {
     *              "orderStr":"********",
     *              "payload": "************"
     *              }
     *              orderStr: 用于调起支付的完整数据。JOSN字符串。
     *              payload：  标示由支付方下发的json字符串。
     */
    @JSMethod(uiThread = false)
    public void requestPayment(JSONObject args, final ICallback callback) {
        // Validation order decides the error. A missing key is PARAMETER_ERROR, while a JSON null,
        // a non-string or an empty string each give REQUEST_PAYMENT_ERROR, with different texts.
        if (!args.has("orderStr")) {
            callback.onFail(ErrorCode.PARAMETER_ERROR.createApiError("orderStr is required."));
            return;
        }
        Object rawOrderStr = args.opt("orderStr");
        if (JsonUtil.isNull(rawOrderStr)) {
            callback.onFail(ErrorCode.REQUEST_PAYMENT_ERROR.createApiError("Pay failed."));
            return;
        }
        // A number such as 123 is not converted; only String values pass.
        if (!(rawOrderStr instanceof String)) {
            callback.onFail(ErrorCode.REQUEST_PAYMENT_ERROR.createApiError("Parameter error."));
            return;
        }
        String orderStr = (String) rawOrderStr;
        if (TextUtils.isEmpty(orderStr)) {
            callback.onFail(ErrorCode.REQUEST_PAYMENT_ERROR.createApiError("Parameter error."));
            return;
        }
        // The payload is read with a null default when the key is absent.
        String payload = JsonUtil.getObjectString(args, PAYLOAD, null);
        // 控制payload
        if (AscfWhitelistUtils.getWhitelistConfigInt(KEY_HARMONYOS_CASHIER_SWITCH,
                DEFAULT_HARMONYOS_CASHIER_SWITCH) == 0) {
            // Whenever the switch reads 0, the service receives a null payload whatever the caller
            // sent.
            payload = null;
        }
        AscfPaymentService.requestPayment(mAppInstance, getAppId(), orderStr, payload, result -> {
            if (!result.isSuccess()) {
                // Service-level failures keep their own numeric error code, sent as a string,
                // instead of being mapped to an ErrorCode.
                callback.onFail(String.valueOf(result.getErrorCode()), result.getErrorMsg());

            } else if (!TextUtils.equals("0", result.getReturnCode())) {
                // A call that completes with a return code other than "0" is a business failure
                // described by returnDesc.
                callback.onFail(ErrorCode.REQUEST_PAYMENT_ERROR.createApiError(result.getReturnDesc()));
            } else { //result for web
                JSONObject pickerResJsonObject = new JSONObject();
                PickerResult pickerRes = result.getPickerResult();
                // Without a picker result, success still answers with an empty JSON object.
                if (pickerRes != null) {
                    JsonUtil.set(pickerResJsonObject, SELECTED_PAYMENT_TYPE,
                            pickerRes.getSelectedPaymentType());
                    JsonUtil.set(pickerResJsonObject, CLIENT_TOKEN, pickerRes.getClientToken());
                    JsonUtil.set(pickerResJsonObject, PAYLOAD, pickerRes.getPayload());
                }
                callback.onSuccess(pickerResJsonObject);
            }
        });
    }

    /**
     * 拉取支付方式选择框
     */
    @JSMethod(uiThread = false)
    public void cashierPicker(JSONObject args, final ICallback callback) {
        // Arguments pass through unvalidated; result handling mirrors requestPayment except that
        // no payload is copied back.
        AscfPaymentService.cashierPicker(mAppInstance, getAppId(), args, result -> {
            if (!result.isSuccess()) {
                callback.onFail(String.valueOf(result.getErrorCode()),
                        result.getErrorMsg());

            } else if (!TextUtils.equals("0", result.getReturnCode())) {
                callback.onFail(ErrorCode.REQUEST_PAYMENT_ERROR.createApiError(result.getReturnDesc()));

            } else { //result for web
                JSONObject pickerResJsonObject = new JSONObject();
                PickerResult pickerRes = result.getPickerResult();
                if (pickerRes != null) {
                    JsonUtil.set(pickerResJsonObject, SELECTED_PAYMENT_TYPE, pickerRes.getSelectedPaymentType());
                    JsonUtil.set(pickerResJsonObject, CLIENT_TOKEN, pickerRes.getClientToken());
                }
                callback.onSuccess(pickerResJsonObject);
            }
        });
    }
}
