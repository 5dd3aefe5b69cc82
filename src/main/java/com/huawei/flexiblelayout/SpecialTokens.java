/*
 * Answers whether a token is one of two fixed strings, a single space or a tilde, held in a static
 * set that is filled when the class loads.
 */
package com.huawei.flexiblelayout;

import java.util.HashSet;
import java.util.Set;

class SpecialTokens {
    static final String SPACE = " ";
    static final String TILDE = "~";

    private static Set<String> tokens = new HashSet<>();

    static {
        tokens.add(SPACE);
        tokens.add(TILDE);
    }

    public SpecialTokens() {
        tokens.add(SPACE);
        tokens.add(TILDE);
    }

    public static boolean isSpecialToken(String token) {
        return tokens.contains(token);
    }
}
