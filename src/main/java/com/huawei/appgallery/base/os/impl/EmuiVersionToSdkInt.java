/*
 * Maps an EMUI version string to an API level. It takes the text after the first '_' and returns
 * the level of the first table entry whose version is a prefix of that text. The table is scanned
 * in insertion order, so entry order decides which prefix wins.
 */
package com.huawei.appgallery.base.os.impl;

import com.huawei.secure.android.common.util.SafeString;

import java.util.ArrayList;
import java.util.List;

/**
 * EMUI SDK API.
 *
 * Maps EMUI version strings to EMUI SDK API levels.
 */
public final class EmuiVersionToSdkInt {

    private static final List<PairVersion<String, Integer>> VERSION_TO_SDK_INT = new ArrayList<>();

    static {
        VERSION_TO_SDK_INT.add(new PairVersion<>("5.1", 13));
        VERSION_TO_SDK_INT.add(new PairVersion<>("5.0", 11));
        VERSION_TO_SDK_INT.add(new PairVersion<>("4.1", 10));
        VERSION_TO_SDK_INT.add(new PairVersion<>("4.0", 9));
        VERSION_TO_SDK_INT.add(new PairVersion<>("3.1", 8));
        // Must stay above "3.0": "3.0.5" also starts with "3.0", which would otherwise give 7
        // instead of 8.
        VERSION_TO_SDK_INT.add(new PairVersion<>("3.0.5", 8));
        VERSION_TO_SDK_INT.add(new PairVersion<>("3.0", 7));
        VERSION_TO_SDK_INT.add(new PairVersion<>("2.3", 6));
        VERSION_TO_SDK_INT.add(new PairVersion<>("2.0", 5));
        VERSION_TO_SDK_INT.add(new PairVersion<>("1.6", 3));
        VERSION_TO_SDK_INT.add(new PairVersion<>("1.5", 2));
        VERSION_TO_SDK_INT.add(new PairVersion<>("1.0", 1));
    }

    /**
     * to get api version of current emui
     *
     * @param emuiVersion current emui version.
     * @return EMUI SDK_API
     */
    public static int getEmuiSdkIntByEmuiVersion(String emuiVersion) {
        // A null argument throws NullPointerException here. For example "EmotionUI_4.1.2" gives
        // "4.1.2", which skips "5.1" and "5.0" and matches "4.1", returning 10.
        int index = emuiVersion.indexOf('_');
        if (index != -1) {
            String versionString = SafeString.substring(emuiVersion, index + 1);
            for (PairVersion<String, Integer> pairVersion : VERSION_TO_SDK_INT) {
                if (versionString.startsWith(pairVersion.first)) {
                    return pairVersion.second;
                }
            }
        }
        // Reached when there is no '_' or no table prefix matches.
        return 0;
    }

    /**
     * Immutable pair. Its constructor is private, so only the enclosing class creates entries.
     */
    public static class PairVersion<F, S> {
        private final F first;
        private final S second;

        private PairVersion(F first, S second) {
            this.first = first;
            this.second = second;
        }
    }

}
