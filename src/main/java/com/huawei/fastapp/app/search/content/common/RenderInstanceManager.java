package com.huawei.fastapp.app.search.content.common;

import android.content.Context;

import com.huawei.fastapp.core.FastSDKInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Keeps the card renderers that the content search cards give back when their view is recycled
 * (ContentSearchCardViewHolder.onDestroy), per screen, until that screen is destroyed and destroys them all then
 * (ContentSearchView, SearchContentActivity.onDestroy).
 */
public final class RenderInstanceManager {
    private static final RenderInstanceManager INSTANCE = new RenderInstanceManager();

    private final WeakHashMap<Context, List<FastSDKInstance>> releasedInstances = new WeakHashMap<>();

    private RenderInstanceManager() {
    }

    public static RenderInstanceManager getInstance() {
        return INSTANCE;
    }

    public synchronized void release(Context context, FastSDKInstance instance) {
        if (context == null || instance == null) {
            return;
        }
        List<FastSDKInstance> instances = releasedInstances.get(context);
        if (instances == null) {
            instances = new ArrayList<>();
            releasedInstances.put(context, instances);
        }
        instances.add(instance);
    }

    public void destroyAll(Context context) {
        List<FastSDKInstance> instances;
        synchronized (this) {
            instances = releasedInstances.remove(context);
        }
        if (instances == null) {
            return;
        }
        for (FastSDKInstance instance : instances) {
            instance.onActivityDestroy();
        }
    }
}
