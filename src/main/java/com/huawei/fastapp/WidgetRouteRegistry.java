package com.huawei.fastapp;

/**
 * Holds the WidgetRouteImpl that start-up registers (FastApplicationBase.runSyncInitTasks).
 */
public final class WidgetRouteRegistry {
    private static volatile WidgetRouteImpl impl;

    private WidgetRouteRegistry() {
    }

    public static void register(WidgetRouteImpl widgetRoute) {
        impl = widgetRoute;
    }
}
