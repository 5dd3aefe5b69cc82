/*
 * Renders a token sequence as a path string that starts with '$', reading parallel arrays of
 * types, names and indexes.
 */
package com.huawei.fastapp;

public final class PathFormatter {
    public static final int TOKEN_ARRAY_INDEX = 1;
    public static final int TOKEN_ARRAY_SLICE = 2;
    public static final int TOKEN_FIELD = 3;
    public static final int TOKEN_METHOD = 4;
    public static final int TOKEN_PROPERTY = 5;
    public static final int TOKEN_SIX = 6;
    public static final int TOKEN_SEVEN = 7;
    public static final int TOKEN_EIGHT = 8;

    public static String buildPath(int tokenCount, int[] tokenTypes, String[] names, int[] indexes) {
        StringBuilder sb = new StringBuilder();
        sb.append('$');
        // Only the first tokenCount entries are read, so each array needs at least that many. A
        // count of zero gives just "$".
        for (int i = 0; i < tokenCount; i++) {
            int type = tokenTypes[i];
            // Index and slice tokens both print as [n]. For example, types {3,1}, names {"a",null}
            // and indexes {0,4} give "$.a[4]".
            if (type == TOKEN_ARRAY_INDEX || type == TOKEN_ARRAY_SLICE) {
                sb.append('[');
                sb.append(indexes[i]);
                sb.append(']');
            } else if (type == TOKEN_FIELD || type == TOKEN_METHOD || type == TOKEN_PROPERTY) {
                sb.append('.');
                String name = names[i];
                // A null name leaves a bare dot, and type values 6 to 8 or any others add nothing.
                if (name != null) {
                    sb.append(name);
                }
            }
        }
        return sb.toString();
    }
}
