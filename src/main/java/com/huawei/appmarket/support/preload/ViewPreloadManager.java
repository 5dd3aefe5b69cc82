/*
 * Inflates configured views on a background queue ahead of time and caches them for later reuse.
 * preloadWithConfig checks its guards, clears the cache and dispatches preloadPage, which inflates
 * views from the shared config first and then from the caller's config. Each inflated view is
 * queued under its name followed by its layout id. getPreloadView takes views off those queues,
 * and obtainPreloadView wraps it with the age-adapt check.
 */
package com.huawei.appmarket.support.preload;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.aguikit.device.HwConfigurationUtils;
import com.huawei.appgallery.foundation.gcd.DispatchUtil;
import com.huawei.appgallery.foundation.ui.framework.cardkit.listener.IViewPreloadManager;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.AppLogger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class ViewPreloadManager implements IViewPreloadManager {

    public static final String TAG = "ViewPreloadManager";

    /**
     * One-shot suppression: when false, the next preload call is skipped and the flag is reset to
     * true, so only that single call is cancelled.
     */
    public static boolean preloadOnceEnabled = true;

    public PreloadLayoutInflater layoutInflater;

    public RecyclerView recyclerView;

    public ViewCache viewCache = new ViewCache();

    /**
     * Returns null in age-adapt mode or when there is no manager; the caller then has to inflate
     * the view itself.
     */
    public static View obtainPreloadView(IViewPreloadManager preloadViewManager, @NonNull String viewName,
        @LayoutRes int layoutId) {
        Context context = ApplicationWrapper.getInstance().getContext();
        if (HwConfigurationUtils.isAgeAdaptMode(context)) {
            return null;
        }
        if (preloadViewManager != null) {
            return preloadViewManager.getPreloadView(viewName, layoutId);
        }
        return null;
    }

    public static void setPreloadOnceEnabled(boolean canPreload) {
        ViewPreloadManager.preloadOnceEnabled = canPreload;
    }

    /**
     * A single RecyclerView with a horizontal LinearLayoutManager is created lazily and reused as
     * the container for every view that needs one.
     */
    public final ViewGroup obtainContainer(Context context, boolean needContainer) {
        if (!needContainer) {
            return null;
        }
        if (recyclerView != null) {
            return recyclerView;
        }
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        return recyclerView;
    }

    /**
     * Concatenates the two values, so "card" with layout 12 gives "card12".
     */
    public final String buildViewKey(String viewName, int layoutId) {
        return viewName + layoutId;
    }

    /**
     * doPreload returns early on a null config, so a preload without its own config inflates only
     * the shared entries.
     */
    public final void preloadPage(Context context, int pageType, PreloadConfig config) {
        doPreload(context, pageType, PreloadConfig.getInstance());
        doPreload(context, pageType, config);
    }

    public final void cacheInflatedView(String viewName, int layoutId, View view, int resId, ViewGroup parent) {
        viewCache.offerView(buildViewKey(viewName, layoutId), view);
    }

    @Override
    public View getPreloadView(String viewName, int layoutId) {
        // Polling removes the view from the cache, so each preloaded view is handed out at most
        // once; null means the caller must inflate its own.
        View view = viewCache.pollView(buildViewKey(viewName, layoutId));
        if (AppLogger.isDebugEnabled() && view != null) {
            AppLogger.debug(TAG, "getPreloadView success, viewName: " + viewName);
        }
        return view;
    }

    public void clearCache() {
        viewCache.clear();
    }

    public void preload(Context context, int pageType) {
        preloadWithConfig(context, pageType, null);
    }

    /**
     * The checks run in order: null context, age-adapt mode, then the one-shot flag. Only after
     * they pass is the cache cleared, which discards views left over from any earlier preload.
     */
    public void preloadWithConfig(Context context, int pageType, PreloadConfig config) {
        if (context == null) {
            AppLogger.warn(TAG, "context is null, pageType:" + pageType);
            return;
        }

        if (HwConfigurationUtils.isAgeAdaptMode(context)) {
            return;
        }

        if (!preloadOnceEnabled) {
            AppLogger.info(TAG, "isCanPreloadViewsOnce is false cancel preload pageType:" + pageType);
            setPreloadOnceEnabled(true);
            return;
        }
        AppLogger.info(TAG, "start PreloadLayoutInflater pageType:" + pageType);
        clearCache();
        // Inflation runs on a global concurrent queue, so this method returns before any view is
        // cached.
        DispatchUtil.dispatchGlobalConcurrent(() -> preloadPage(context, pageType, config));
    }

    public final void doPreload(Context context, int pageType, PreloadConfig config) {
        if (config == null) {
            return;
        }
        try {
            // A new inflater is made for each config pass and replaces the one stored in the
            // field.
            layoutInflater = new PreloadLayoutInflater(context);
            Map<String, Integer> views = config.getPreloadViews(pageType);
            if (views == null || views.isEmpty()) {
                AppLogger.warn(TAG, "pageType has no preload view, pageType:" + pageType);
                return;
            }
            for (Map.Entry<String, Integer> view : views.entrySet()) {
                String viewName = view.getKey();
                // The count is unboxed from the map, so the configured value must not be null.
                int count = view.getValue();
                PreloadConfig.LayoutInfo layoutInfo = config.getLayoutInfo(viewName);
                int layoutId = layoutInfo.getLayoutId();
                ViewGroup container = obtainContainer(context, layoutInfo.isContainerNeeded());
                // Each inflated view reaches cacheInflatedView through this callback under the key
                // built from viewName and layoutId.
                layoutInflater.inflateViews(layoutId, count, container,
                    (view1, resId, parent) -> cacheInflatedView(viewName, layoutId,
                        view1, resId, parent));
            }
        } catch (Throwable throwable) {
            AppLogger.warn(TAG, "preloadViews fail " + throwable.getMessage());
        }
    }

    /**
     * Holds one FIFO queue per key, so views come out in the order they were inflated.
     */
    public static class ViewCache {
        public Map<String, Queue<View>> views = new HashMap<>();

        public void clear() {
            views.clear();
        }

        public View pollView(String viewName) {
            if (TextUtils.isEmpty(viewName)) {
                AppLogger.warn(TAG, "getView fail viewName isEmpty");
                return null;
            }
            Queue<View> queue = views.get(viewName);
            if (queue == null || queue.isEmpty()) {
                return null;
            }
            View view = null;
            try {
                view = queue.poll();
            } catch (Exception e) {
                AppLogger.error(TAG, "poll view exception: " + e.getMessage());
            }
            return view;
        }

        public void offerView(String viewName, View view) {
            if (TextUtils.isEmpty(viewName)) {
                AppLogger.warn(TAG, "putView fail viewName isEmpty");
                return;
            }
            if (view == null) {
                AppLogger.warn(TAG, "putViewView fail view is null");
                return;
            }
            // Only views without a parent are cached; views that are already attached are rejected
            // with a warning.
            if (view.getParent() != null) {
                AppLogger.warn(TAG, "putView fail view's parent is not null");
                return;
            }
            Queue<View> queue = views.get(viewName);
            if (queue == null) {
                queue = new LinkedList<>();
                views.put(viewName, queue);
            }
            queue.offer(view);
        }
    }
}
