/*
 * Maps a Wi-Fi RSSI value linearly onto the range 0 to 1, clamping outside it, and renders the
 * result as a two-decimal string.
 */
package com.huawei.ascf.api.device;

import java.text.DecimalFormat;

/**
 * wifi的工具类
 * 工具类api
 *
 */
public class WifiUtils {
    public static float normalizeRssi(int rssi) {
        final int MIN_RSSI = -100;
        final int MAX_RSSI = -30;
        if (rssi <= MIN_RSSI) {
            return 0.0f;
        } else if (rssi >= MAX_RSSI) {
            return 1.0f;
        } else {
            // The span between the two limits is 70 dB, so -65 gives (−65 + 100) / 70 = 35 / 70 =
            // 0.5, which formatSignalLevel prints as "0.50".
            return (float) (rssi - MIN_RSSI) / (MAX_RSSI - MIN_RSSI);
        }
    }

    /**
     * 格式化信号强度
     */
    public static String formatSignalLevel(int rssi) {
        float level = normalizeRssi(rssi);
        DecimalFormat fmt = new DecimalFormat("0.00");

        return fmt.format(level);
    }
}
