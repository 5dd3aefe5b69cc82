/*
 * Handles a successful request for the IAP purchase screen. A non-null result launches the screen
 * from the stored activity and then reports success to JS. A null result, or an exception thrown
 * inside this method, reports failure code 200 to JS and, when a BI adapter exists, a BI
 * exception.
 */
package com.huawei.fastapp.api.service.hmspay;

import com.huawei.fastapp.JumpConstants;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.iap.entity.StartIapActivityResult;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.common.Result;

/**
 *  拉起IAP支付页面请求成功后的回调。
 *
 */
public class IapSuccessHandler implements OnSuccessListener<StartIapActivityResult> {
    /**
     * Supplies the activity, JS callback, context and pay instance used here.
     */
    private final AuthStartIapCallback outer;

    /**
     * IapSuccessHandler
     *
     * @param outer outer class.
     */
    public IapSuccessHandler(AuthStartIapCallback outer) {
        this.outer = outer;
    }

    /**
     * onSuccess
     *
     * @param startIapActivityResult startIapActivityResult.
     */
    @Override
    public void onSuccess(StartIapActivityResult startIapActivityResult) {
        try {
            if (startIapActivityResult != null) {
                // Success is sent to JS only after the screen launch returns. It means the page
                // was opened, not that the payment went through.
                startIapActivityResult.startActivity(outer.activity);
                outer.callback.invoke(Result.builder().success());
            } else {
                // A successful task that carries no result is treated as a failure.
                FastLogUtils.eF("HwPay", "startIapActivity result is null");

                outer.callback.invoke(Result.builder().fail("startIapActivity result is null",
                        200));
                BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
                if (biNormAdapter != null) {
                    biNormAdapter.reportException(outer.context, JumpConstants.resolvePackageName(outer.pay.mQASDKInstance),
                            JumpConstants.getPagePath2(outer.pay.mQASDKInstance), "HwPay", "200", "startIapActivity result is null");
                }
            }
        } catch (Exception e) {
            // Also catches exceptions from the success branch's callback call. In that case the JS
            // callback is invoked a second time, with the failure.
            FastLogUtils.eF("startIapActivity Exception");

            outer.callback.invoke(Result.builder().fail("startIapActivity Exception",
                    200));
            BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
            if (biNormAdapter != null) {
                biNormAdapter.reportException(outer.context, JumpConstants.resolvePackageName(outer.pay.mQASDKInstance),
                        JumpConstants.getPagePath2(outer.pay.mQASDKInstance), "HwPay", "200", "startIapActivity fail cause Exception");
            }
        }
    }
}
