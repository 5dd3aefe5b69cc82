/*
 * Describes what to preload. For each page type it lists view names with the number of copies to
 * inflate, and for each view name the layout resource and whether it needs a parent container. The
 * add variants use a count of 1 and no container, while the put variants take explicit values and
 * replace earlier entries.
 */
package com.huawei.appmarket.support.preload;

import android.util.SparseArray;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class PreloadConfig {

    public static final int TYPE_ZERO = 0;

    public static final int TYPE_ONE = 1;

    public static final int TYPE_TWO = 2;

    public static final int TYPE_THREE = 3;

    public static final int TYPE_FOUR = 4;

    public static final int DEFAULT_COUNT = 1;

    /**
     * Shared configuration; ViewPreloadManager preloads from it before any caller-supplied config.
     */
    public static final PreloadConfig INSTANCE = new PreloadConfig();

    /**
     * Page type mapped to a map from view name to the number of copies to inflate.
     */
    public final SparseArray<Map<String, Integer>> pageViews = new SparseArray<>();

    /**
     * Every view name listed for a page must have an entry here before that page is preloaded,
     * because doPreload reads its layout id directly.
     */
    public final Map<String, LayoutInfo> layouts = new HashMap<>();

    public static PreloadConfig getInstance() {
        return INSTANCE;
    }

    public void addPreloadView(int pageType, @NonNull String viewName) {
        putPreloadView(pageType, viewName, DEFAULT_COUNT);
    }

    /**
     * The per-page map is created on first use. A later call for the same view replaces its count:
     * addPreloadView then putPreloadView with 3 leaves 3.
     */
    public void putPreloadView(int pageType, @NonNull String viewName, int count) {
        Map<String, Integer> map = pageViews.get(pageType);
        if (map == null) {
            map = new HashMap<>();
            pageViews.put(pageType, map);
        }
        map.put(viewName, count);
    }

    public void removePageType(int pageType) {
        pageViews.remove(pageType);
    }

    public Map<String, Integer> getPreloadViews(int pageType) {
        return pageViews.get(pageType);
    }

    public LayoutInfo getLayoutInfo(String viewName) {
        return layouts.get(viewName);
    }

    public void addLayout(@NonNull String viewName, @LayoutRes int layoutId) {
        putLayout(viewName, layoutId, false);
    }

    public void putLayout(@NonNull String viewName, @LayoutRes int layoutId, boolean needContainer) {
        LayoutInfo layoutInfo = new LayoutInfo(layoutId, needContainer);
        layouts.put(viewName, layoutInfo);
    }

    public static class LayoutInfo {

        public int layoutId;

        public boolean containerNeeded;

        public LayoutInfo(int layoutId, boolean containerNeeded) {
            this.layoutId = layoutId;
            this.containerNeeded = containerNeeded;
        }

        public int getLayoutId() {
            return layoutId;
        }

        public boolean isContainerNeeded() {
            return containerNeeded;
        }
    }
}
