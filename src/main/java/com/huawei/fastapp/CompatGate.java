/*
 * Decides whether a state should be handled: shouldHandle is true only after enable(), when the
 * registry had a CompatFeature plugin at construction and the state is 0.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@RequiresApi(21)
public class CompatGate {

    public boolean enabled = false;
    public final boolean supported;

    public CompatGate(@NonNull ComponentRegistry3 registry) {
        supported = (registry.findPlugin(CompatFeature.class) != null);
    }

    public void disable() {
        enabled = false;
    }

    public void enable() {
        enabled = true;
    }

    public boolean shouldHandle(int state) {
        return (enabled && (state == 0) && supported);
    }

}
