package com.huawei.fastapp;

/**
 * The host's widgetRoute hook that start-up registers with WidgetRouteRegistry; its callers ask nothing of it yet.
 */
public class WidgetRouteImpl {
}
