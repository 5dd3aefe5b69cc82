package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

/**
 * The kind of device the store pages lay out for: pad, wide screen, and whether it is the large-screen target
 * type that the account requests report as their own device type.
 */
public final class DeviceTypeManager {

    private static final DeviceTypeManager INSTANCE = new DeviceTypeManager();

    private DeviceTypeManager() {
    }

    public static DeviceTypeManager getInstance() {
        return INSTANCE;
    }

    public boolean isPad() {
        return DeviceSession.getInstance().isPadDevice();
    }

    /** A screen whose smallest width is that of a pad or an unfolded phone. */
    public boolean isWideScreen() {
        ApplicationWrapper wrapper = ApplicationWrapper.getInstance();
        Context context = wrapper == null ? null : wrapper.getContext();
        return DisplayUtils.isWideScreen(context != null ? context : ContextUtils.getContext());
    }

    /** The large-screen (pad) type, which the account requests send as device type 4. */
    public boolean isTargetDeviceType() {
        return isPad();
    }
}
