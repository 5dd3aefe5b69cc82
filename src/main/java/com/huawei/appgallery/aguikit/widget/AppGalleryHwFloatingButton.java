/*
 * Replaces the floating button's image with an AnimatedFabDrawable so that a press scales the icon
 * from 1.0 down to 0.95 over 150 ms. The constructor chain reads custom_dark from the layout
 * attributes first. That flag then picks both the base drawable and the up and down arrow
 * drawables, so initAttributes must run before openFloatingButtonAnimator.
 * getFloatingActionButtonAnimatorItem packs the easing curve, duration, scale range and a
 * two-entry drawable map keyed by the same strings it registers as the up and down animation keys.
 */
package com.huawei.appgallery.aguikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;

import com.alibaba.weex.R;
import com.huawei.fastapp.AnimatedFabDrawable;
import com.huawei.fastapp.FabAnimatorItem;
import com.huawei.uikit.phone.hwfloatingbutton.widget.HwFloatingButton;

import java.util.HashMap;

/**
 * 使用fab所支持的动画，实现fab点击缩放效果
 */
public class AppGalleryHwFloatingButton extends HwFloatingButton {
    private static final float ANIMATOR_FROM_VALUE = 1.00f;

    private static final float ANIMATOR_TO_VALUE = 0.95f;

    private static final int ANIMATION_DURATION = 150;

    private static final int RESOURCE_NUM = 2;

    private static final float CONTROL_FIRST_X = 0.4f;

    private static final float CONTROL_FIRST_Y = 0.0f;

    private static final float CONTROL_SECOND_X = 0.2f;

    private static final float CONTROL_SECOND_Y = 1.0f;

    private static final String UP_ANIMATION = "upAnimation";

    private static final String DOWN_ANIMATION = "downAnimation";

    /**
     * Passed to AnimatedFabDrawable, so it must be set before the animator setup runs in the
     * constructor.
     */
    private Context context;

    /**
     * Stays false unless the layout sets custom_dark; it decides both the base drawable and the
     * arrow drawables.
     */
    private boolean isDarkStyle;

    public AppGalleryHwFloatingButton(@NonNull Context context) {
        this(context, null);
    }

    public AppGalleryHwFloatingButton(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 1896088245);
    }

    public AppGalleryHwFloatingButton(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Assigned before openFloatingButtonAnimator below, which hands this field to
        // AnimatedFabDrawable.
        this.context = context;

        initAttributes(attrs);

        openFloatingButtonAnimator();
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AppGalleryHwFloatingButton);
        // On a null array isDarkStyle keeps its default of false, so the light drawables are used.
        if (typedArray == null) {
            return;
        }

        try {
            isDarkStyle = typedArray.getBoolean(R.styleable.AppGalleryHwFloatingButton_custom_dark, false);
        } finally {
            // Recycled in finally so the array is released even if reading the attribute throws.
            typedArray.recycle();
        }
    }

    private void openFloatingButtonAnimator() {
        Drawable drawable;
        if (isDarkStyle) {
            drawable = getResources().getDrawable(1896349813);
        } else {
            drawable = getResources().getDrawable(1896349812);
        }
        openFloatingButtonAnimator(drawable, getFloatingActionButtonAnimatorItem());
    }

    /**
     * 打开fab的图标动画
     *
     * @param gotoTopDrawable 图标
     * @param animatorItem    动画元素
     */
    public void openFloatingButtonAnimator(@NonNull Drawable gotoTopDrawable, FabAnimatorItem animatorItem) {
        // Wraps the given icon so the animator item can drive it; the public overload lets callers
        // swap the icon or the animation after construction.
        AnimatedFabDrawable animatedFabDrawable = new AnimatedFabDrawable(context, gotoTopDrawable);
        animatedFabDrawable.setAnimatorItem(animatorItem);
        // Replaces whatever image the button showed before, including one set from XML.
        setImageDrawable(animatedFabDrawable);
    }


    private FabAnimatorItem getFloatingActionButtonAnimatorItem() {
        FabAnimatorItem animatorItem = new FabAnimatorItem();

        // Cubic Bezier easing with control points (0.4, 0) and (0.2, 1).
        animatorItem.setInterpolator(new PathInterpolator(CONTROL_FIRST_X, CONTROL_FIRST_Y, CONTROL_SECOND_X, CONTROL_SECOND_Y));
        animatorItem.setUpAnimationKey(UP_ANIMATION);
        animatorItem.setDownAnimationKey(DOWN_ANIMATION);
        animatorItem.setDuration(ANIMATION_DURATION);
        animatorItem.setScaleTo(ANIMATOR_TO_VALUE);
        animatorItem.setScaleFrom(ANIMATOR_FROM_VALUE);
        // Sized to RESOURCE_NUM for the two entries below; its keys are the same strings
        // registered above as the up and down animation keys.
        HashMap<String, Drawable> drawableMap = new HashMap<>(RESOURCE_NUM);
        Drawable down;
        Drawable up;
        if (isDarkStyle) {
            down = getResources().getDrawable(R.drawable.ic_public_arrow_down_dark);
            up = getResources().getDrawable(R.drawable.ic_public_arrow_up_dark);
        } else {
            down = getResources().getDrawable(R.drawable.ic_public_arrow_down);
            up = getResources().getDrawable(R.drawable.ic_public_arrow_up);
        }
        drawableMap.put(DOWN_ANIMATION, down);
        drawableMap.put(UP_ANIMATION, up);
        animatorItem.setDrawables(drawableMap);
        return animatorItem;
    }

}
