package com.huawei.fastapp;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The PWA start screens that are open: each registers itself when it is created and is removed,
 * by the manifest URL of its intent ("pwa_manifest_url"), when it is destroyed. A screen that was
 * collected is dropped on the next removal.
 */
public final class PwaRegistry {
    private static final PwaRegistry INSTANCE = new PwaRegistry();

    private final List<WeakReference<? extends Activity>> activities = new ArrayList<>();

    /**
     * The titles that the PWA host registered through the PWA service (IPwaService.register).
     */
    private final Set<String> titles = new HashSet<>();

    private PwaRegistry() {
    }

    public static PwaRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(WeakReference<? extends Activity> activityRef) {
        if (activityRef != null) {
            activities.add(activityRef);
        }
    }

    public synchronized void register(String title) {
        titles.add(title);
    }

    public synchronized void unregister(String manifestUrl) {
        Iterator<WeakReference<? extends Activity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next().get();
            if (activity == null) {
                iterator.remove();
                continue;
            }
            Intent intent = activity.getIntent();
            if (intent != null && TextUtils.equals(IntentUtils.getStringExtra(intent, "pwa_manifest_url"), manifestUrl)) {
                iterator.remove();
            }
        }
    }
}
