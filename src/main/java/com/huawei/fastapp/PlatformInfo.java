package com.huawei.fastapp;

import android.content.Context;

public abstract class PlatformInfo {

    /**
     * Default value
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * platform type
     *
     * @return int
     */
    public abstract int getType();


    public abstract String getName();

    /**
     * is available
     *
     * @return boolean
     */
    public abstract boolean isAvailable();

    /**
     * is enabled
     *
     * @return boolean
     */
    public abstract boolean isEnabled();

    /**
     * Gets the platform priority.
     *
     * @return int
     */
    public abstract int getPriority();

    /**
     * api version
     *
     * @return int
     */
    public abstract int getVersion();

    /**
     * Unlike the other getters, this one needs a Context from the caller.
     */
    public abstract int getCode(Context context);

    /**
     * True when everything is restricted (the restriction covers all content).
     */
    public abstract boolean isRestricted();

    /**
     * True while a child mode is on (parental control or the kids' pad).
     */
    public abstract boolean isChildMode();

    /**
     * True when the recommend switch is not to be reported (ReportOperationUtils): while everything is
     * restricted or a child mode is on, no personal recommendation runs.
     */
    public boolean isRecommendSwitchDisabled() {
        return isRestricted() || isChildMode();
    }
}
