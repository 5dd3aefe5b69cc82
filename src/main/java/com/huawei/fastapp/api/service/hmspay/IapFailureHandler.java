/*
 * Handles a failed request for the IAP purchase screen. The JS callback always gets a failure
 * built from the exception. IAP API exceptions are then recorded as a pay event with their status
 * code and message; any other exception is reported through the BI adapter, when one exists, with
 * code "200".
 */
package com.huawei.fastapp.api.service.hmspay;

import com.huawei.fastapp.JumpConstants;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.PayUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.quickapp.framework.QASDKManager;

/**
 *  拉起IAP支付页面失败时的回调
 *
 */
public class IapFailureHandler implements OnFailureListener {
    /**
     * The callback that started the request; it supplies the JS callback, context and pay
     * instance.
     */
    private final AuthStartIapCallback outer;

    /**
     * IapFailureHandler
     *
     * @param outer outer class
     */
    public IapFailureHandler(AuthStartIapCallback outer) {
        this.outer = outer;
    }

    /**
     * onFailure
     *
     * @param exception exception.
     */
    @Override
    public void onFailure(Exception exception) {
        FastLogUtils.eF("HwPay", "startIapActivity fail");

        // Runs before the type check, so the JS side is told of every failure, whatever its kind.
        PayUtils.invokeFailCallback(outer.callback, exception);

        if (exception instanceof IapApiException) {
            // The status carries the IAP service's own code and message for the pay event.
            Status status = ((IapApiException) exception).getStatus();
            PayUtils.reportPayEvent(outer.pay.mQASDKInstance, status.getStatusCode(), status.getErrorString());
        } else {
            // Other exceptions have no status, so only a generic BI exception is reported, and
            // only when an adapter is present.
            BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
            if (biNormAdapter != null) {
                biNormAdapter.reportException(outer.context, JumpConstants.resolvePackageName(outer.pay.mQASDKInstance),
                        JumpConstants.getPagePath2(outer.pay.mQASDKInstance), "HwPay", "200", "startIapActivity fail");
            }
        }
    }
}
