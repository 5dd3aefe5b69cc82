/*
 * Static helpers for a view's start margin, dp-to-pixel conversion and showing or hiding the soft
 * keyboard; dpToPx fills a shared static DisplayMetrics on its first call, and applyStartMargin
 * relies on it.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * UI helper
 *
 */
public final class UiHelper {
    public static final String LOG_TAG = "UiHelper";

    public static final int DEFAULT_MARGIN_DP = 4;

    /**
     * Filled once by dpToPx and then reused for every caller, whatever context they pass.
     */
    public static DisplayMetrics displayMetrics;

    public static void applyStartMargin(ImageView imageView, Context context) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Only LinearLayout parameters are changed; any other type, or null, leaves the view
        // untouched.
        if (!(layoutParams instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
        int marginDp = dpToPx(context, DEFAULT_MARGIN_DP);
        params.setMarginStart(marginDp);
        // Setting the parameters back makes the view pick up the new margin.
        imageView.setLayoutParams(params);
    }

    public static int dpToPx(Context context, int dp) {
        if (displayMetrics == null) {
            displayMetrics = new DisplayMetrics();
            if (context != null) {
                WindowManager windowManager = ActivityUtils.castTo(context.getSystemService(Context.WINDOW_SERVICE), WindowManager.class, true);
                if (windowManager != null) {
                    Display display = windowManager.getDefaultDisplay();
                    if (display != null) {
                        display.getMetrics(displayMetrics);
                    }
                }
            }
        }
        // The cast truncates toward zero: with density 2.625, 4 dp gives 10.5 and returns 10.
        return (int) (dp * displayMetrics.density);
    }

    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }

        try {
            Object inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager instanceof InputMethodManager) {
                InputMethodManager imm = (InputMethodManager) inputManager;
                // Uses HIDE_NOT_ALWAYS; any exception from the service lookup or call is
                // swallowed, so a failure is silent.
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception ignored) {

        }
    }

    public static void showSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }

        try {
            InputMethodManager imm = ActivityUtils.castTo(context.getSystemService(Context.INPUT_METHOD_SERVICE),
                    InputMethodManager.class, true);
            if (imm != null) {
                // Sends a SHOW_IMPLICIT request; as in hideSoftInput, errors are ignored.
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        } catch (Exception ignored) {

        }
    }
}
