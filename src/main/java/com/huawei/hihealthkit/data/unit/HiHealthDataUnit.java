package com.huawei.hihealthkit.data.unit;

/**
 * Data Unit.
 *
 */
public class HiHealthDataUnit {
}
