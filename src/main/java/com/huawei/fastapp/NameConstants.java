package com.huawei.fastapp;

/**
 * Constants used to name extra symbols.
 */
public interface NameConstants {
    /**
     * Separator used in generated names
     */
    String SEPARATOR = "_";
    /**
     * Marker for generated fields.
     */
    String FIELD_MARKER = SEPARATOR + SEPARATOR + "FIELD" + SEPARATOR + SEPARATOR;
}
