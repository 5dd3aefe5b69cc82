/*
 * Contract for setting a two-part range and asking whether it is applied.
 */
package com.huawei.appmarket.framework.filter;

public interface RangeController {
    void setRange(int rangeType1, int rangeType2);

    boolean isRangeApplied();
}
