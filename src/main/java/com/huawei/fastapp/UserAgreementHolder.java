/*
 * Only holds the callback type that reports whether the user agreed.
 */
package com.huawei.fastapp;

public class UserAgreementHolder {
    public interface AgreementCallback {
        /**
         * @param agree 如果为true表示用户同意了协议。
         */
        void agreeResult(boolean agree);
    }
}
