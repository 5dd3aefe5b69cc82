/*
 * Groups constant keys and bit flags, with a helper that tests whether an int contains a given
 * flag mask.
 */
package com.huawei.fastapp;

public class Flags {

    public interface ExtensionKeys {
        String EXTENSION_TAG = "ag_extention";
        int FLAG_ZERO = 0;
        /**
         * These are single-bit values, so they can be combined with OR and tested with hasFlag.
         */
        int FLAG_ONE = 1 << 0;
        int FLAG_TWO = 1 << 1;
        int FLAG_FOUR = 1 << 2;
        String EXTENSION_DEFAULT = String.valueOf(FLAG_ZERO);
        String EXTENSION_ALT = String.valueOf(FLAG_ZERO);
    }

    public interface ExitGuardKeys {
        String EXIT_GUARD_TAG = "ag_exit_guard";
        int FLAG_ZERO = 0;
        int FLAG_ONE = 1;
        String EXIT_GUARD_DEFAULT = String.valueOf(FLAG_ZERO);
        String EXIT_GUARD_ALT = String.valueOf(FLAG_ZERO);
    }

    public interface NativeAdKeys {
        String NATIVE_AD_TAG = "nativeAd";
        String VALUE_ZERO = "0";
        String VALUE_ONE = "1";
        String VALUE_THREE = "3";
    }

    public interface SdkKeys {
        String SDK_TAG = "sdk";
        String VALUE_ZERO = "0";
        String VALUE_ONE = "1";
        String VALUE_TWO = "2";
        String SDK_DEFAULT = VALUE_ZERO;
        String SDK_ALT = VALUE_ZERO;
    }

    public static boolean hasFlag(int total, int flag) {
        // True only when every bit of flag is set: total 5 with FLAG_FOUR gives 5 & 4 = 4, true;
        // with FLAG_TWO it gives 0, false. A flag of 0 always yields true.
        return (total & flag) == flag;
    }
}
