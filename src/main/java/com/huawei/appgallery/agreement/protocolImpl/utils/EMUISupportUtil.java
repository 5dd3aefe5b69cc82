/*
 * Holds EMUI version codes and passes the EMUI version query on to AgreementInfoManager's helper;
 * other utilities compare the result with EMUI9_0 (17).
 */
package com.huawei.appgallery.agreement.protocolImpl.utils;

import com.huawei.appgallery.agreement.impl.AgreementInfoManager;

public final class EMUISupportUtil {
    public static final int EMUI9_0 = 17;

    public static final int EMUI8_0 = 14;

    public static final int EMUI_5_0 = 11;

    public static int getEmuiVersion() {
        return AgreementInfoManager.getHelper().getEmuiVersion();
    }
}
