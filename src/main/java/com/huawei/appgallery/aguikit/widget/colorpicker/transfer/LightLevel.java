/*
 * Lists twenty-one fixed lightness steps from 0 to 100 in steps of five. Each constant carries its
 * number, read through getValue, which the light and style transfers use as a target lightness.
 */
package com.huawei.appgallery.aguikit.widget.colorpicker.transfer;

/**
 * 色彩亮度参数
 *
 */
public enum LightLevel {
    LIGHT_LEVEL_0(0),
    LIGHT_LEVEL_5(5),
    LIGHT_LEVEL_10(10),
    LIGHT_LEVEL_15(15),
    LIGHT_LEVEL_20(20),
    LIGHT_LEVEL_25(25),
    LIGHT_LEVEL_30(30),
    LIGHT_LEVEL_35(35),
    LIGHT_LEVEL_40(40),
    LIGHT_LEVEL_45(45),
    LIGHT_LEVEL_50(50),
    LIGHT_LEVEL_55(55),
    LIGHT_LEVEL_60(60),
    LIGHT_LEVEL_65(65),
    LIGHT_LEVEL_70(70),
    LIGHT_LEVEL_75(75),
    LIGHT_LEVEL_80(80),
    LIGHT_LEVEL_85(85),
    LIGHT_LEVEL_90(90),
    LIGHT_LEVEL_95(95),
    LIGHT_LEVEL_100(100);

    private final int mValue;

    private LightLevel(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return this.mValue;
    }
}
