/*
 * Orders WifiInfo scans newest first, breaking ties by stronger signal first, and sorts nulls
 * last.
 */
package com.huawei.fastapp;

import com.huawei.location.nlp.network.request.wifi.WifiInfo;

import java.util.Comparator;

public final class WifiInfoComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        // Two nulls compare equal; a null first argument alone returns 1, so it sorts after the
        // other.
        if (first != null || second != null) {
            if (first != null) {
                WifiInfo firstInfo = (WifiInfo)first;
                if (second == null) {
                    return -1;
                }
                // Times 5 and 3 give -1, so the newer scan comes first; equal times fall through
                // to the signal strength.
                if (firstInfo.getTime() <= ((WifiInfo)second).getTime()) {
                    if (firstInfo.getTime() != ((WifiInfo)second).getTime()) {
                        return 1;
                    }
                    // For example, RSSI -40 against -70 gives -1, so the stronger signal comes
                    // first; equal RSSI gives 0.
                    if (firstInfo.getRssi() <= ((WifiInfo)second).getRssi()) {
                        if (firstInfo.getRssi() != ((WifiInfo)second).getRssi()) {
                            return 1;
                        }
                        return 0;
                    }
                    return -1;
                }
                return -1;
            }
            return 1;
        }
        return 0;
    }
}
