package com.huawei.ascf.framework.capability.hmsservices;

import com.huawei.ascf.common.proguard.KeepNotProguard;

/**
 * The reply of the payment service: its return code and message, the pay type chosen and the
 * cashier picker's result.
 */
@KeepNotProguard
public class PaymentResult extends BaseServiceResult {
    private String returnCode;

    private String returnMsg;

    private int selectPayType;

    private PickerResult pickerResult;

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    /**
     * The message that came with the return code.
     */
    public String getReturnDesc() {
        return returnMsg;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }

    public void setSelectPayType(int selectPayType) {
        this.selectPayType = selectPayType;
    }

    public PickerResult getPickerResult() {
        return pickerResult;
    }

    public void setPickerResult(PickerResult pickerResult) {
        this.pickerResult = pickerResult;
    }
}
