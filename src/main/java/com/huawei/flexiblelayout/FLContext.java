package com.huawei.flexiblelayout;

import android.content.Context;

/**
 * The context a card is built and bound in: the view context and the engine's services.
 */
public class FLContext {
    private final Context context;

    private final FLEngine engine;

    public FLContext(Context context) {
        this.context = context;
        this.engine = FLEngine.getInstance(context);
    }

    public Context getContext() {
        return context;
    }

    public FLEngine getEngine() {
        return engine;
    }

    public <T> T getService(Class<T> type) {
        return engine.getService(type);
    }
}
