// Stand-in for the HiHealth kit's error table (outside SDK): the text that goes with an error code.
package com.huawei.hihealth.error;

public final class HiHealthError {
    private HiHealthError() {
    }

    public static String getErrorMessage(int errorCode) {
        return "HiHealth error " + errorCode;
    }
}
