/*
 * Applies a CSS space value to a view as padding. Each side is converted from dp to pixels, and
 * left and right are swapped when the default locale reads right to left.
 */
package com.huawei.flexiblelayout.css.adapter.value.integrate.space;

import android.content.Context;
import android.view.View;

import com.huawei.fastapp.DensityUtils;
import com.huawei.fastapp.LayoutDirectionUtils;

import java.util.Locale;

/**
 * 兼容 padding 设置操作
 *
 */
public class PaddingWrapper implements ISpaceWrapper {

    @Override
    public void setSpace(View view, CSSSpaceValue cssSpaceValue) {
        // A null view or a null value leaves the current padding untouched.
        if (view == null) {
            return;
        }
        if (cssSpaceValue == null) {
            return;
        }
        Context context = view.getContext();
        int left = DensityUtils.dp2px(context, cssSpaceValue.getLeftSpace());
        int right = DensityUtils.dp2px(context, cssSpaceValue.getRightSpace());
        int top = DensityUtils.dp2px(context, cssSpaceValue.getTopSpace());
        int bottom = DensityUtils.dp2px(context, cssSpaceValue.getBottomSpace());

        // In right-to-left locales the CSS left value becomes the right-side padding. For example,
        // if left resolves to 16 px and right to 32 px, the call is setPadding(32, top, 16,
        // bottom).
        if (isRTL()) {
            view.setPadding(right, top, left, bottom);
        } else {
            view.setPadding(left, top, right, bottom);
        }
    }

    /**
     * The direction comes from the default locale, not from the view's own layout direction.
     */
    private boolean isRTL() {
        return LayoutDirectionUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
