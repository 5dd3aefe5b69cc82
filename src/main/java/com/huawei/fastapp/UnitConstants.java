/*
 * Holds one int constant, VALUE_ONE, equal to 1.
 */
package com.huawei.fastapp;

public interface UnitConstants {
    int VALUE_ONE = 1;
}
