package com.huawei.hms.jsb.sdk.engine;

/**
 * Engine used outside the quick app engine.
 *
 */
public class SimpleEngine extends DefaultEngine {
    /**
     * Outside the quick app engine, the engine always reports itself disabled.
     */
    @Override
    public boolean isEnabled() {
        return false;
    }
}
