/*
 * Holds the ffi module name. The nested class api holds the alias strings that ffiRegistry passes
 * as the third argument of add.
 */
package com.huawei.hmf.md.spec;

public final class ffi{
    public static final String name = "ffi";

    public static final class api{
        public static final String LinkedHashMap = "LinkedHashMap";
        public static final String ArrayList = "ArrayList";
        public static final String javacall = "javacall";
        public static final String HashMap = "HashMap";
    }
}
