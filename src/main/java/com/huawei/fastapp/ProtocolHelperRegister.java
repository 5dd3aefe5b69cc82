/*
 * Process-wide holder for one AgreementHelper, made by reflection from the first class registered.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.agreement.api.AgreementHelper;

public class ProtocolHelperRegister {

    public static final String TAG = "ProtocolHelperRegister";

    public static final Object LOCK = new Object();

    public static ProtocolHelperRegister instance = null;

    public AgreementHelper agreementHelper = null;

    public static ProtocolHelperRegister getInstance() {
        // Creation happens under LOCK, so concurrent first calls share one instance.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new ProtocolHelperRegister();
            }
            return instance;
        }
    }

    public AgreementHelper getAgreementHelper() {
        return agreementHelper;
    }

    public void register(Class<? extends AgreementHelper> agreementHelperClass) {
        // Once a helper exists, later classes are ignored; if newInstance fails, the error is
        // logged and the field stays null, so a later register can try again.
        if (agreementHelper != null) {
            return;
        }

        try {
            agreementHelper = agreementHelperClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e1) {
            AppLogger.error(TAG, "IProtocol newInstance faild");
        }
    }
}
