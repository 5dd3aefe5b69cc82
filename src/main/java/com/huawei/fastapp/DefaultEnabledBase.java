/*
 * Base CanvasHost that always reports hardware acceleration support as enabled.
 */
package com.huawei.fastapp;

public abstract class DefaultEnabledBase implements CanvasHost {
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportsHardwareAcceleration() {
        return true;
    }
}
