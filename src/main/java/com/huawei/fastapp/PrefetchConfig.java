package com.huawei.fastapp;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The packages whose prefetch was left pending, each cleaned up after the agreement is accepted;
 * nothing in this build adds one, so the set stays empty.
 */
public final class PrefetchConfig {
    private static final PrefetchConfig INSTANCE = new PrefetchConfig();

    private final Set<String> pendingPackages = Collections.synchronizedSet(new LinkedHashSet<>());

    private PrefetchConfig() {
    }

    public static PrefetchConfig getInstance() {
        return INSTANCE;
    }

    public Set<String> getPendingPackages() {
        synchronized (pendingPackages) {
            return new LinkedHashSet<>(pendingPackages);
        }
    }

    public void removePendingPackage(String packageName) {
        pendingPackages.remove(packageName);
    }
}
