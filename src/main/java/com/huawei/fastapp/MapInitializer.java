/*
 * Startup initializer with no dependencies that, when created, installs the geolocation handlers.
 * It sets the handler to a location proxy and the request handler to a location callback adapter,
 * then logs the call and returns null, as its Void type allows.
 */
package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.api.module.geolocation.GeolocationHandlers;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

public class MapInitializer implements StartupInitializer<Void> {
    public static final String logTag = MapInitializer.class.getSimpleName();

    @NonNull
    @Override
    public List<Class<? extends StartupInitializer<?>>> dependencies() {
        return new ArrayList<>(0);
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public Void create(@NonNull Context context) {
        registerGeolocationProviders();
        FastLogUtils.iF(logTag, "MapInitializer called.");
        return null;
    }

    /**
     * Final, so a subclass cannot change which handlers create installs.
     */
    public final void registerGeolocationProviders() {
        GeolocationHandlers.setHandler(new BaiduLocationProxy());
        GeolocationHandlers.setRequestHandler(new LocationCallbackAdapter());
    }
}
