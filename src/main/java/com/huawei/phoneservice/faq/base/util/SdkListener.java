package com.huawei.phoneservice.faq.base.util;

/**
 * The host's callbacks from the FAQ/feedback SDK.
 */
public interface SdkListener {
    /**
     * An error the host may handle itself; true means it did.
     */
    boolean haveSdkErr(String code);

    void onSdkErr(String code, String msg);

    /**
     * @param result the init call's outcome
     * @param code {@link SdkInitResult#getResultCode()}: 0 done, -1 in progress
     * @param msg a readable note
     */
    void onSdkInit(int result, int code, String msg);
}
