/*
 * Hands out one SwanAppPaymentService per process, created lazily on the first getInstance call.
 */
package com.huawei.fastapp;

public class PaymentHolder {
    private static volatile SwanAppPaymentService instance;

    public static synchronized SwanAppPaymentService getInstance() {
        if (instance == null) {
            instance = new SwanAppPaymentService();
        }
        return instance;
    }
}
