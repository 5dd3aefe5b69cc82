/*
 * Keeps an insertion-ordered set of CameraConfigProvider2 objects and turns it into a
 * CaptureConfigCollector. The collector copies the providers into its own list when it is created.
 * Each of its four config getters walks that list in order, asks every provider for one kind of
 * config and keeps only the non-null results. runEach calls reset on each provider. Adding to the
 * set after createCollector does not change an existing collector, but both share the same
 * provider instances.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * {@link CameraConfigProvider2} 的集合，可生成按插入顺序收集配置的 {@link CaptureConfigCollector}。
 */
@RequiresApi(21)
public final class CaptureConfigSet extends ValueSet<CameraConfigProvider2> {
    /**
     * With no arguments the varargs array is empty and the set starts empty; createEmpty relies on
     * this.
     */
    public CaptureConfigSet(@NonNull CameraConfigProvider2... providers) {
        addAll(Arrays.asList(providers));
    }

    @NonNull
    public static CaptureConfigSet createEmpty() {
        return new CaptureConfigSet();
    }

    /**
     * 返回此 CaptureConfigSet 的副本。
     * 副本包含对相同 {@link CameraConfigProvider2} 实例的引用，不会复制实例。
     */
    @Override
    @NonNull
    public ValueSet<CameraConfigProvider2> clone() {
        // createEmpty keeps the copy's runtime type as CaptureConfigSet. Filling it from
        // getAllItems adds the same provider references in the same order.
        ValueSet<CameraConfigProvider2> collection = createEmpty();
        collection.addAll(getAllItems());
        return collection;
    }

    @NonNull
    public CaptureConfigCollector createCollector() {
        // The collector copies the providers as they are now. Providers added to this set later
        // are not seen by this collector.
        return new CaptureConfigCollector(getAllItems());
    }

    /**
     * 以固定顺序（插入到集合中的顺序）管理多个 {@link CameraConfigProvider2} 对象，
     * 并从每个对象收集非空的配置。
     */
    public static final class CaptureConfigCollector {
        /**
         * getItems returns this list directly, so a caller that edits it also changes what runEach
         * and the config getters walk.
         */
        public final List<CameraConfigProvider2> items = new ArrayList<>();

        public CaptureConfigCollector(List<CameraConfigProvider2> captureConfigProviders) {
            // Copies each provider one by one, in the source list's order. Duplicates and null
            // entries are kept as they are.
            Iterator<CameraConfigProvider2> it = captureConfigProviders.iterator();

            while (it.hasNext()) {
                CameraConfigProvider2 next = it.next();
                this.items.add(next);
            }
        }

        @NonNull
        public List<CameraConfigProvider2> getItems() {
            return this.items;
        }

        /**
         * 对每个 {@link CameraConfigProvider2} 调用 {@link CameraConfigProvider2#reset()}。
         */
        public void runEach() {
            // Providers are reset in list order, and every provider is reached even if it returned
            // null configs earlier.
            Iterator<CameraConfigProvider2> it = this.items.iterator();
            while (it.hasNext()) {
                CameraConfigProvider2 next = it.next();
                next.reset();
            }
        }

        /**
         * 返回每个 provider 的 {@link CameraConfigProvider2#getPreviewConfig()} 中非空的结果。
         */
        @NonNull
        public List<androidx.camera.core.impl.c> getRepeatingConfigs() {
            List<androidx.camera.core.impl.c> captureConfigList = new ArrayList<>();
            for (CameraConfigProvider2 provider : items) {
                // The result follows the order of items. A provider whose preview config is null
                // adds nothing, so three providers with one null give a list of two.
                androidx.camera.core.impl.c captureConfig = provider.getPreviewConfig();
                if (captureConfig != null) {
                    captureConfigList.add(captureConfig);
                }
            }
            return captureConfigList;
        }

        /**
         * 返回每个 provider 的 {@link CameraConfigProvider2#getCaptureConfig()} 中非空的结果。
         */
        @NonNull
        public List<androidx.camera.core.impl.c> getSingleCaptureConfigs() {
            List<androidx.camera.core.impl.c> captureConfigList = new ArrayList<>();
            for (CameraConfigProvider2 provider : items) {
                // Uses the same ordering and null-skipping as getRepeatingConfigs, but reads each
                // provider's capture config.
                androidx.camera.core.impl.c captureConfig = provider.getCaptureConfig();
                if (captureConfig != null) {
                    captureConfigList.add(captureConfig);
                }
            }
            return captureConfigList;
        }

        /**
         * 返回每个 provider 的 {@link CameraConfigProvider2#getImageConfig()} 中非空的结果。
         */
        @NonNull
        public List<androidx.camera.core.impl.c> getSessionConfigs() {
            List<androidx.camera.core.impl.c> captureConfigList = new ArrayList<>();
            for (CameraConfigProvider2 provider : items) {
                // Despite the method name, this collects each provider's image config, with the
                // same order and null-skipping.
                androidx.camera.core.impl.c captureConfig = provider.getImageConfig();
                if (captureConfig != null) {
                    captureConfigList.add(captureConfig);
                }
            }
            return captureConfigList;
        }

        /**
         * 返回每个 provider 的 {@link CameraConfigProvider2#getAnalysisConfig()} 中非空的结果。
         */
        @NonNull
        public List<androidx.camera.core.impl.c> getDeferredConfigs() {
            List<androidx.camera.core.impl.c> captureConfigList = new ArrayList<>();
            for (CameraConfigProvider2 provider : items) {
                // Collects each provider's analysis config in item order and drops the providers
                // that return null.
                androidx.camera.core.impl.c captureConfig = provider.getAnalysisConfig();
                if (captureConfig != null) {
                    captureConfigList.add(captureConfig);
                }
            }
            return captureConfigList;
        }
    }
}
