/*
 * Keeps a disable mode for dynamic code that is either fixed on or off, timed against a deadline,
 * or tied to a version code. isDisabled evaluates the two conditional modes and may collapse them
 * into a fixed mode, logging a tag for each branch taken.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Tracks whether dynamic code is disabled
 */
public class DynamicCodeState {
    public static final String DISABLE_DYNAMIC_CODE_KEY = "DisableDynamicCode";
    public static final int MODE_FALSE = 0;
    public static final int MODE_TRUE = 1;
    public static final int MODE_TIMED = -1;
    public static final int MODE_VERSION = -2;
    /**
     * Holds one of the MODE_ constants; the two negative values make the answer depend on
     * disabledUntil or disabledVersion.
     */
    public int mode;
    public long disabledUntil;
    public long disabledVersion;

    public DynamicCodeState() {
        mode = MODE_FALSE;
        disabledUntil = -1L;
        disabledVersion = -1L;
    }

    public void enable() {
        mode = MODE_TRUE;
    }

    public boolean isDisabled(long recheckTime) {
        if (mode == MODE_FALSE) {
            FastLogUtils.iF(DISABLE_DYNAMIC_CODE_KEY, "false1");
            return false;
        } else if (mode == MODE_TRUE) {
            FastLogUtils.iF(DISABLE_DYNAMIC_CODE_KEY, "true1");
            return true;
        }
        // Version mode counts as disabled while the app's version code is at or above
        // disabledVersion, and mode is left unchanged so later calls check again.
        if (mode == MODE_VERSION &&
            QuickAppInfo2.getInstance().getVersionCode()
               >= disabledVersion) {
           FastLogUtils.iF(DISABLE_DYNAMIC_CODE_KEY, "true2");
           return true;
        }
        // Timed mode turns permanently on once the deadline has passed. With disabledUntil 1000, a
        // recheckTime of 1500 sets MODE_TRUE, while 500 falls through.
        if (mode == MODE_TIMED && recheckTime > disabledUntil) {
            mode = MODE_TRUE;
            FastLogUtils.iF(DISABLE_DYNAMIC_CODE_KEY, "true3");
            return true;
        }

        // A conditional mode whose condition failed is reset to off here, so later calls return
        // false without checking time or version again.
        mode = MODE_FALSE;
        FastLogUtils.iF(DISABLE_DYNAMIC_CODE_KEY, "false2");
        return false;
    }

    /**
     * setDisableUntil
     *
     * @param untilTime untilTime
     */
    public void setDisableUntil(long untilTime) {
        disabledUntil = untilTime;
        mode = MODE_TIMED;
        FastLogUtils.iF(DISABLE_DYNAMIC_CODE_KEY, "setDisableDynamicCode" + untilTime);

    }

    /**
     * setDisableDynamicCode
     *
     * @param disabled disabled
     */
    public void setDisableDynamicCode(boolean disabled) {
        // An earlier true is never cleared here: false while in MODE_TRUE keeps it on, and false
        // in any other mode changes nothing.
        if (mode == MODE_TRUE || disabled) {
            mode = MODE_TRUE;
            FastLogUtils.iF(DISABLE_DYNAMIC_CODE_KEY, "setDisableDynamicCode" + disabled);
        }
    }

    /**
     * setDisableVersion
     *
     * @param disabledVersion disabledVersion
     */
    public void setDisableVersion(long disabledVersion) {
        // -1 is the constructor's unset value, so passing it switches to always-disabled instead
        // of version mode.
        if (disabledVersion != -1) {
            this.disabledVersion = disabledVersion;
            mode = MODE_VERSION;
            FastLogUtils.iF(DISABLE_DYNAMIC_CODE_KEY, "setDisableDynamicCodeWithVersion" + disabledVersion);
        } else {
            mode = MODE_TRUE;
        }
    }
}
