// Stand-in for the Baidu cashier's payment callback (outside code: payment service).
package com.baidu.payment.callback;

public interface PayCallback {
    void onPayResult(int statusCode, String result);
}
