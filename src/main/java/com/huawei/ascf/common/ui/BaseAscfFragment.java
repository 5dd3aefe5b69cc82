/*
 * Gives fragments status bar appearance helpers that act on the host Activity's window. Both
 * helpers get the window through getWindow, which is null while the fragment has no Activity; in
 * that case they do nothing or report false.
 */
package com.huawei.ascf.common.ui;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import androidx.core.view.WindowCompat;

public abstract class BaseAscfFragment extends Fragment {

    protected void setLightStatusBar(boolean isLightStatusBar) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // A light status bar means dark icons; WindowCompat applies the setting through the
        // mechanism available on the running API level.
        WindowCompat.getInsetsController(window,
            window.getDecorView()).setAppearanceLightStatusBars(isLightStatusBar);
    }

    protected boolean isLightStatusBar() {
        Window window = getWindow();
        if (window == null) {
            return false;
        }
        // Reads the light status bar bit from the decor view's system UI visibility flags, so the
        // result reflects that flag only.
        return (window.getDecorView().getSystemUiVisibility()
            & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    @Nullable
    protected Window getWindow() {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        return activity.getWindow();
    }
}
