package com.huawei.fastapp;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;

import java.math.BigDecimal;
import java.util.IllegalFormatException;
import java.util.Locale;

public class NumberFormatUtils {
    
    
    public static final String TAG = "FormatMethodImpl";
    
    /**
     * Keys 0 to 6 follow the BigDecimal ROUND_ constants in the same order. The index found by
     * indexOfMode is passed straight to setScale as the mode, so these entries must keep this
     * order.
     */
    public static final SparseArray<String> roundingModes = new SparseArray<>(7);
    
    
    static {
        roundingModes.put(0, "ROUND_UP");
        roundingModes.put(1, "ROUND_DOWN");
        roundingModes.put(2, "ROUND_CEILING");
        roundingModes.put(3, "ROUND_FLOOR");
        roundingModes.put(4, "ROUND_HALF_UP");
        roundingModes.put(5, "ROUND_HALF_DOWN");
        roundingModes.put(6, "ROUND_HALF_EVEN");
    }
    
    private static int indexOfMode(String roundingMode) {
        for (int i = 0; i < roundingModes.size(); i++) {
            if (roundingModes.valueAt(i).equals(roundingMode)) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * 按四舍五入保留指定位数小数
     *
     * @param digitBigDecimal 待处理数字
     * @param digits 小数位数
     * @return 处理结果，数字为空时返回NaN
     */
    public static double round(BigDecimal digitBigDecimal, int digits) {
        if (digitBigDecimal != null) {
            // Mode 4 is ROUND_HALF_UP. For example, 2.345 with 2 digits gives 2.35, and 125 with
            // -1 digits gives 130.
            digitBigDecimal = digitBigDecimal.setScale(digits, 4);
            return digitBigDecimal.doubleValue();
        }
        return Double.NaN;
    }
    
    /**
     * 按指定舍入模式保留指定位数小数，模式无法识别时按四舍五入处理
     *
     * @param digitBigDecimal 待处理数字
     * @param digits 小数位数
     * @param roundingMode 舍入模式名称
     * @return 处理结果，数字为空时返回NaN
     */
    public static double roundWithMode(BigDecimal digitBigDecimal, int digits, String roundingMode) {
        if (digitBigDecimal != null) {
            // indexOfMode compares the names with equals. A name that is not found gives -1 and
            // falls back to half-up.
            final int index = indexOfMode(roundingMode);
            digitBigDecimal = digitBigDecimal.setScale(digits, index == -1 ? 4 : index);
            return digitBigDecimal.doubleValue();
        }
        return Double.NaN;
    }
    
    /**
     * 按指定舍入模式取整，模式无法识别时按四舍五入处理
     *
     * @param handleNumber 待处理数字
     * @param roundingMode 舍入模式名称
     * @return 取整结果
     */
    public static long roundToLong(@NonNull BigDecimal handleNumber, String roundingMode) {
        final int index = indexOfMode(roundingMode);
        // longValue keeps only the low 64 bits when the rounded value is outside the long range.
        // handleNumber must not be null.
        return handleNumber.setScale(0, index == -1 ? 4 : index).longValue();
    }

    /**
     * 使用英语区域格式化字符串，格式为空或格式错误时返回第一个参数
     *
     * @param format 格式字符串
     * @param data 数据，可变参数
     * @return 格式化的字符串
     */
    public static String format(String format, Object... data) {
        // With no format, the first argument is returned as text. With neither a format nor
        // arguments, the result is null.
        if (format == null) {
            if (data == null || data.length == 0) {
                return null;
            }
            return String.valueOf(data[0]);
        }
        try {
            return String.format(Locale.ENGLISH, format, data);
        } catch (IllegalFormatException ex) {
            FastLogUtils.print2Ide(6, "can not format with " + format);

            // On a bad format the first argument is returned if there is one; otherwise the raw
            // format string is returned.
            return data == null || data.length == 0 ? format : String.valueOf(data[0]);
        }
    }
}
