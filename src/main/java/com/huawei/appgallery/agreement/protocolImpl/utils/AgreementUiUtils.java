/*
 * Works out horizontal paddings that allow for the display safe insets cached by
 * HwDisplaySafeInsetsUtils. The insets stay 0 until startMonitorDisplaySafeInsets has stored them.
 * The screen-padding getters add an inset to a max-padding dimension. setViewLayoutPadding adds
 * the insets to a view's current padding, but only when an inset is positive and the EMUI version
 * is above EMUI9_0.
 */
package com.huawei.appgallery.agreement.protocolImpl.utils;

import android.content.Context;
import android.content.res.Resources;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import android.view.View;

import com.huawei.appgallery.agreement.R;

public class AgreementUiUtils {
    public static int getScreenPaddingStart(Context context) {
        Resources res = context.getResources();
        // For example, a dimension of 16 px and a start inset of 40 give 56; with no inset, the
        // dimension comes back as is.
        return res.getDimensionPixelSize(R.dimen.appgallery_max_padding_start) + getLayoutPaddingOffsetStart();
    }

    public static int getScreenPaddingEnd(@NonNull Context context) {
        Resources res = context.getResources();
        return res.getDimensionPixelSize(R.dimen.appgallery_max_padding_end) + getLayoutPaddingOffsetEnd();
    }

    public static boolean isLayoutPaddingOffset() {
        return (getLayoutPaddingOffsetStart() > 0 || getLayoutPaddingOffsetEnd() > 0)
                && EMUISupportUtil.getEmuiVersion() > EMUISupportUtil.EMUI9_0;
    }

    public static int getLayoutPaddingOffsetStart() {
        if (HwDisplaySafeInsetsUtils.getInstance().isDisplayChange()) {
            return HwDisplaySafeInsetsUtils.getInstance().getDisplaySafeInsetsStart();
        }
        return 0;
    }

    public static int getLayoutPaddingOffsetEnd() {
        if (HwDisplaySafeInsetsUtils.getInstance().isDisplayChange()) {
            return HwDisplaySafeInsetsUtils.getInstance().getDisplaySafeInsetsEnd();
        }
        return 0;
    }

    public static void setViewLayoutPadding(@NonNull View view) {
        if (isLayoutPaddingOffset()) {
            // The offset is added to the current padding, so calling this twice on the same view
            // adds the inset twice.
            int paddingLeft = view.getPaddingStart() + getLayoutPaddingOffsetStart();
            int paddingRight = view.getPaddingEnd() + getLayoutPaddingOffsetEnd();
            view.setPaddingRelative(paddingLeft, view.getPaddingTop(), paddingRight, view.getPaddingBottom());
        }
    }

    public static void setViewLayoutPaddingFindViewById(@NonNull View view, @IdRes int id) {
        // If no child has this id, nothing changes.
        View childView = view.findViewById(id);
        if (childView != null) {
            setViewLayoutPadding(childView);
        }
    }
}
