/*
 * Appends an int then a char to the caller's builder, returning its contents.
 */
package com.huawei.fastapp;

public final class StringBuilderUtils {

    public static String appendIntAndChar(StringBuilder sb, int i, char c) {
        sb.append(i);
        sb.append(c);
        return sb.toString();
    }
}
