/*
 * Startup initializer with no dependencies. Its create step registers two hooks: an awareness
 * listener that deletes all barriers, and a callback that deletes the "frisilent" temp files under
 * a package's engine cache directory.
 */
package com.huawei.fastapp;

import androidx.startup.Initializer;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.api.awareness.AwarenessModule;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdvancedInactiveInitializer implements Initializer<Void> {
    public static final String TAG = "InactiveInitializer";

    public final void cleanInactiveCache(Context context, String pkgName) {
        // The engine cache directory is looked up per package, and the third argument is true.
        File dir = FastappDirUtils.getCacheEngineDir(context, pkgName, true);
        LiveDetectImageUtil.deleteTempFiles(FileUtils2.getCanonicalPathOrNull(dir) + File.separator + "frisilent");
    }

    @NonNull
    @Override

    public List<Class<? extends Initializer<?>>> dependencies() {
        // The list is empty, so startup needs no other initializer to run first.
        return new ArrayList<>(0);
    }

    @Nullable
    @Override

    public Void create(@NonNull Context context) {
        // Registration happens once per create call. The hooks only run later, when HookRegistry
        // invokes them.
        HookRegistry.addListener(AwarenessModule::deleteAllBarrier);
        HookRegistry.addCallback((ctx, pkg) -> cleanInactiveCache(ctx, pkg));
        FastLogUtils.iF("InactiveInitializer", "AdvancedInactiveInitializer called.");
        // Initializer<Void> has no value to hand back, so create returns null.
        return null;
    }
}
