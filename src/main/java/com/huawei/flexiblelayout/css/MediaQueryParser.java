/*
 * Turns media query text into the short query names used in CSS keys, such as w600 for a minimum
 * width, and normalizes density names to the dpiN form. parseQueries finds each parenthesized
 * condition and converts min-width and min-resolution through toQueryValue. Any other condition
 * text is passed through, split on semicolons. getWidthQuery recognizes width queries by their w
 * prefix.
 */
package com.huawei.flexiblelayout.css;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class MediaQueryParser {

    /**
     * Matches one parenthesized group. The match ends at the first closing parenthesis.
     */
    private static Pattern MEDIA_PATTERN = Pattern.compile("\\([^\\)]+\\)");
    /**
     * Maps Android density bucket names to the dpiN form used in rule names.
     */
    private static final Map<String, String> DPI_ALIASES = new HashMap<>();

    static {
        DPI_ALIASES.put("ldpi", "dpi120");
        DPI_ALIASES.put("mdpi", "dpi160");
        DPI_ALIASES.put("tvdpi", "dpi213");
        DPI_ALIASES.put("hdpi", "dpi240");
        DPI_ALIASES.put("xhdpi", "dpi320");
        DPI_ALIASES.put("xxhdpi", "dpi480");
        DPI_ALIASES.put("xxxhdpi", "dpi640");
    }

    private static final String MIN_WIDTH = "min-width";
    private static final String MIN_RESOLUTION = "min-resolution";

    public MediaQueryParser() {}

    /**
     * min-width: xxx, 转换为 w{xxx}
     * min-resolution: xxx,直接使用
     * 其他情况返回null
     */
    private static String toQueryValue(@NonNull String cond) {
        if (cond.indexOf(":") != -1) {
            // A value containing another colon gives more than two parts and returns null, so the
            // caller keeps the raw text.
            String[] key2value = cond.split(":");
            if (key2value.length == 2) {
                String key = key2value[0].trim();
                String value = key2value[1].trim();
                if (MIN_WIDTH.equals(key)) {
                    return "w" + value;
                } else if (MIN_RESOLUTION.equals(key)) {
                    return value;
                }
            }
        }
        return null;
    }

    public static List<String> parseQueries(String query) {
        List<String> queries = new ArrayList<>();
        if (!TextUtils.isEmpty(query)) {
            Matcher m = MEDIA_PATTERN.matcher(query);
            while (m.find()) {
                String cmd = m.group();
                // Strips the parentheses, so (min-width: 600) yields min-width: 600 and then w600.
                cmd = cmd.substring(1, cmd.length() - 1).trim();
                String value = toQueryValue(cmd);
                if (value != null) {
                    queries.add(value);
                } else if (cmd.indexOf(";") != -1) {
                    String[] values = cmd.split(";");
                    for(String v : values){
                        queries.add(v.trim());
                    }
                } else {
                    queries.add(cmd);
                }
            }
        }
        return queries;
    }

    public static String resolveDensity(String densityKey) {
        if (densityKey == null) {
            return null;
        }

        // 已经定义的别名转化
        String aliasDpi = DPI_ALIASES.get(densityKey);
        if (aliasDpi != null) {
            return aliasDpi;
        }

        // xxxdpi 自动转换成 dpixxx
        if (densityKey.endsWith("dpi")) {
            return "dpi" + densityKey.substring(0, densityKey.length() - "dpi".length());
        }
        return null;
    }

    public static String getWidthQuery(String query) {
        if (query != null && query.startsWith("w")) {
            return query;
        }
        return null;
    }
}
