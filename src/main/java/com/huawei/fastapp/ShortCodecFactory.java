package com.huawei.fastapp;

/**
 * TypeDescriptor.LONG_TYPE: the root class, of which every interpreted class and array is a subtype.
 */
public class ShortCodecFactory extends InterpretedClass {
    public static final ShortCodecFactory INSTANCE = new ShortCodecFactory();

    public ShortCodecFactory() {
        super("object", null, null);
    }

    public static ShortCodecFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public String toString() {
        return "object";
    }
}
