package com.huawei.fastapp;

/**
 * Primary and secondary Marker2 lookups by string key, each with a presence check.
 */
public interface RecordResolver {
    Marker2 lookupPrimary(String str);

    boolean hasPrimary(String str);

    Marker2 lookupSecondary(String str);

    boolean hasSecondary(String str);
}
