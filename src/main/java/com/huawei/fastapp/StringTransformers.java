package com.huawei.fastapp;

/**
 * Functions that convert a String to a String.
 */
public interface StringTransformers {
    interface StringMapper {
        String map(String value);
    }

    interface StringTransformer {
        String transform(String value);
    }

    interface StringConverterAlias extends StringTransformer {}

    /**
     * Extends both single-method interfaces, so implementers must supply map and transform. It is
     * not a functional interface.
     */
    interface CombinedStringConverter extends StringTransformer, StringMapper {}
}
