/*
 * Keeps one process-wide AgreementHelper, created by reflection from the first class registered.
 * AgreementManagerHolder.init reads it through getHelper, so register has to run before that init,
 * or the manager is initialised with a null helper.
 */
package com.huawei.appmarket.framework.startevents.agreement;

import com.huawei.appgallery.agreement.api.AgreementHelper;
import com.huawei.fastapp.AppLogger;

public class AgreementHelperRegistry {

    private final static Object LOCK = new Object();

    private static final String TAG = "ProtocolHelperRegister";

    private static AgreementHelperRegistry instance = null;

    public static AgreementHelperRegistry getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new AgreementHelperRegistry();
            }
            return instance;
        }
    }

    private AgreementHelper helper = null;

    /**
     * Only the first successful registration counts and later calls return early. A failed
     * newInstance leaves helper null, so a later call may try again; the class needs an accessible
     * no-argument constructor.
     */
    public void register(Class<? extends AgreementHelper> agreementHelperClass) {
        if (helper != null) {
            return;
        }
        try {
            helper = agreementHelperClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            AppLogger.error(TAG, "IProtocol newInstance faild");
        }
    }

    public AgreementHelper getHelper() {
        return helper;
    }
}
