/*
 * Maps server payment error codes to user-facing Chinese tips, falling back to the server's own
 * message for any code it does not know.
 */
package com.baidu.poly.constant;

public class PolyNetMessage {

    public interface PayErrorCode {

        /**
         * 签名错误
         */
        int RSA_SIGN_ERROR = 121001;

        /**
         * 签名错误提示语
         */
        String RSA_SIGN_ERROR_TIP = "RSA公钥格式或签名不正确";

        /**
         * 签名错误
         */
        int RSA_SIGN_FORM_ERROR = 121002;

        /**
         * 订单重复
         */
        int ORDER_REPEAT = 125314;

        /**
         * 订单重复提示语
         */
        String ORDER_REPEAT_TIP = "订单重复，请重新生成订单参数";

    }

    /**
     * Both signature error codes share the same RSA tip; for example getMsg(125314, "x") returns
     * ORDER_REPEAT_TIP, while getMsg(0, "x") hands back "x" unchanged, including a null msg.
     */
    public static String getMsg(int errCode, String msg) {
        switch (errCode) {
            case PayErrorCode.RSA_SIGN_ERROR:
                msg = PayErrorCode.RSA_SIGN_ERROR_TIP;
                break;
            case PayErrorCode.RSA_SIGN_FORM_ERROR:
                msg = PayErrorCode.RSA_SIGN_ERROR_TIP;
                break;
            case PayErrorCode.ORDER_REPEAT:
                msg = PayErrorCode.ORDER_REPEAT_TIP;
                break;
            default:
                break;
        }

        return msg;
    }
}
