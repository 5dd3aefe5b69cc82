package com.huawei.fastapp;

import android.content.Context;
import android.text.format.Formatter;

import java.text.DateFormat;
import java.text.NumberFormat;

/**
 * Format Utilities
 */
public abstract class FormatUtils {
    /**
     * Format the number using NumberFormat
     *
     * @param number the number that need to be formatted
     * @return the formatted string of the number.
     */
    public static String formatNumber(double number) {
        // This uses the default locale's number format, including its grouping and decimal
        // separators.
        return NumberFormat.getInstance().format(number);
    }

    /**
     * Format the size using Formatter
     *
     * @param context context
     * @param sizeBytes the byte size that need to be formatted
     * @return formatted size
     */
    public static String formatFileSize(Context context, long sizeBytes) {
        return Formatter.formatFileSize(context, sizeBytes);
    }

    /**
     * Percent format
     *
     * @param progress fraction part
     * @return percent in string
     */
    public static String formatPercent(int progress) {
        // progress is a whole percentage, not a fraction. 45 gives "45%" in an English locale.
        return formatPercentWithDigits(progress, 0);
    }

    /**
     * Format Percent with minimum digits
     *
     * @param progress percent to be formatted
     * @return formatted percent
     */
    public static String formatPercentWithDigits(int progress, int minDigits) {
        NumberFormat formatter = NumberFormat.getPercentInstance();
        formatter.setMinimumFractionDigits(minDigits);
        // The percent formatter multiplies by 100, so the value is divided first. For example, 45
        // with minDigits 1 gives 45 / 100 = 0.45, formatted as "45.0%".
        return formatter.format(progress / 100f);
    }

    /**
     * Date format of the context's locale, from {@link android.text.format.DateFormat#getDateFormat(Context)}.
     *
     * @param context context
     * @return date format
     */
    public static DateFormat getDateFormat(Context context) {
        return android.text.format.DateFormat.getDateFormat(context);
    }

    /**
     * Judge whether the device is a tablet
     *
     * @param context context
     * @return value of the framework boolean resource
     */
    public static boolean isTablet(Context context) {
        // This reads a boolean resource by raw id from the context's resources. If the id is
        // absent, Resources.NotFoundException is thrown.
        return context.getResources().getBoolean(1896153096);
    }

}
