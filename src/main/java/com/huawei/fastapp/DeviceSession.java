package com.huawei.fastapp;

import android.content.Context;
import android.content.res.Configuration;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

/**
 * Device facts for this run: whether the store server treats the device as a pad (isPad_ of the
 * start-up response, 1 = pad) and the service zone. Before the server answers, a screen of at
 * least 600dp on its shorter side counts as a pad.
 */
public final class DeviceSession {
    private static final int PAD = 1;

    private static final int UNSET = -1;

    private static final int PAD_MIN_WIDTH_DP = 600;

    private static final DeviceSession INSTANCE = new DeviceSession();

    private int padFlag = UNSET;

    private String serviceZone = "";

    private DeviceSession() {
    }

    public static DeviceSession getInstance() {
        return INSTANCE;
    }

    public synchronized void setPadFlag(int flag) {
        padFlag = flag;
    }

    public synchronized boolean isPadDevice() {
        if (padFlag != UNSET) {
            return padFlag == PAD;
        }
        ApplicationWrapper wrapper = ApplicationWrapper.getInstance();
        if (wrapper == null) {
            return false;
        }
        Context context = wrapper.getContext();
        Configuration config = context.getResources().getConfiguration();
        return config.smallestScreenWidthDp >= PAD_MIN_WIDTH_DP;
    }

    public synchronized String getServiceZone() {
        return serviceZone;
    }

    public synchronized void setServiceZone(String zone) {
        serviceZone = zone == null ? "" : zone;
    }
}
