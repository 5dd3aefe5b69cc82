/*
 * Process-wide holder for one AgreementHelper. getInstance lazily creates the registry under LOCK,
 * register instantiates the given class reflectively only while no helper is set, and getHelper
 * returns that helper or null.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.agreement.api.AgreementHelper;

public class ProtocolHelperRegistry {
    public static final String TAG = "ProtocolHelperRegister";
    public static ProtocolHelperRegistry instance;
    public static final Object LOCK = new Object();

    public AgreementHelper helper = null;

    public static ProtocolHelperRegistry getInstance() {
        synchronized(LOCK) {
            if (instance == null) {
                instance = new ProtocolHelperRegistry();
            }
            return instance;
        }
    }

    public AgreementHelper getHelper() {
        return helper;
    }

    /**
     * The first successful registration wins, and later calls are ignored. If instantiation fails
     * the helper stays null, so a later call can try again.
     */
    public void register(Class<? extends AgreementHelper> cls) {
        if (helper != null) {
            return;
        }
        try {
            helper = cls.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            AppLogger.error(TAG, "IProtocol newInstance faild");
        }
    }
}
