/*
 * Formats a time value as mm:ss.
 */
package com.huawei.appmarket.support.audio;

import java.util.Formatter;

public class TimeFormatter {
    // 格式化播放时间，未设置的时间按 0 处理
    public static String formatTime(StringBuilder builder, Formatter formatter, long timeUs) {
        // Adding 500 rounds to the nearest second: 125600 gives 126, shown as 02:06.
        long totalSeconds = ((timeUs == -9223372036854775807L ? 0 : timeUs) + 500) / 1000;
        long seconds = totalSeconds % 60;
        // Hours fold into minutes: 3725 seconds prints 62:05.
        long minutes = (totalSeconds / 60) % 60 + totalSeconds / 3600 * 60;
        builder.setLength(0);
        return formatter.format("%02d:%02d", minutes, seconds).toString();
    }
}
