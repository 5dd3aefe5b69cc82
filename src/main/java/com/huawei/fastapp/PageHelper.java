package com.huawei.fastapp;

import android.app.Activity;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The pages that loader activities of this process show: each activity registers itself with the
 * provider of its page path when its page's display is applied, and isShown tells whether a live
 * registered activity shows the page of a path.
 */
public final class PageHelper {
    private static final List<Entry> ENTRIES = new ArrayList<>();

    private PageHelper() {
    }

    public static synchronized void register(Activity activity, PagePathProvider provider) {
        if (activity == null || provider == null) {
            return;
        }
        Iterator<Entry> iterator = ENTRIES.iterator();
        while (iterator.hasNext()) {
            Activity registered = iterator.next().activity.get();
            if (registered == null || registered == activity || registered.isFinishing()) {
                iterator.remove();
            }
        }
        ENTRIES.add(new Entry(activity, provider));
    }

    public static synchronized boolean isShown(String pagePath) {
        if (TextUtils.isEmpty(pagePath)) {
            return false;
        }
        for (Entry entry : ENTRIES) {
            Activity activity = entry.activity.get();
            PagePathProvider provider = entry.provider.get();
            if (activity != null && !activity.isFinishing() && provider != null
                && pagePath.equals(provider.getPagePath())) {
                return true;
            }
        }
        return false;
    }

    private static final class Entry {
        private final WeakReference<Activity> activity;

        private final WeakReference<PagePathProvider> provider;

        private Entry(Activity activity, PagePathProvider provider) {
            this.activity = new WeakReference<>(activity);
            this.provider = new WeakReference<>(provider);
        }
    }
}
