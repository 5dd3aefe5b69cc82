/*
 * Declares a callback that receives one boolean check result.
 */
package com.huawei.appgallery.agreement.api;

public interface IAgreementUserSignCallback {
    void onCheckResult(boolean result);
}
