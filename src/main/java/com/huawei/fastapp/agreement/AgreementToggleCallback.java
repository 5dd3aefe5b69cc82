/*
 * Callback that carries the agreed or not-agreed state after a sign-state toggle.
 */
package com.huawei.fastapp.agreement;

/**
 * 签署状态回调
 */
public interface AgreementToggleCallback {
    void onToggle(boolean isAgree);
}
