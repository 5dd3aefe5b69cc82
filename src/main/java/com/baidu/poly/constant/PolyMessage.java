/*
 * Holds fixed English message strings for payment logging, with a nested group for the outcomes of
 * signing an agreement: user cancel, timeout, success via Alipay or server, server errors and
 * missing parameters.
 */
package com.baidu.poly.constant;

/**
 * Poly日志相关常量文字
 */

public interface PolyMessage {
    String PAY_AUTH_FAIL = "pay auth fail";

    interface SignMessage {

        String SIGN_USER_CANCEL = "user cancel";
        String SIGN_FAIL_OVER_TIME = " sign fail over time";
        String SIGN_SUCCESS_ALI = "  sign success ali";
        String SIGN_SUCCESS_SERVER = "  sign success server";
        String SIGN_SERVER_APPLY_SING_ERROR = "server apply sign error";
        String SIGN_SERVER_PARAMS_LESS = "server param less ";
        String SIGN_ALI_PAY_NOT_RESULT = "ali pay not result";
        String SING_CHANNEL_AUTH_NULL = "channel auth == null";

    }

}
