/*
 * Returns the static fields of DataHolder; the instance passed in is not read.
 */
package com.huawei.fastapp;

public final class DataHolderFieldAccessor {
    public static FirstFieldType getFirstField(DataHolder dataHolder) {
        return DataHolder.firstField;
    }

    public static SecondFieldType getSecondField(DataHolder dataHolder) {
        return DataHolder.secondField;
    }
}
