package com.huawei.quickapp.framework.ui.component.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import com.huawei.quickapp.framework.ui.component.QAComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * A component's CSS animation: the animators AnimationParser builds from its keyframes, played together
 * with the animation's delay, duration, timing, iteration count, direction, fill mode and transform origin,
 * and the JS listeners (start, iteration, end) that each animation reports to. Dirty until it has started.
 */
public class CSSAnimatorSet extends AnimatorSet {
    public static final String FILL_MODE_NONE = "none";
    public static final String FILL_MODE_FORWARDS = "forwards";
    public static final String FILL_MODE_BACKWARDS = "backwards";
    public static final String FILL_MODE_BOTH = "both";
    public static final String DIRECTION_REVERSE = "reverse";
    public static final String DIRECTION_ALTERNATE = "alternate";
    public static final String DIRECTION_ALTERNATE_REVERSE = "alternate-reverse";

    protected final QAComponent mComponent;
    private final List<MyAnimatorListenerAdapter> myAnimatorListenerAdapters = new ArrayList<>();
    private boolean dirty;
    private String fillMode = FILL_MODE_NONE;
    private String direction = "normal";
    private int repeatCount;
    private Origin origin;

    public CSSAnimatorSet(QAComponent component) {
        this.mComponent = component;
    }

    /**
     * A new set for the component that keeps the settings and listeners of the old one (when there is one).
     */
    public static CSSAnimatorSet createNewAnimator(CSSAnimatorSet old, QAComponent component) {
        CSSAnimatorSet set = new CSSAnimatorSet(component);
        if (old != null) {
            set.setStartDelay(old.getStartDelay());
            if (old.getDuration() >= 0) {
                set.setDuration(old.getDuration());
            }
            set.setInterpolator(old.getInterpolator());
            set.fillMode = old.fillMode;
            set.direction = old.direction;
            set.repeatCount = old.repeatCount;
            set.origin = old.origin;
            set.myAnimatorListenerAdapters.addAll(old.myAnimatorListenerAdapters);
        }
        return set;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void addMyAnimatorListenerAdapter(MyAnimatorListenerAdapter adapter) {
        if (adapter != null) {
            myAnimatorListenerAdapters.add(adapter);
        }
    }

    public List<MyAnimatorListenerAdapter> getMyAnimatorListenerAdapters() {
        return myAnimatorListenerAdapters;
    }

    public void setFillMode(String fillMode) {
        this.fillMode = fillMode == null ? FILL_MODE_NONE : fillMode;
    }

    public void setDirection(String direction) {
        this.direction = direction == null ? "normal" : direction;
    }

    /**
     * The times each animation plays after the first (a negative count repeats forever).
     */
    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setOrigin(Origin origin) {
        this.origin = origin;
    }

    /**
     * Before the animators run, the origin is applied to the host view, and each animator is given the
     * iteration count and direction. Without a forwards fill mode the animated values go back to their
     * start at the end.
     */
    @Override
    public void start() {
        if (origin != null && mComponent != null && mComponent.getHostView() != null) {
            origin.setTarget(mComponent.getHostView());
            origin.applyOrigin(mComponent.getInstance());
        }
        boolean reverse = DIRECTION_REVERSE.equals(direction) || DIRECTION_ALTERNATE_REVERSE.equals(direction);
        boolean alternate = DIRECTION_ALTERNATE.equals(direction) || DIRECTION_ALTERNATE_REVERSE.equals(direction);
        final List<ValueAnimator> valueAnimators = new ArrayList<>();
        for (Animator animator : getChildAnimations()) {
            if (animator instanceof ValueAnimator) {
                ValueAnimator valueAnimator = (ValueAnimator) animator;
                valueAnimator.setRepeatCount(repeatCount < 0 ? ValueAnimator.INFINITE : repeatCount);
                valueAnimator.setRepeatMode(alternate ? ValueAnimator.REVERSE : ValueAnimator.RESTART);
                valueAnimators.add(valueAnimator);
            }
        }
        final boolean keepEnd = FILL_MODE_FORWARDS.equals(fillMode) || FILL_MODE_BOTH.equals(fillMode);
        if (!keepEnd) {
            addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animation.removeListener(this);
                    for (ValueAnimator valueAnimator : valueAnimators) {
                        valueAnimator.setCurrentFraction(0f);
                    }
                }
            });
        }
        dirty = false;
        if (reverse) {
            reverse();
        } else {
            super.start();
        }
    }

    // The hooks a set that drives its component's own setters (ComponentAnimatorSet) fills; this set
    // animates the view's properties directly and adds nothing.
    public void applyAlphaAni(ValueAnimator alphaValueAni) {
    }

    public void applyBgColorAni(ValueAnimator bgColorValueAni) {
    }

    public void applyBgPositionAni(ValueAnimator bgPositionValueAni) {
    }

    public void applyHeightAni(ValueAnimator heightValueAni) {
    }

    public void applyRotationAni(ValueAnimator rotationValueAni) {
    }

    public void applyRotationXAni(ValueAnimator rotationXValueAni) {
    }

    public void applyRotationYAni(ValueAnimator rotationYValueAni) {
    }

    public void applyScaleXAni(ValueAnimator scaleXValueAni) {
    }

    public void applyScaleYAni(ValueAnimator scaleYValueAni) {
    }

    public void applyTranslationXAni(ValueAnimator translationXValueAni) {
    }

    public void applyTranslationYAni(ValueAnimator translationYValueAni) {
    }

    public void applyWidthAni(ValueAnimator widthValueAni) {
    }
}
