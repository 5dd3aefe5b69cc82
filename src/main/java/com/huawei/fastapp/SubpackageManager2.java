/*
 * Process-wide registry of subpackage latches, reached through one static instance. Latches are
 * kept in a static map keyed by name. register and onSubpackageDownloaded change that map while
 * holding one shared lock, and getSubpackage and getSubpackages read it without locking.
 * getSubpackagePath asks the configured resolver for a subpackage's path. onSubpackageDownloaded
 * passes a downloaded subpackage to FastBridgeManager2 once the manager is enabled and has a base
 * path.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

public class SubpackageManager2 {
    public static final String TAG = "WebViewSubpackageManager";

    public static final SubpackageManager2 instance = new SubpackageManager2();

    public static ConcurrentHashMap<String, NamedLatch> subpackages = new ConcurrentHashMap<>();

    public static final Object lock = new Object();

    public String basePath;

    public SubPackageConfig resolver;

    public boolean enabled = false;

    public static SubpackageManager2 getInstance() {
        return instance;
    }

    /**
     * Replaces any latch already stored under the same name.
     */
    public void register(NamedLatch latch) {
        synchronized (lock) {
            subpackages.put(latch.getName(), latch);
        }
    }

    public String getBasePath() {
        return basePath;
    }

    public NamedLatch getSubpackage(String packageName) {
        return subpackages.get(packageName);
    }

    public String getSubpackagePath(String packageName) {
        // Returns null when no resolver is set, when the name is empty, or when the resolver has
        // no subpackage of that name.
        if (resolver == null || TextUtils.isEmpty(packageName)) {
            return null;
        }

        SubPackageConfig.SubPackageItem item = resolver.findSubPackage(packageName);
        if (item == null) {
            new StringBuilder().append("it not subpackage: ").append(packageName);
            return null;
        }

        return item.getPath();
    }

    public Collection<NamedLatch> getSubpackages() {
        return subpackages.values();
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setResolver(SubPackageConfig resolver) {
        this.resolver = resolver;
    }

    public void onSubpackageDownloaded(String packageName) {
        if (packageName == null) {
            return;
        }
        synchronized (lock) {
            NamedLatch latch = subpackages.get(packageName);
            // A download that arrives before any register call gets a placeholder latch marked not
            // ready, so later lookups still find an entry for the name.
            if (latch == null) {
                FastLogUtils.iF(TAG, "Subpackage downloaded but not loaded.");
                latch = new NamedLatch(packageName);
                latch.setReady(false);

                subpackages.put(packageName, latch);
            }

            // If the manager is disabled or has no base path, nothing is loaded and the latch
            // keeps its current ready state.
            if (enabled && !TextUtils.isEmpty(basePath)) {
                FastBridgeManager2.getInstance().loadSubpackage(packageName, basePath);
                latch.setReady(true);
            }
        }
    }
}
