/*
 * Returns a new StringBuilder that starts with objStr; a null argument appends the text "null".
 */
package com.huawei.hms.petalspeed.speedtest.common;

public class StringBuilderHelper {
    public static StringBuilder create(String objStr) {
        return new StringBuilder().append(objStr);
    }
}
