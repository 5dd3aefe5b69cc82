package com.huawei.hms.petalspeed.speedtest.common;

import com.huawei.hms.petalspeed.speedtest.common.log.LogManager;

import java.util.Objects;

public class CheckParamUtils {
    public static final String TAG = "CheckParamUtils";

    /**
     * Make sure obj!=null.
     *
     * @param obj     obj
     * @param message message
     * @param <T>     T
     * @return the input obj.
     */
    public static <T> T checkNotNull(T obj, String message) {
        // Throws NullPointerException carrying the given message when obj is null.
        return Objects.requireNonNull(obj, message);
    }

    /**
     * check whether the param is valid
     *
     * @param toCheck      num to check
     * @param min          min value
     * @param max          max value
     * @param defaultValue default value if param is illegal
     * @param errMsg       error message
     * @return int
     */
    public static int checkNumParam(int toCheck, int min, int max, int defaultValue, String errMsg) {
        // Both bounds are inclusive. Example: with min 1, max 10 and default 5, 0 gives 5 and 10
        // gives 10. errMsg is logged only when the value is accepted.
        if (toCheck > max || toCheck < min) {
            return defaultValue;
        }
        LogManager.d(TAG, errMsg);
        return toCheck;
    }

    /**
     * check whether the param is valid
     *
     * @param toCheck      num to check
     * @param min          min value
     * @param max          max value
     * @param defaultValue default value if param is illegal
     * @param errMsg       error message
     * @return long
     */
    public static long checkNumParam(long toCheck, long min, long max, long defaultValue, String errMsg) {
        // Same inclusive range rule as the int variant, applied to long values.
        if (toCheck > max || toCheck < min) {
            return defaultValue;
        }
        LogManager.d(TAG, errMsg);
        return toCheck;
    }

    /**
     * Convenience method to throw an {@code ArrayIndexOutOfBoundsException} if a
     * block of an array can not be used for I/O. This tests {@code
     * 0 <= start <= start + count <= bufferSize}.
     *
     * @param bufferSize the length of the buffer.
     * @param start      the start offset of I/O operation.
     * @param count      the number of bytes to be transferred.
     * @throws ArrayIndexOutOfBoundsException if the necessary conditions are not met.
     */
    public static void checkOffsetAndCount(long bufferSize, long start, long count) {
        // OR-ing start and count catches either one being negative in a single test. Subtracting
        // instead of adding avoids overflow. Example: bufferSize 10, start 4 passes with count 6
        // and throws with count 7.
        if ((start | count) < 0 || start > bufferSize || bufferSize - start < count) {
            throw new ArrayIndexOutOfBoundsException();
        }
    }
}
