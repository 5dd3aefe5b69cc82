/*
 * Static entry points that forward to the device-specific VSim.V_SIM_API and turn any thrown
 * Exception into a log line plus a fixed fallback: an empty string, -1 or false.
 */
package com.huawei.appgallery.base.sim.impl;

import android.util.Log;

import com.huawei.appgallery.base.simopt.VSim;

public final class OperatorWrapper {
    private static final String TAG = "OperatorWrapper";

    /**
     * A null from the implementation passes through unchanged; the empty string comes back only
     * when the call throws.
     */
    public static String getNetworkOperator(int slotId) {
        try {
            return VSim.V_SIM_API.getNetworkOperator(slotId);
        } catch (Exception e) {
            Log.e(TAG, "Exception when calling 'VSim.V_SIM_API.getNetworkOperator(" + slotId + ")'.");
            return "";
        }
    }

    public static int getVSimSubId() {
        try {
            return VSim.V_SIM_API.getVSimSubId();
        } catch (Exception e) {
            Log.e(TAG, "Exception when calling 'VSim.V_SIM_API.getVSimSubId()'.");
            return -1;
        }
    }

    public static boolean hasIccCard(int slotId) {
        try {
            return VSim.V_SIM_API.hasIccCard(slotId);
        } catch (Exception e) {
            Log.e(TAG, "Exception when calling 'VSim.V_SIM_API.hasIccCard(" + slotId + ")'.");
            return false;
        }
    }
}
