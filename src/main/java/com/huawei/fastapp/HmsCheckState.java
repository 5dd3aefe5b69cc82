package com.huawei.fastapp;

/**
 * HmsCheckState Describe the stage processing that needs to be performed for
 * checking HMS.
 *
 */
public enum HmsCheckState {
    /**
     * CHECK_HMS_CONTROL_SUCCESS, HMS check succeeded.
     */
    CHECK_HMS_CONTROL_SUCCESS(0),

    /**
     * CHECK_HMS_CONTROL_FAILED, HMS check failed.
     */
    CHECK_HMS_CONTROL_FAILED(1),

    /**
     * CHECK_HMS_CONTROL_PROCESSING, HMS check is in progress.
     */
    CHECK_HMS_CONTROL_PROCESSING(2),

    /**
     * CHECK_HMS_ON_CLICK_INSTALL_UPDATE, HMS install or update was clicked.
     */
    CHECK_HMS_ON_CLICK_INSTALL_UPDATE(3),

    /**
     * CHECK_HMS_DOWNLOADING, HMS installation packet is downloading.
     */
    CHECK_HMS_DOWNLOADING(4),

    /**
     * CHECK_HMS_INSTALLING, HMS is installing.
     */
    CHECK_HMS_INSTALLING(5);

    /**
     * Explicit codes run 0 to 5 in declaration order. Keep each code fixed if constants are
     * reordered or added.
     */
    public final int code;

    HmsCheckState(int code) {
        this.code = code;
    }

    /**
     * get HmsCheckState code
     *
     * @return HmsCheckState code
     */
    public int getCode() {
        return code;
    }
}
