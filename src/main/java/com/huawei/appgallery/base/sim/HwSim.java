/*
 * Finds the network PLMN by checking, in order, a virtual SIM subscription, then slot 0 and slot 1
 * when a card is present. It returns the first non-empty operator string, or "" when none is
 * found. The MCC and MNC helpers split that string after its third character.
 */
package com.huawei.appgallery.base.sim;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.base.sim.impl.OperatorWrapper;
import com.huawei.secure.android.common.util.SafeString;

public class HwSim {

    @NonNull
    public static String getNetworkMcc() {
        return plmnToMcc(getNetworkPlmn());
    }

    @NonNull
    public static String getNetworkMnc() {
        return plmnToMnc(getNetworkPlmn());
    }

    @NonNull
    public static String getNetworkPlmn() {
        int vSimSubId = OperatorWrapper.getVSimSubId();
        // Only a non-negative subscription id is queried. A negative id skips straight to the
        // physical slots.
        if (vSimSubId >= 0) {
            String vSimPlmn = OperatorWrapper.getNetworkOperator(vSimSubId);
            if (!TextUtils.isEmpty(vSimPlmn)) {
                return vSimPlmn;
            }
        }

        if (OperatorWrapper.hasIccCard(0)) {
            String simPlmn = OperatorWrapper.getNetworkOperator(0);
            if (!TextUtils.isEmpty(simPlmn)) {
                return simPlmn;
            }
        }

        if (OperatorWrapper.hasIccCard(1)) {
            String simPlmn = OperatorWrapper.getNetworkOperator(1);
            if (!TextUtils.isEmpty(simPlmn)) {
                return simPlmn;
            }
        }

        return "";
    }

    public static String plmnToMcc(String plmn) {
        // Length must exceed 3, so a 3-character value gives "" for both parts. For example
        // "46001" gives MCC "460" here and MNC "01" below.
        if (plmn != null && plmn.length() > 3) {
            return SafeString.substring(plmn,0, 3);
        }
        return "";
    }

    public static String plmnToMnc(String plmn) {
        if (plmn != null && plmn.length() > 3) {
            return SafeString.substring(plmn,3);
        }
        return "";
    }
}
