/*
 * Startup step that registers the map component type: it maps the tag "map" to the class name of
 * MapComponent in the ComponentFactory registry, so a later create with that name builds the
 * component by reflection. It declares no dependencies, writes a log line and produces no value.
 */
package com.huawei.fastapp.webapp;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.MapComponent;
import com.huawei.fastapp.StartupInitializer;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * WebappMapInitializer
 *
 */
public class WebappMapInitializer implements StartupInitializer<Void> {
    public static final String TAG = WebappMapInitializer.class.getSimpleName();

    /**
     * @return dependencies
     * @Override overrides {@link StartupInitializer#dependencies()}
     */
    @NonNull
    @Override
    public List<Class<? extends StartupInitializer<?>>> dependencies() {
        // An empty list puts no ordering constraint on this initializer.
        return new ArrayList<>(0);
    }

    /**
     * @param context app context
     * @return {@link Void}
     * @Override overrides {@link StartupInitializer#create(Context)}
     */
    @Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public Void create(@NonNull Context context) {
        // register子组件
        ComponentFactory.register("map", MapComponent.class.getName());
        FastLogUtils.iF(TAG, "WebappMapInitializer called.");
        // The result is always null; the registration above is the useful effect.
        return null;
    }
}
