/*
 * Interface constants, implicitly public static final, holding card defaults.
 */
package com.huawei.fastapp.app.card;

public interface CardConfig {
    /**
     * Compile-time constant, inlined into callers; changes need their recompilation.
     */
    int DEFAULT_LIMIT = 28;

    boolean AUTO_PLAY = false;
}
