package com.huawei.fastapp;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Where the coupon entrance of a quick game sits over the game's content (CouponEntranceView.show):
 * at the bottom start corner (isLeftBottom) or below the status bar at the top end, clear of the
 * status bar unless the page is full screen; the big mode keeps a wider distance from the edges.
 */
public final class CouponLayoutUtils {
    private static final int EDGE_MARGIN_DP = 16;

    private static final int BIG_MODE_EDGE_MARGIN_DP = 24;

    private CouponLayoutUtils() {
    }

    public static FrameLayout.LayoutParams createLayoutParams(Activity activity, PageConfig config,
        boolean isLeftBottom, boolean isBigMode) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);
        float density = activity.getResources().getDisplayMetrics().density;
        int margin = (int) ((isBigMode ? BIG_MODE_EDGE_MARGIN_DP : EDGE_MARGIN_DP) * density);
        params.setMarginStart(margin);
        params.setMarginEnd(margin);
        if (isLeftBottom) {
            params.gravity = Gravity.BOTTOM | Gravity.START;
            params.bottomMargin = margin;
        } else {
            params.gravity = Gravity.TOP | Gravity.END;
            boolean fullScreen = config != null && config.isFullScreen();
            params.topMargin = margin + (fullScreen ? 0 : ScreenUtils2.getStatusBarHeight(activity));
        }
        return params;
    }
}
