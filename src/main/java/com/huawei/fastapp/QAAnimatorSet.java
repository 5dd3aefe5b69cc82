/*
 * Wraps an Android AnimatorSet that animates one QAComponent, adding repeat handling, a fill mode,
 * lifecycle callbacks and per-child fallbacks for older API levels. When the set starts, the inner
 * AnimationListener forwards the start to the AnimationCallback and points the Origin callback at
 * the host view. It then applies the repeat count to each child and binds one end listener per
 * animated property. Unless fillMode is forwards, each of these listeners restores its property
 * from the component's current style or transform when its child ends. start2 hooks an
 * attach-state listener so that detaching the host view cancels the set, and cancel2 restores the
 * styles at once through resetStyle.
 */
package com.huawei.fastapp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.animation.Origin;
import com.huawei.quickapp.framework.ui.component.animation.EaseInterpolator;
import com.huawei.quickapp.framework.ui.component.animation.Transform;
import com.huawei.quickapp.framework.utils.QAResourceUtils;

public class QAAnimatorSet {
    public static final String TAG = "QAAnimationSet";

    /**
     * Only FORWARDS changes behavior; any other string acts like none.
     */
    public interface FillMode {
        String NONE = "none";
        String FORWARDS = "forwards";
    }

    public String fillMode;            // 动画结束后，动画是否是forwards
    public QAComponent component;      // 动画绑定的组件对象
    public Transform transform;        // 绑定组件的transform对象
    public AnimatorSet animatorSet;    // 动画集组件
    // 动画状态回调
    public AnimationCallback listener;
    // 动画开始时通知的视图动画处理器
    public Origin callback;
    /**
     * Total number of runs requested. applyRepeatCount turns it into the extra-repeat count that
     * ValueAnimator expects, and copyFrom carries it over.
     */
    public int repeatCount;
    /**
     * start2 clears this flag; otherwise only setEnded changes it.
     */
    public boolean ended;
    // 当view发生了detachFromWindow的时候，取消动画
    public View.OnAttachStateChangeListener attachListener;

    /**
     * 动画集监听器<br/>
     * 动画开始时为各子动画设置重复次数并按属性绑定监听器，
     * 非forwards模式下在子动画结束时恢复组件当前样式中的属性值。
     */
    public class AnimationListener extends AnimatorListenerAdapter {
        // 已绑定属性监听器的子动画，避免重复启动时重复添加
        private final Set<ValueAnimator> propertyBoundAnimators = new HashSet<>();

        @Override
        public void onAnimationStart(Animator animator) {
            super.onAnimationStart(animator);
            // The callback fires before any per-child setup, so it runs even if that setup later
            // throws.
            if (listener != null) {
                listener.start();
            }
            notifyCallbackStart();
            attachPropertyListeners();
        }

        /**
         * Does nothing without an Origin. Otherwise, on every start it targets the component's
         * current host view and applies the origin with the component's instance.
         */
        public final void notifyCallbackStart() {
            if (callback != null) {
                callback.setTarget(component.getHostView());
                callback.applyOrigin(component.getInstance());
            }
        }

        /**
         * 为动画集中的动画添加监听器
         */
        public final void attachPropertyListeners() {
            // Each child is cast to ValueAnimator, so any other Animator child added to the set
            // throws ClassCastException here.
            for (Animator child : animatorSet.getChildAnimations()) {
                ValueAnimator anim = (ValueAnimator) child;
                // The repeat count is applied on every start, even to children that are already
                // bound, so a changed repeatCount takes effect on the next start.
                applyRepeatCount(anim);
                PropertyValuesHolder[] holders = anim.getValues();
                if (holders == null || holders.length < 1) {
                    continue;
                }
                // Only the first holder's property name picks the restore listener; further
                // properties in the same animator get none.
                PropertyValuesHolder holder = holders[0];
                // Set.add returns false for an animator already seen, so restarting the set does
                // not stack a second end listener on it.
                if (propertyBoundAnimators.add(anim)) {
                    attachPropertyListener(anim, holder.getPropertyName());
                }
            }
        }

        public final void applyRepeatCount(ValueAnimator anim) {
            // repeatCount 3 gives setRepeatCount(2), which means three runs in total. 0 stays 0,
            // and a negative value passes through unchanged, where -1 equals
            // ValueAnimator.INFINITE.
            if (repeatCount > 0) {
                anim.setRepeatCount(repeatCount - 1);
            } else {
                anim.setRepeatCount(repeatCount);
            }
        }

        /**
         * 按属性名为动画绑定结束时的处理
         */
        public final void attachPropertyListener(ValueAnimator animator, String propertyName) {
            // Unmatched names get no listener. A null name would throw NullPointerException,
            // because switch on a String dereferences it.
            switch (propertyName) {
                case "alpha":
                    attachOpacityListener(animator);
                    break;
                case "width":
                    attachWidthListener(animator);
                    break;
                case "height":
                    attachHeightListener(animator);
                    break;
                case "scaleX":
                    attachScaleXListener(animator);
                    break;
                case "scaleY":
                    attachScaleYListener(animator);
                    break;
                case "translationX":
                    attachTranslationXListener(animator);
                    break;
                case "translationY":
                    attachTranslationYListener(animator);
                    break;
                case "translationZ":
                    attachTranslationZListener(animator);
                    break;
                case "rotation":
                    attachRotateListener(animator);
                    break;
                case "rotationX":
                    attachRotateXListener(animator);
                    break;
                case "rotationY":
                    attachRotateYListener(animator);
                    break;
                case "backgroundPosition":
                    attachBackgroundPositionListener(animator);
                    break;
                case "backgroundColor":
                    attachBackgroundColorListener(animator);
                    break;
                default:
                    break;
            }
        }

        /**
         * Every end listener below checks isForwards when its child ends, not when it is bound, so
         * a fill mode changed after start still decides the outcome.
         */
        public final void attachRotateListener(ValueAnimator animator) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!QAAnimatorSet.this.isForwards()) {
                        transform.applyRotate();
                    }
                }
            });
        }

        public final void attachRotateXListener(ValueAnimator animator) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!QAAnimatorSet.this.isForwards()) {
                        transform.applyRotateX();
                    }
                }
            });
        }

        public final void attachRotateYListener(ValueAnimator animator) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!QAAnimatorSet.this.isForwards()) {
                        transform.applyRotateY();
                    }
                }
            });
        }

        public final void attachScaleXListener(ValueAnimator animator) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!QAAnimatorSet.this.isForwards()) {
                        transform.applyScaleX();
                    }
                }
            });
        }

        public final void attachScaleYListener(ValueAnimator animator) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!QAAnimatorSet.this.isForwards()) {
                        transform.applyScaleY();
                    }
                }
            });
        }

        public final void attachTranslationXListener(ValueAnimator animator) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!QAAnimatorSet.this.isForwards()) {
                        transform.applyTranslationX();
                    }
                }
            });
        }

        public final void attachTranslationYListener(ValueAnimator animator) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!QAAnimatorSet.this.isForwards()) {
                        transform.applyTranslationY();
                    }
                }
            });
        }

        public final void attachTranslationZListener(ValueAnimator animator) {
            // translationZ在动画更新时直接设置到view上
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float val = ActivityUtils.<Float>castTo(
                            animation.getAnimatedValue(), Float.class, false);
                    View view = component.getHostView();
                    if (view != null) {
                        if (transform != null) {
                            transform.setTranslationZ(view, val, true);
                        }
                    }
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!QAAnimatorSet.this.isForwards()) {
                        transform.applyTranslationZ();
                    }
                }
            });
        }

        public final void attachHeightListener(ValueAnimator animator) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!QAAnimatorSet.this.isForwards()) {
                        // Restores the height from the current style state. The style lookup's
                        // default is null, and that value is passed to setHeight as is.
                        component.setHeight(component.getCurStateStyleString("height", null));
                    }
                }
            });
        }

        public final void attachBackgroundPositionListener(ValueAnimator animator) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!QAAnimatorSet.this.isForwards()) {
                        // Without a backgroundPosition style, the position falls back to "0% 0%",
                        // the top-left corner.
                        String position = component.getCurStateStyleString(
                                "backgroundPosition", "0% 0%");
                        component.setBackgroundPosition(position);
                    }
                }
            });
        }

        public final void attachWidthListener(ValueAnimator animator) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!QAAnimatorSet.this.isForwards()) {
                        component.setWidth(component.getCurStateStyleString("width", null));
                    }
                }
            });
        }

        public final void attachOpacityListener(ValueAnimator animator) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!QAAnimatorSet.this.isForwards()) {
                        // The animated property is "alpha", but the style key read back is
                        // "opacity", defaulting to 1.0f (fully opaque).
                        component.setOpacity(component.getCurStateStyleFloat("opacity", 1.0f));
                    }
                }
            });
        }

        public final void attachBackgroundColorListener(ValueAnimator animator) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!QAAnimatorSet.this.isForwards()) {
                        String cssCSColor = component.getCurStateStyleString(
                                "backgroundColor", "transparent");
                        // Color.TRANSPARENT is passed as the fallback for converting the CSS color
                        // string.
                        int color = QAResourceUtils.getColor(cssCSColor, Color.TRANSPARENT);
                        component.setBackgroundColor(color);
                    }
                }
            });
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            // Animator.cancel also triggers onAnimationEnd afterwards, so the AnimationCallback
            // receives cancel and then finish.
            if (listener != null) {
                listener.cancel();
            }
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Runs after the whole set ends, which is after the children's end listeners have
            // restored their properties.
            if (listener != null) {
                listener.finish();
            }
        }

    }


    /**
     * The component must be non-null, since its transform is read here. The set gets an
     * EaseInterpolator by default and keeps a single AnimationListener for its whole life.
     */
    public QAAnimatorSet(QAComponent component, AnimationCallback listener) {
        this.listener = listener;
        this.fillMode = FillMode.NONE; // 默认填充模式为none
        // Created once so that the remove-then-add in start2 always works on the same instance.
        this.attachListener = new AttachStateListener();
        this.component = component;
        this.transform = component.getTransform();
        this.animatorSet = new AnimatorSet();
        this.animatorSet.setInterpolator(new EaseInterpolator());
        this.animatorSet.addListener(new AnimationListener());
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static QAAnimatorSet copyFrom(QAAnimatorSet originSet,
                                         QAComponent component, AnimationCallback listener) {
        // Copies timing, interpolator, repeat count and fill mode, but not the child animators or
        // the Origin callback.
        QAAnimatorSet cloneSet = new QAAnimatorSet(component, listener);
        if (originSet != null) {
            AnimatorSet originAnimatorSet = originSet.getAnimatorSet();
            // AnimatorSet.getDuration returns -1 when no duration was set. In that case the clone
            // leaves its children on their own durations.
            if (originAnimatorSet.getDuration() > -1) {
                cloneSet.setDuration(originAnimatorSet.getDuration());
            }
            cloneSet.setStartDelay(originAnimatorSet.getStartDelay());
            if (originAnimatorSet.getInterpolator() != null) {
                cloneSet.setInterpolator2((originAnimatorSet.getInterpolator()));
            }
            cloneSet.setRepeatCount(originSet.repeatCount);
            cloneSet.setFillMode(originSet.fillMode);
        }
        return cloneSet;
    }

    public void setStartDelay(long delay) {
        if (animatorSet != null) {
            animatorSet.setStartDelay(delay);
        }
    }

    public long getStartDelay() {
        if (animatorSet != null) {
            return animatorSet.getStartDelay();
        }
        return 0;
    }

    public void playTogether(Animator... animators) {
        animatorSet.playTogether(animators);
    }

    /**
     * A duration set on an AnimatorSet overrides the duration of every child.
     */
    public QAAnimatorSet setDuration(long duration) {
        animatorSet.setDuration(duration);
        return this;
    }

    public void setInterpolator2(TimeInterpolator interpolator) {
        animatorSet.setInterpolator(interpolator);
    }

    public void start2() {
        this.ended = false;
        // ended is cleared first so isEnded reads false while the set runs.
        animatorSet.start();
        // view detached 时取消动画
        View hostView = component.getHostView();
        if (hostView != null) {
            // Removing the listener first keeps only one registration when start2 is called
            // repeatedly. Nothing is registered if the host view is null at start time.
            hostView.removeOnAttachStateChangeListener(attachListener);
            hostView.addOnAttachStateChangeListener(attachListener);
        }
    }

    public void reverse2() {
        // AnimatorSet.reverse exists only from API 26. Below that, each ValueAnimator child is
        // reversed on its own without the set's sequencing, and children of other types are
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            animatorSet.reverse();
        } else {
            for (Animator animator : animatorSet.getChildAnimations()) {
                if (animator instanceof ValueAnimator) {
                    ValueAnimator valueAnimator = (ValueAnimator) animator;
                    valueAnimator.reverse();
                }
            }
        }
    }

    /**
     * Cancel animation.
     */
    public void cancel2() {
        // Cancelling fires the children's end listeners, which keep animated values in forwards
        // mode. resetStyle then restores transform, opacity, background color, width and height
        // whatever the fill mode; background position is not among them.
        animatorSet.cancel();
        resetStyle();
    }

    public final void resetStyle() {
        if (transform != null) {
            transform.applyRotate();
            transform.applyRotateX();
            transform.applyRotateY();
            transform.applyScaleX();
            transform.applyScaleY();
            transform.applyTranslationX();
            transform.applyTranslationY();
            transform.applyTranslationZ();
        }
        if (component != null) {
            component.setOpacity(component.getCurStateStyleFloat("opacity", 1.0f));
            String css = component.getCurStateStyleString("backgroundColor", "transparent");
            component.setBackgroundColor(QAResourceUtils.getColor(css, Color.TRANSPARENT));
            component.setWidth(component.getCurStateStyleString("width", null));
            component.setHeight(component.getCurStateStyleString("height", null));
        }
    }

    public void finish2() {
        // Below API 26 each child is ended directly first, with an unchecked ValueAnimator cast,
        // and then the set itself is ended.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            for (Animator animator : animatorSet.getChildAnimations()) {
                ((ValueAnimator) animator).end();
            }
        }
        animatorSet.end();
    }

    public void pause2() {
        // Below API 26 each child is paused directly, again assuming every child is a
        // ValueAnimator.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            animatorSet.pause();
        } else {
            for (Animator animator : animatorSet.getChildAnimations()) {
                ((ValueAnimator) animator).pause();
            }
        }
    }

    public void resume2() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            animatorSet.resume();
        } else {
            for (Animator animator : animatorSet.getChildAnimations()) {
                ((ValueAnimator) animator).resume();
            }
        }
    }

    public long getDuration() {
        return animatorSet.getDuration();
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setFillMode(String fillMode) {
        this.fillMode = fillMode;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }

    public boolean isPaused() {
        return animatorSet.isPaused();
    }

    public boolean isStarted() {
        return animatorSet.isStarted();
    }

    public boolean isRunning() {
        return animatorSet.isRunning();
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }

    public boolean isForwards() {
        // Calling equals on the constant makes a null fillMode count as not forwards.
        return FillMode.FORWARDS.equals(this.fillMode);
    }

    public void setCallback(Origin callback) {
        this.callback = callback;
    }

    public boolean isEnded() {
        return ended;
    }

    /**
     * Attaching needs no action; start2 adds this listener only to the host view present when it
     * starts.
     */
    public class AttachStateListener implements View.OnAttachStateChangeListener {
        @Override
        public void onViewAttachedToWindow(View v) {

        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // detach的时候取消动画
            QAAnimatorSet.this.cancel2();
            // 只监听一次
            v.removeOnAttachStateChangeListener(this);
        }
    }
}
