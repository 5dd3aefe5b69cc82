/*
 * Holds three replaceable hooks in one static instance: an ActivityIntentHandler as the primary
 * hook, a ShortcutHook, and a NotificationStatusProvider stored as the widget hook, each with a
 * plain getter and setter. None is set at creation, so each getter returns null until its setter
 * runs. getPrimaryHookOptions returns the primary hook's createHandler result, or null when no
 * primary hook is set.
 */
package com.huawei.fastapp;

public class HookManager {
    public static final HookManager INSTANCE = new HookManager();
    public ActivityIntentHandler primaryHook;
    public ShortcutHook shortcutHook;
    public NotificationStatusProvider widgetHook;

    public static HookManager getInstance() {
        return INSTANCE;
    }

    public ActivityIntentHandler getPrimaryHook() {
        return this.primaryHook;
    }

    public ShortcutHook getShortcutHook() {
        return this.shortcutHook;
    }

    public NotificationStatusProvider getWidgetHook() {
        return this.widgetHook;
    }

    public PlatformInfo getPrimaryHookOptions() {
        ActivityIntentHandler activityIntentHandler = this.primaryHook;
        if (activityIntentHandler != null) {
            return activityIntentHandler.createHandler();
        }
        return null;
    }

    public void setShortcutHook(ShortcutHook shortcutHook) {
        this.shortcutHook = shortcutHook;
    }

    public void setPrimaryHook(ActivityIntentHandler activityIntentHandler) {
        this.primaryHook = activityIntentHandler;
    }

    public void setWidgetHook(NotificationStatusProvider notificationStatusProvider) {
        this.widgetHook = notificationStatusProvider;
    }
}
