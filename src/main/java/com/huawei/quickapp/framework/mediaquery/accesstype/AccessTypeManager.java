/*
 * Holds one process-wide access type string in a lazily created singleton and can notify
 * registered observers on request. When no type has been set, the type comes from the engine's run
 * mode.
 */
package com.huawei.quickapp.framework.mediaquery.accesstype;

import android.text.TextUtils;

import com.huawei.quickapp.framework.QASDKEngine;

import java.util.Observable;

/**
 * AccessTypeManager
 */
public class AccessTypeManager extends Observable {

    private static final Object ACCESS_TYPE_LOCK = new Object();

    private volatile static AccessTypeManager accessTypeManager;

    private String accessType = "";

    /**
     * fast app
     */
    private static final String FASTAPP = "fastapp";

    /**
     * card
     */
    private static final String CARD = "card";

    private AccessTypeManager() {

    }

    /**
     * 获取管理实例
     *
     * @return 管理实例
     */
    public static AccessTypeManager getAccessTypeManager() {
        // Double-checked locking: the volatile field lets the unlocked check see a fully built
        // instance, and the second check under the lock stops two threads from each creating one.
        if (accessTypeManager == null) {
            synchronized (ACCESS_TYPE_LOCK) {
                if (accessTypeManager == null) {
                    accessTypeManager = new AccessTypeManager();
                }
            }
        }
        return accessTypeManager;
    }

    /**
     * get accessType
     *
     * @return accessType
     */
    public String getAccessType() {
        // A null or empty stored value gives CARD in RESTRICTION mode and FASTAPP in every other
        // mode, so setting "" restores the default.
        if (TextUtils.isEmpty(accessType)) {
            if (QASDKEngine.getRunMode() == QASDKEngine.RunMode.RESTRICTION) {
                return CARD;
            } else {
                return FASTAPP;
            }
        }
        return accessType;
    }

    /**
     * Set AccessType
     *
     * @param accessType accessType
     */
    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    /**
     * setData
     */
    public void setData() {
        // Observable ignores notifyObservers unless setChanged came first; observers receive a
        // null argument.
        setChanged();
        notifyObservers();
    }
}
