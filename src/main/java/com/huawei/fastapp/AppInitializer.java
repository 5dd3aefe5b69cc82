/*
 * Runs the Initializer classes listed in a startup provider's manifest meta-data, creating each
 * one's declared dependencies first. discoverInitializers reads the provider's meta-data and hands
 * each matching class to doInitialize, which recurses depth-first through dependencies() before
 * calling create. These calls share the singleton's map of finished results and a per-discovery
 * in-progress set, and all creation happens under one static lock, so a class that succeeded is
 * not created again. Missing providers, missing classes and failing initializers are logged rather
 * than thrown.
 */
package com.huawei.fastapp;

import androidx.startup.Initializer;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.huawei.fastapp.startup.InitializationProvider;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 初始化器，解析AndroidManifest下framework的provider组件中的meta-data数据，并初始化相关组件
 *
 */
public final class AppInitializer {
    /**
     * Guards both the lazy singleton and every doInitialize call; Java monitors are reentrant, so
     * the recursive dependency calls made while holding it do not deadlock.
     */
    public static final Object LOCK = new Object();

    /**
     * Created on the first getInstance call; contexts passed on later calls are ignored.
     */
    public static AppInitializer sInstance;

    @NonNull
    public final Context mApplicationContext;

    @NonNull
    public final Map<Class<?>, Object> mInitialized;

    public static final String STARTUP_PACKAGE_NAME = "com.huawei.fastapp.startup";

    public static final String TAG = "AppInitializer";

    public AppInitializer(@NonNull Context context) {
        // Keeping the application context rather than the one passed in means a passed Activity is
        // not retained by the long-lived singleton.
        mApplicationContext = context.getApplicationContext();
        // Maps each successfully created Initializer class to the value its create returned; the
        // presence of a key, not a non-null value, marks a class as done.
        mInitialized = new HashMap<>();
    }

    /**
     * Gets singleton instance of {@link AppInitializer}.
     */
    @NonNull
    public static AppInitializer getInstance(@NonNull Context context) {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new AppInitializer(context);
            }
            return sInstance;
        }
    }

    /**
     * 发现初始化组件，读取framework provider下的meta data并初始化相关组件类，同时获取相关组件的依赖组件
     */
    public void discoverInitializers(Class<? extends InitializationProvider> componentName) {
        try {
            // The provider is looked up in this app's own package, so it must be declared in this
            // app's manifest; otherwise NameNotFoundException is thrown, logged below, and nothing
            // is initialized.
            ComponentName provider = new ComponentName(mApplicationContext.getPackageName(),
                componentName.getName());
            ProviderInfo providerInfo = mApplicationContext.getPackageManager().getProviderInfo(provider,
                PackageManager.GET_META_DATA);
            Bundle metadata = providerInfo.metaData;
            String startup = STARTUP_PACKAGE_NAME;
            if (metadata != null) {
                // One in-progress set is shared by every key of this discovery, so cycle detection
                // spans all initializers found here.
                Set<Class<?>> initializing = new HashSet<>();
                Set<String> keys = metadata.keySet();
                for (String key : keys) {
                    String value = metadata.getString(key, null);
                    // Only entries whose value equals the startup package name are treated as
                    // initializers; the key itself is the fully qualified class name.
                    if (startup.equals(value)) {
                        Class<Initializer> intializerClass = Initializer.class;
                        // A key naming a missing class is logged and skipped, so later keys are
                        // still initialized.
                        Class<?> initializerClass;
                        try {
                            initializerClass = Class.forName(key);
                        } catch (ClassNotFoundException exception) {
                            FastLogUtils.eF(TAG, "get an exception: " + exception.toString());
                            continue;
                        }
                        // A loadable class that does not implement Initializer is skipped without
                        // a log entry.
                        if (intializerClass.isAssignableFrom(initializerClass)) {
                            Log.i(TAG, String.format(Locale.ENGLISH, "Discovered %s", key));
                            doInitialize((Class<? extends Initializer<?>>) initializerClass, initializing);
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException exception) {
            FastLogUtils.eF(TAG, "get an exception: " + exception.toString());
        }
    }

    /**
     * Initializes a class that implements {@link Initializer}.
     *
     * @param component     The {@link Initializer} to initialize.
     * @param initializing <p>Keeps track of the set of {@link Initializer}s that are currently
     *                     being initialized.</p>
     */
    public void doInitialize(@NonNull Class<? extends Initializer<?>> component,
        @NonNull Set<Class<?>> initializing) {
        synchronized (LOCK) {
            try {
                // For A depending on B and B on A, the nested call for A throws here; that call's
                // own outer catch logs the exception, so control returns to B, which carries on.
                boolean isInitializing = initializing.contains(component);
                if (isInitializing) {
                    String message = String.format(Locale.ENGLISH,
                        "Cannot initialize %s for cycle detected.", component.getName());
                    throw new IllegalStateException(message);
                }
                if (!mInitialized.containsKey(component)) {
                    // Marking the class before building it is what lets a recursive call back to
                    // it be detected as a cycle.
                    initializing.add(component);
                    try {
                        Object result;
                        // Requires a no-argument constructor; a missing or throwing one lands in
                        // the Throwable catch, leaving the class unrecorded.
                        Initializer<?> initializer = component.getDeclaredConstructor().newInstance();
                        List<Class<? extends Initializer<?>>> dependencies = initializer.dependencies();
                        if (!dependencies.isEmpty()) {
                            for (Class<? extends Initializer<?>> clazz : dependencies) {
                                if (!mInitialized.containsKey(clazz)) {
                                    doInitialize(clazz, initializing);
                                    // A dependency still in progress was reached through a
                                    // cycle; one that failed is no longer in progress.
                                    if (!mInitialized.containsKey(clazz) && !initializing.contains(clazz)) {
                                        throw new IllegalStateException(String.format(Locale.ENGLISH,
                                            "Cannot initialize %s for dependency %s.", component.getName(),
                                            clazz.getName()));
                                    }
                                }
                            }
                        }
                        Log.i(TAG, String.format(Locale.ENGLISH, "Initializing %s", component.getName()));
                        // Runs only after every dependency has been attempted; the result is
                        // stored even when it is null.
                        result = initializer.create(mApplicationContext);
                        Log.i(TAG, String.format(Locale.ENGLISH, "Initialized %s", component.getName()));
                        initializing.remove(component);
                        mInitialized.put(component, result);
                    } catch (Throwable throwable) {
                        // Dropping the class without recording a result means a later doInitialize
                        // call for it will try again.
                        initializing.remove(component);
                        FastLogUtils.eF(TAG, "doInitialize: startup init failed.");
                    }
                } else {
                    mInitialized.get(component);
                }
            } catch (Exception exception) {
                FastLogUtils.eF(TAG, "doInitialize: startup init failed: " + exception.toString());
            }
        }
    }
}
