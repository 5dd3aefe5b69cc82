package com.huawei.fastapp;

import android.app.Activity;

/**
 * Window-mode questions about a game activity: multi-window, picture-in-picture, foreground and
 * top of its task.
 */
public final class WindowModeHelper {
    private static final WindowModeHelper INSTANCE = new WindowModeHelper();

    private WindowModeHelper() {
    }

    public static WindowModeHelper getInstance() {
        return INSTANCE;
    }

    public boolean isInMultiWindowMode(Activity activity) {
        return activity != null && activity.isInMultiWindowMode();
    }

    public boolean isInPictureInPictureMode(Activity activity) {
        return activity != null && activity.isInPictureInPictureMode();
    }

    /**
     * Foreground means the activity's window is shown and it is not finishing.
     */
    public boolean isActivityForeground(Activity activity) {
        return activity != null && !activity.isFinishing()
            && MultiWindowModeHelper.getInstance().isWindowVisible(activity);
    }

    public boolean isTopActivity(Activity activity) {
        return MultiWindowModeHelper.getInstance().isTopActivity(activity);
    }
}
