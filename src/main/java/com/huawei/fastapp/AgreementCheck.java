/*
 * Reports every agreement as not accepted; the parameter is ignored and the result is always
 * false.
 */
package com.huawei.fastapp;

import com.huawei.quickapp.ipcapi.hooks.IAgreementParamBase;

public final class AgreementCheck {
    public static boolean isAgreementAccepted(IAgreementParamBase param) {
        return false;
    }
}
