/*
 * Holds one process-wide, observable access type for media status maps, defaulting to card or
 * fastapp depending on the run mode.
 */
package com.huawei.hbs2.mediaquery.accesstype;

import android.text.TextUtils;

import com.taobao.weex.WXSDKEngine;

import java.util.Observable;

public class AccessType extends Observable {
    private static final String TYPE_CARD = "card";
    private static final String TYPE_FASTAPP = "fastapp";
    /**
     * Marking this volatile, together with the double-checked lock in getInstance, means only one
     * instance is created and other threads see it fully built.
     */
    private static volatile AccessType sInstance;
    private static final Object LOCK = new Object();
    private String accessType = "";

    private AccessType() {
    }

    public static AccessType getInstance() {
        if (sInstance == null) {
            synchronized(LOCK) {
                if (sInstance == null) {
                    sInstance = new AccessType();
                }
            }
        }

        return sInstance;
    }

    // Falls back to the run mode when no access type has been set
    public String getType() {
        return TextUtils.isEmpty(this.accessType) ? (WXSDKEngine.getRunMode() == WXSDKEngine.RunMode.RESTRICTION ? "card" : "fastapp") : this.accessType;
    }

    /**
     * setChanged must come first, because Observable notifies observers only while its changed
     * flag is set.
     */
    public void notifyChanged() {
        this.setChanged();
        this.notifyObservers();
    }

    /**
     * Setting the type does not notify observers; call notifyChanged afterwards.
     */
    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }
}
