/*
 * Discovers start-up initializers in a provider's manifest meta-data and creates each one
 * depth-first. discoverInitializers keeps the keys whose value is the marker, loads each class,
 * and passes every StartupInitializer to initialize. initialize builds the class's dependencies
 * before calling its create. Results are cached per class in the map of the one process-wide
 * instance, so a class reached through several paths is created once. A set of classes in
 * progress, which each root call starts empty, detects dependency cycles.
 */
package com.huawei.fastapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Runs the StartupInitializers that a start-up provider names in its manifest meta-data
 * (android:name = the initializer class, android:value = "fastapp.startup"), each once per process
 * and after its dependencies.
 */
public final class FastAppInitializer {
    /**
     * The meta-data value that marks an initializer.
     */
    public static final String STARTUP_VALUE = "fastapp.startup";

    private static final String TAG = "FastAppInitializer";

    /**
     * Set once by the double-checked lock in getInstance; volatile so another thread never sees a
     * half-built object.
     */
    private static volatile FastAppInitializer instance;

    private final Context context;

    /**
     * Maps each class to what its create returned, null included: initialize tests containsKey
     * rather than get, so a null result still counts as done.
     */
    private final Map<Class<?>, Object> initialized = new HashMap<>();

    private FastAppInitializer(Context context) {
        // The application context is kept when there is one, so the singleton does not hold on to
        // an activity; later getInstance calls ignore their context argument.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static FastAppInitializer getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (FastAppInitializer.class) {
                if (instance == null) {
                    instance = new FastAppInitializer(context);
                }
            }
        }
        return instance;
    }

    /**
     * Runs the initializers named in the meta-data of the given provider.
     */
    public void discoverInitializers(Class<?> provider) {
        try {
            ProviderInfo info = context.getPackageManager().getProviderInfo(
                    new ComponentName(context, provider), PackageManager.GET_META_DATA);
            Bundle metadata = info.metaData;
            if (metadata == null) {
                return;
            }
            for (String key : metadata.keySet()) {
                if (STARTUP_VALUE.equals(metadata.getString(key))) {
                    Class<?> clazz;
                    try {
                        clazz = Class.forName(key);
                    } catch (ClassNotFoundException e) {
                        FastLogUtils.eF(TAG, "discover initializers failed: " + e.getMessage());
                        continue;
                    }
                    // Classes that carry the marker but are not StartupInitializers are skipped
                    // without a log; each root gets a fresh, empty in-progress set.
                    if (StartupInitializer.class.isAssignableFrom(clazz)) {
                        initialize(clazz, new HashSet<>());
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            FastLogUtils.eF(TAG, "discover initializers failed: " + e.getMessage());
        }
    }

    /**
     * Creates the initializer once, after its dependencies; a dependency cycle is an error.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T initialize(Class<?> clazz, Set<Class<?>> initializing) {
        if (initialized.containsKey(clazz)) {
            return (T) initialized.get(clazz);
        }
        // The set holds the classes on the current dependency path: if A lists B and B lists A,
        // the inner call for A finds A already there and throws.
        if (!initializing.add(clazz)) {
            throw new IllegalStateException("Cannot initialize " + clazz.getName() + ". Cycle detected.");
        }
        try {
            StartupInitializer<?> initializer = (StartupInitializer<?>) clazz.getDeclaredConstructor().newInstance();
            // Dependencies are created first and their results are only cached, not passed in; an
            // initializer reads them later through initialize, which finds them in the map.
            for (Class<? extends StartupInitializer<?>> dependency : initializer.dependencies()) {
                initialize(dependency, initializing);
            }
            Object result = initializer.create(context);
            initialized.put(clazz, result);
            return (T) result;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + clazz.getName(), e);
        } finally {
            // Removing the class from the path on success or failure lets a later sibling depend
            // on it without a false cycle report.
            initializing.remove(clazz);
        }
    }
}
