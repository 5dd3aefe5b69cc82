package com.huawei.fastapp.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;

import androidx.core.content.FileProvider;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.huawei.fastapp.LocatingStateTracker;
import com.huawei.fastapp.ProcessUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import storeserver.StoreServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

/**
 * Test support for the shell's jobs: the app's initialisation behind the signature check, bound services, the
 * process the code runs in, the file provider's roots, and the store's requests.
 */
public final class ShellTests {
    private ShellTests() {
    }

    /** Runs FastApplicationBase.initAfterSignCheck(), what onCreate runs after a passing check. */
    public static Application initApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        bind(com.huawei.fastapp.distribute.service.DistributeService.class);
        // a receiver that an earlier test's Application registered is gone with that Application
        com.huawei.fastapp.app.helper.LocaleChangedReceiver.getInstance().localeReceiver = null;
        noLocationRequests();
        for (Class<?> c = app.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals("initAfterSignCheck")) {
                    method.setAccessible(true);
                    method.invoke(app);
                    ShadowLooper.idleMainLooper();
                    return app;
                }
            }
        }
        throw new AssertionError("no initAfterSignCheck");
    }

    /**
     * The process starts with no location request: the tracker is process-wide, and what an earlier test's app left
     * requested would keep the menu's locating icon blinking without end (each of its frames moves the clock on).
     */
    public static void noLocationRequests() {
        LocatingStateTracker tracker = LocatingStateTracker.INSTANCE;
        tracker.clients.clear();
        tracker.clientCallbacks.clear();
        tracker.fusedCallbacks.clear();
        tracker.managerCallbacks.clear();
        tracker.listeners.clear();
        tracker.locating = false;
        tracker.enabled = true;
    }

    /**
     * Fresco's native memory chunks need its native library, built for Android devices only: on the JVM host its
     * images are held in Java memory (the app's own Fresco set-up then finds Fresco initialised). Before initApp.
     */
    public static void initFrescoInJavaMemory() {
        Application app = RuntimeEnvironment.getApplication();
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(),
            null, false);
    }

    /** A bindService for this app's service reaches the service's own onBind. */
    public static <T extends Service> T bind(Class<T> serviceClass) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName name = new ComponentName(app, serviceClass);
        Intent intent = new Intent().setComponent(name);
        T service = Robolectric.buildService(serviceClass, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, service.onBind(intent));
        return service;
    }

    /**
     * The code runs in that process from now on, the process in front (ProcessUtils keeps the name it read: it reads
     * it again).
     */
    public static void inProcess(String processName) {
        ShadowApplication.setProcessName(processName);
        ProcessUtils.currentProcessName = null;
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = processName;
        process.pid = Process.myPid();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class))
            .setProcesses(Collections.singletonList(process));
    }

    /** Whether the store was asked for updates (the app's start may also ask it for its url-jump list). */
    public static boolean askedUpgrade(StoreServer server) throws Exception {
        for (JSONObject record : server.records()) {
            if ("rpk.upgrade".equals(record.getString("method"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * FileProvider keeps each authority's roots, which are a test's folders, in a static cache: drops them.
     */
    public static void dropFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        synchronized (cache.get(null)) {
            ((Map<?, ?>) cache.get(null)).clear();
        }
    }
}
