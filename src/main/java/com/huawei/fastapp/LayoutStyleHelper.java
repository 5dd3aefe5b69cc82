package com.huawei.fastapp;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Window and layout style of the home screens (FastAppCenterActivity, TrialModeMainActivity) and of the
 * agreement's full-screen dialog: the system bars keep the colours the screen set (no translucent status bar),
 * a full-screen dialog fills the screen, and the header shadow of the home shows on every tab but "mine"
 * (tab type 4), which draws its own header.
 */
public final class LayoutStyleHelper {
    private static final int TAB_TYPE_MINE = 4;

    private LayoutStyleHelper() {
    }

    public static void setupWindowStyle(Activity activity, Window window) {
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    public static void applyWindowLayout(Activity activity, Window window) {
        if (window == null) {
            return;
        }
        setupWindowStyle(activity, window);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public static void setupLayoutStyle(Activity activity, Window window, FrameLayout fragmentContainer,
        View bannerContainer, ViewPager2 viewPager) {
        setupWindowStyle(activity, window);
    }

    public static void applyTabStyle(Activity activity, View bannerContainer, int tabType) {
        if (bannerContainer != null) {
            bannerContainer.setVisibility(tabType == TAB_TYPE_MINE ? View.GONE : View.VISIBLE);
        }
    }
}
