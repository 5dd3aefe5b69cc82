/*
 * Turns CSS-style animation values into live changes on one quick-app component. The superclass
 * calls each apply method with a ValueAnimator. The method attaches an update listener, and on
 * every frame the listener reads the animated value through CastUtils and writes it to the
 * component. Size values and translations first go through QAViewUtils.getWebPxByWidth. Rotation,
 * scale and translation are set on the host view and skipped while it is null; opacity, background
 * and size go through the component's own setters.
 */
package com.huawei.fastapp;

import android.animation.ValueAnimator;
import android.view.View;

import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.animation.CSSAnimatorSet;
import com.huawei.quickapp.framework.utils.QAViewUtils;

/**
 * Animator set that applies animated values to a component.
 */
public class ComponentAnimatorSet extends CSSAnimatorSet {
    /**
     * Kept here as well as being passed to super, so each listener can reach the component
     * directly when it fires.
     */
    public QAComponent component;

    /**
     * Instantiates a new Component animator set.
     *
     * @param component the component
     */
    public ComponentAnimatorSet(QAComponent component) {
        super(component);
        this.component = component;
        // Passes null to the inherited setInterpolator right after the super call, so any
        // interpolator left by the superclass constructor is replaced by null.
        setInterpolator(null);
    }

    @Override
    public void applyAlphaAni(ValueAnimator alphaValueAni) {
        // The listener runs on every animation frame and takes the animated value as a Float
        // opacity, with no range check.
        alphaValueAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = CastUtils.castTo(animation.getAnimatedValue(), Float.class, false).floatValue();
                component.setOpacity(alpha);

            }
        });
    }

    @Override
    public void applyBgColorAni(ValueAnimator bgColorValueAni) {
        // The animated value is read as an Integer and passed whole to setBackgroundColor, so the
        // animator has to produce packed color ints rather than floats.
        bgColorValueAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int bgColor = CastUtils.castTo(animation.getAnimatedValue(), Integer.class, false).intValue();
                component.setBackgroundColor(bgColor);

            }
        });
    }

    @Override
    public void applyBgPositionAni(ValueAnimator bgPositionValueAni) {
        bgPositionValueAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value arrives as an array of integer coordinates; when the cast
                // returns null the frame is skipped, so the position stays as it was on the last
                // frame.
                Integer[] xyValue = CastUtils.castTo(animation.getAnimatedValue(), Integer[].class, false);
                if (xyValue == null) {
                    return;
                }
                // Builds a CSS position string: {10, 20} becomes "10px 20px " and trim drops the
                // trailing space to give "10px 20px". An empty array gives "".
                StringBuilder bgPosition = new StringBuilder();
                for (Integer value : xyValue) {
                    bgPosition.append(value).append("px").append(" ");
                }
                component.setBackgroundPosition(bgPosition.toString().trim());

            }
        });
    }

    @Override
    public void applyHeightAni(ValueAnimator heightValueAni) {
        heightValueAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated integer is converted to web pixels against the instance width.
                // Float concatenation always adds a decimal part, so 75.0 becomes "75.0px".
                int heightValue = CastUtils.castTo(animation.getAnimatedValue(), Integer.class, false).intValue();
                float toWebPx =
                    QAViewUtils.getWebPxByWidth(component.getInstance(), heightValue);
                component.setHeight(toWebPx + "px");


            }
        });
    }

    @Override
    public void applyRotationAni(ValueAnimator rotationValueAni) {
        rotationValueAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value goes straight to View.setRotation, which takes degrees. While the
                // component has no host view, the frame does nothing.
                float rotationValue = CastUtils.castTo(animation.getAnimatedValue(), Float.class, false).floatValue();
                View hostView = component.getHostView();
                if (hostView != null) {
                    hostView.setRotation(rotationValue);
                }


            }
        });
    }

    @Override
    public void applyRotationXAni(ValueAnimator rotationXValueAni) {
        rotationXValueAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Same as plain rotation, but about the X axis, through View.setRotationX.
                float rotationXValue = CastUtils.castTo(animation.getAnimatedValue(), Float.class, false).floatValue();
                View hostView = component.getHostView();
                if (hostView != null) {
                    hostView.setRotationX(rotationXValue);
                }
            }
        });
    }

    @Override
    public void applyRotationYAni(ValueAnimator rotationYValueAni) {
        rotationYValueAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Same as plain rotation, but about the Y axis, through View.setRotationY.
                float rotationYValue = CastUtils.castTo(animation.getAnimatedValue(), Float.class, false).floatValue();
                View hostView = component.getHostView();
                if (hostView != null) {
                    hostView.setRotationY(rotationYValue);
                }
            }
        });
    }

    @Override
    public void applyScaleXAni(ValueAnimator scaleXValueAni) {
        scaleXValueAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A scale factor is a plain ratio, so unlike size and translation it is applied
                // with no pixel conversion.
                float scaleXValue = CastUtils.castTo(animation.getAnimatedValue(), Float.class, false).floatValue();
                View hostView = component.getHostView();
                if (hostView != null) {
                    hostView.setScaleX(scaleXValue);
                }
            }
        });

    }

    @Override
    public void applyScaleYAni(ValueAnimator scaleYValueAni) {
        scaleYValueAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Same as scale X, for the vertical axis.
                float scaleYValue = CastUtils.castTo(animation.getAnimatedValue(), Float.class, false).floatValue();
                View hostView = component.getHostView();
                if (hostView != null) {
                    hostView.setScaleY(scaleYValue);
                }
            }
        });

    }

    @Override
    public void applyTranslationXAni(ValueAnimator translationXValueAni) {
        translationXValueAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The offset is converted to web pixels before it reaches the host view, so the
                // animator works in the same units as the width and height animations.
                float translationXValue = CastUtils.castTo(animation.getAnimatedValue(), Float.class, false).floatValue();
                float toWebPx = QAViewUtils
                    .getWebPxByWidth(component.getInstance(), translationXValue);
                View hostView = component.getHostView();
                if (hostView != null) {
                    hostView.setTranslationX(toWebPx);
                }


            }
        });
    }

    @Override
    public void applyTranslationYAni(ValueAnimator translationYValueAni) {
        translationYValueAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The vertical offset also goes through the width-based getWebPxByWidth, exactly
                // as the X offset does.
                float translationYValue = CastUtils.castTo(animation.getAnimatedValue(), Float.class, false).floatValue();
                float toWebPx = QAViewUtils
                    .getWebPxByWidth(component.getInstance(), translationYValue);
                View hostView = component.getHostView();
                if (hostView != null) {
                    hostView.setTranslationY(toWebPx);
                }


            }
        });

    }

    @Override
    public void applyWidthAni(ValueAnimator widthValueAni) {
        widthValueAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Same conversion as height, then written to the width style as a "px" string.
                int widthValue = CastUtils.castTo(animation.getAnimatedValue(), Integer.class, false).intValue();
                float toWebPx = QAViewUtils
                    .getWebPxByWidth(component.getInstance(), widthValue);
                component.setWidth(toWebPx + "px");

            }
        });
    }

}
