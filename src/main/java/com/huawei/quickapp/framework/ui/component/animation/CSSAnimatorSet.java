package com.huawei.quickapp.framework.ui.component.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

import com.huawei.quickapp.framework.ui.component.QAComponent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A component's CSS animation: the animators AnimationParser builds from its keyframes, played together
 * with the animation's delay, duration, timing, iteration count, direction, fill mode and transform origin,
 * and the JS listeners (start, iteration, end) that each animation reports to. Dirty until it has started.
 */
public class CSSAnimatorSet extends Animator {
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
    // AnimatorSet is final: the set's children are played by this wrapped one.
    private final AnimatorSet set = new AnimatorSet();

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
            set.reverse();
        } else {
            set.start();
        }
    }

    public void playTogether(Animator... items) {
        set.playTogether(items);
    }

    public void playTogether(Collection<Animator> items) {
        set.playTogether(items);
    }

    public ArrayList<Animator> getChildAnimations() {
        return set.getChildAnimations();
    }

    @Override
    public void cancel() {
        set.cancel();
    }

    @Override
    public void end() {
        set.end();
    }

    @Override
    public void pause() {
        set.pause();
    }

    @Override
    public void resume() {
        set.resume();
    }

    @Override
    public boolean isRunning() {
        return set.isRunning();
    }

    @Override
    public boolean isStarted() {
        return set.isStarted();
    }

    @Override
    public long getStartDelay() {
        return set.getStartDelay();
    }

    @Override
    public void setStartDelay(long startDelay) {
        set.setStartDelay(startDelay);
    }

    @Override
    public CSSAnimatorSet setDuration(long duration) {
        set.setDuration(duration);
        return this;
    }

    @Override
    public long getDuration() {
        return set.getDuration();
    }

    @Override
    public void setInterpolator(TimeInterpolator value) {
        set.setInterpolator(value);
    }

    @Override
    public TimeInterpolator getInterpolator() {
        return set.getInterpolator();
    }

    @Override
    public void addListener(AnimatorListener listener) {
        set.addListener(listener);
    }

    @Override
    public void removeListener(AnimatorListener listener) {
        set.removeListener(listener);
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
