/*
 * Shared constant values: short string literals, text forms of booleans, a file URI prefix and a
 * default delay given in milliseconds.
 */
package com.huawei.fastapp;

public class Constants {

    public static final String EMPTY = "";

    public static final String DASH = "-";

    public static final String MINUS_ONE = "-1";

    public static final String FILE_SCHEME = "file://";

    public static final String TRUE_STRING = "true";

    public static final String FALSE_STRING = "false";

    public static final long DEFAULT_DELAY_MS = 800L;
}
