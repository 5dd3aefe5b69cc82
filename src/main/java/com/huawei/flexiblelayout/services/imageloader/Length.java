package com.huawei.flexiblelayout.services.imageloader;

/**
 * A length of an image option: pixels, or a fraction of the enclosing length.
 */
public class Length {
    public enum Unit {
        PX,
        PERCENT
    }

    public final float value;

    public final Unit unit;

    public Length(float value, Unit unit) {
        this.value = value;
        this.unit = unit;
    }
}
