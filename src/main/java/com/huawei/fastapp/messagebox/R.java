package com.huawei.fastapp.messagebox;

/**
 * Resource ids for messagebox module.
 */
public final class R {
    /**
     * Drawables resource
     */
    public static final class drawable {
        private drawable() {
        }
    }
}
