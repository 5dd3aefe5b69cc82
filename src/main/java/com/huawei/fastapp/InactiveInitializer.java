/*
 * Startup initializer with no dependencies. It registers the camera web component by class name
 * and gives the native module bridge an AI module map. The map built by buildAiModuleMap holds the
 * single "system.ai" entry, which maps to HiAiModule.
 */
package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.api.ai.HiAiModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.ComponentFactory;
import com.huawei.fastapp.webapp.component.camera.CameraComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InactiveInitializer implements StartupInitializer<Void> {
    public static final String logTag = "InactiveInitializer";

    public static HashMap<String, Class> buildAiModuleMap() {
        HashMap<String, Class> modules = new HashMap<>();
        modules.put("system.ai", HiAiModule.class);
        return modules;
    }

    @Override
    @NonNull
    public List<Class<? extends StartupInitializer<?>>> dependencies() {
        return new ArrayList<>(0);
    }

    @Nullable
    @Override
    public Void create(@NonNull Context context) {
        // register camera
        ComponentFactory.register("camera", CameraComponent.class.getName());
        //ai module
        NativeModuleBridge.setModuleClasses(buildAiModuleMap());

        FastLogUtils.iF(logTag, "InactiveInitializer called.");
        return null;
    }
}
