package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Tells the modules that warn the user while they listen or record (speech recognition, recording,
 * ASR) that the app of this process went to the background: every added callback runs each time the
 * process's last visible activity stops (ProcessLifecycleOwner's ON_STOP).
 */
public final class AppStateMonitor implements DefaultLifecycleObserver {
    public static final AppStateMonitor INSTANCE = new AppStateMonitor();

    private final List<BackStateCallback> backCallbacks = new CopyOnWriteArrayList<>();

    private final AtomicBoolean observing = new AtomicBoolean(false);

    private AppStateMonitor() {
    }

    /**
     * Called on the main thread when the app went to the background.
     */
    public interface BackStateCallback {
        void onBackground();
    }

    /**
     * Adding the same callback twice keeps one. The process lifecycle is observed from the first add on.
     */
    public void addBackCallback(BackStateCallback callback) {
        if (callback == null) {
            return;
        }
        if (!backCallbacks.contains(callback)) {
            backCallbacks.add(callback);
        }
        if (observing.compareAndSet(false, true)) {
            new Handler(Looper.getMainLooper()).post(
                () -> ProcessLifecycleOwner.get().getLifecycle().addObserver(this));
        }
    }

    public void removeBackCallback(BackStateCallback callback) {
        backCallbacks.remove(callback);
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        for (BackStateCallback callback : backCallbacks) {
            callback.onBackground();
        }
    }
}
