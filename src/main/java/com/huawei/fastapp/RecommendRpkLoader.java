package com.huawei.fastapp;

import android.content.Context;

/**
 * The history widgets' recommended apps: whether a fetch of them is in flight (WidgetUtil lets one run at a
 * time), and the load that RequestRecommendRpkTask asks for once WidgetUtil has found no fetch due.
 */
public final class RecommendRpkLoader {
    private static final RecommendRpkLoader INSTANCE = new RecommendRpkLoader();

    private volatile boolean requesting;

    private RecommendRpkLoader() {
    }

    public static RecommendRpkLoader getInstance() {
        return INSTANCE;
    }

    public boolean isRequesting() {
        return requesting;
    }

    public void setRequesting(boolean requesting) {
        this.requesting = requesting;
    }

    /**
     * Fetches the recommended apps from the store when forced; otherwise the stored ones stand and the widgets
     * are drawn from them. Either way the in-flight mark is cleared once the widgets have what they need.
     */
    public void loadRecommendRpk(boolean force) {
        Context context = AppContextHolder2.INSTANCE.getAppContext();
        if (context == null) {
            requesting = false;
            return;
        }
        if (force) {
            WidgetUtil.fetchRecommendTab(context);
            return;
        }
        requesting = false;
        WidgetUtil.updateAllHistoryWidgets(context);
    }
}
