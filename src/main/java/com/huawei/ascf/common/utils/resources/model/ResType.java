/*
 * Resource type codes with lookup by numeric code or by name. A set of array-like or grouped types
 * is marked complex.
 */
package com.huawei.ascf.common.utils.resources.model;

import com.google.common.collect.Sets;
import com.huawei.ascf.common.utils.StringUtils;

import java.util.Set;

/**
 * ResType
 */
public enum ResType {
    /**
     * ELEMENT is declared first with code 0, so fromCode(0) returns it.
     */
    ELEMENT(0),
    RAW(0x6),
    INTEGER(0x8),
    STRING(0x9),
    STRARRAY(0xa),
    INTARRAY(0xb),
    BOOLEAN(0xc),
    COLOR(0xe),
    ID(0xf),
    THEME(0x10),
    PLURAL(0x11),
    FLOAT(0x12),
    MEDIA(0x13),
    PROF(0x14),
    PATTERN(0x16),
    SYMBOL(0x17),
    RES(0x18),
    APP(0x19),
    INVALID_RES_TYPE(-1);

    /**
     * Built after the constants exist; isComplexCode(0xa) is true, isComplexCode(0x9) is false.
     */
    private static final Set<Integer> complexCodes =
            Sets.newHashSet(STRARRAY.getCode(), INTARRAY.getCode(), THEME.getCode(),
            PLURAL.getCode(), PATTERN.getCode());
    private final int code;

    ResType(int code) {
        this.code = code;
    }

    /**
     * Scans constants in declaration order and returns the first code match: 0x9 gives STRING,
     * while 5 throws IllegalArgumentException.
     */
    public static ResType fromCode(int code) {
        for (ResType type : ResType.values()) {
            if (code == type.getCode()) {
                return type;
            }
        }

        throw new IllegalArgumentException("ResType is Invalid " + code);
    }

    public static boolean isComplexCode(int code) {
        return complexCodes.contains(code);
    }

    /**
     * Compares the text with each constant name through StringUtils.equalsIgnoreCase; if none
     * matches, it throws IllegalArgumentException.
     */
    public static ResType fromName(String typeStr) {
        for (ResType type : ResType.values()) {
            if (StringUtils.equalsIgnoreCase(typeStr, type.name())) {
                return type;
            }
        }

        throw new IllegalArgumentException("ResType is Invalid " + typeStr);
    }

    public int getCode() {
        return code;
    }
}
