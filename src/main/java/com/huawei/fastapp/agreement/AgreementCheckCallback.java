/*
 * Callback that receives the yes-or-no result of an agreement sign-state check.
 */
package com.huawei.fastapp.agreement;

public interface AgreementCheckCallback {
    void onResult(boolean isAgree);
}
