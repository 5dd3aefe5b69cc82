package com.huawei.appgallery.foundation.account.constant;

/**
 * Account related constants.
 *
 */
public abstract class AccountConstant {

    /**
     * Method names used by the HwID reporter.
     */
    public interface HwIdReporter {
        /**
         * Method names passed to the HwID reporter; keep them identical to the names the reporter
         * expects.
         */
        String METHOD_INITIAL = "initial";
        String METHOD_GET_PHONE_EMAIL = "getVerifiedPhoneOrEmail";
    }

    public static final String KEY_SIGN = "signin";

    public static final int LOGIN_CHANNEL_HISPACE = 4000000;

    public static final int REQCLIENTTYPE_HISPACE = 8;

}
