package com.huawei.fastapp;

/**
 * A single-method contract for mapping one string to another.
 */
public interface StringTransformer2 {

    /**
     * Transform string.
     *
     * @param input string
     * @return output
     */
    String transform(String input);

}
