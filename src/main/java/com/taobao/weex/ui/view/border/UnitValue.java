/*
 * parse returns a new UnitValue with default fields, whatever string it is given.
 */
package com.taobao.weex.ui.view.border;

public class UnitValue {

    public static UnitValue parse(String valueStr) {

        return new UnitValue();
    }

    private float sourceValue;
    private Unit unit;

    public enum Unit {
        UNIT_INVALID,
        UNIT_PX,
        UNIT_PERCENT;
    }
}
