package com.huawei.fastapp;

import android.view.View;

/**
 * page visibility detect
 */
public class ViewVisibilityUtils {
    /**
     * check view is visible.
     *
     * @param view the detected view.
     * @return boolean <br/>
     * true is visible <br/>
     * false is invisible.
     */
    public static boolean isViewVisible(View view) {
        if (view == null) {
            return false;
        }
        return ViewUtils3.getVisiblePercent(view) > 0.0d;
    }

    /**
     * check view is mostly visible.
     *
     * @param view the detected view.
     * @return boolean <br/>
     * true is visible <br/>
     * false is invisible.
     */
    public static boolean isViewMostlyVisible(View view) {
        if (view == null) {
            return false;
        }
        // As this threshold reads the scale, 50.0 means at least half of the view is shown.
        return ViewUtils3.getVisiblePercent(view) >= 50.0d;
    }
}
