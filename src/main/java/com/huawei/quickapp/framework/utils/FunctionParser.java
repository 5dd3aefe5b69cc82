package com.huawei.quickapp.framework.utils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses CSS functional notation such as "rgb(255, 0, 0)" or "translate(10px, 20px) rotate(30deg)":
 * each function's name and its comma-separated arguments go to the mapper, and the mapped entries
 * are collected in source order.
 */
public class FunctionParser<K, V> {
    public interface Mapper<K, V> {
        Map<K, V> map(String functionName, List<String> raw);
    }

    private final String source;
    private final Mapper<K, V> mapper;

    public FunctionParser(@NonNull String source, @NonNull Mapper<K, V> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    /**
     * Parsing stops at text that is not a complete function (no name or no closing parenthesis);
     * what was parsed before it is returned.
     */
    public Map<K, V> parse() {
        Map<K, V> result = new LinkedHashMap<>();
        int pos = 0;
        int length = source.length();
        while (pos < length) {
            int open = source.indexOf('(', pos);
            if (open < 0) {
                break;
            }
            String name = source.substring(pos, open).trim();
            int close = source.indexOf(')', open);
            if (name.isEmpty() || close < 0) {
                break;
            }
            List<String> args = new ArrayList<>();
            for (String arg : source.substring(open + 1, close).split(",")) {
                String trimmed = arg.trim();
                if (!trimmed.isEmpty()) {
                    args.add(trimmed);
                }
            }
            Map<K, V> mapped = mapper.map(name, args);
            if (mapped != null) {
                result.putAll(mapped);
            }
            pos = close + 1;
        }
        return result;
    }
}
