package com.huawei.flexiblelayout;

import android.content.Context;

import com.huawei.flexiblelayout.services.imageloader.ImageLoaderService;

import java.util.HashMap;
import java.util.Map;

/**
 * The flexible layout engine of the process: holds the application context and the services that
 * the host and the modules register by their type. The image loader service is there from the
 * start.
 */
public class FLEngine {
    private static FLEngine instance;

    private final Context context;

    private final Map<Class<?>, Object> services = new HashMap<>();

    private FLEngine(Context context) {
        Context appContext = context != null ? context.getApplicationContext() : null;
        this.context = appContext != null ? appContext : context;
        // The image loader service is always there; a module registers the loader into it.
        services.put(ImageLoaderService.class, new ImageLoaderHolder());
        // The CSS methods (calc, env, grid-width ...) that the layout's expressions call.
        new PresetMethodRegistry(this);
    }

    /**
     * The first call creates the engine with the given context; later calls, and calls with a null
     * context, return the same engine.
     */
    public static synchronized FLEngine getInstance(Context context) {
        if (instance == null) {
            instance = new FLEngine(context);
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public synchronized <T> void registerService(Class<T> type, T service) {
        services.put(type, service);
    }

    public synchronized <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }
}
