/*
 * Wraps secure random string generation so that any failure is logged through AscfTrace and
 * returned as an empty string instead of an exception.
 */
package com.huawei.ascf.common.secure.encryptalgorithms;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.fastapp.SecureRandomHelper;

public class RandomUtils {

    private static final String TAG = "RandomUtils";

    private RandomUtils() {}

    public static String generateRandomStr(int byteLen) {
        try {
            return SecureRandomHelper.generateSecureRandomStr(byteLen);
        } catch (Exception e) {
            AscfTrace.e(TAG, "generateSecureRandomStr fail" + e.getMessage());
            return "";
        }
    }
}
