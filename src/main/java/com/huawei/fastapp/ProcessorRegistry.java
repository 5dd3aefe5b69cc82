/*
 * A process-wide registry that passes a Context to every registered non-null initializer, in the
 * map's iteration order.
 */
package com.huawei.fastapp;

import android.content.Context;

import java.util.Map;

public class ProcessorRegistry extends DataRegistry<ContextInitializer> {
    public static ProcessorRegistry INSTANCE = new ProcessorRegistry();

    /**
     * Returns the shared static instance created at class load.
     */
    public static ProcessorRegistry getInstance() {
        return INSTANCE;
    }

    public void dispatchContext(final Context context) {
        // A registry whose map is still null dispatches nothing.
        if (this.listenerMap != null) {
            for (Map.Entry<String, ContextInitializer> entry : this.listenerMap.entrySet()) {
                ContextInitializer processor = entry.getValue();
                if (processor != null) {
                    processor.initialize(context);
                }
            }
        }
    }
}
