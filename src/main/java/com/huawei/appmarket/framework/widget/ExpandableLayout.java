/*
 * Shows and hides this layout, or a given view, by animating its layout height. expand, collapse
 * and fadeInScale each start an animation and then block repeat calls through the animating flag,
 * which a Handler clears after duration milliseconds. show and hideImmediately switch state at
 * once with no animation, and show also notifies the refresh listener. At most one attach-state
 * listener is held; it is swapped out when replaced and dropped by removeAllViews.
 */
package com.huawei.appmarket.framework.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.huawei.fastapp.ExpandInterpolator;

public class ExpandableLayout extends FrameLayout {

    /**
     * Set when an expand or collapse starts, not when it ends, so it holds the target state while
     * an animation is still running.
     */
    public boolean expanded = false;
    /**
     * Guard shared by expand, collapse and fadeInScale; a delayed task clears it after duration
     * milliseconds, not the animation's end.
     */
    public boolean animating = false;
    /**
     * Milliseconds for the expand and collapse animations and for every guard delay; showWithScale
     * uses its own 450 ms instead.
     */
    public int duration = 300;
    public OnRefreshListener refreshListener;
    public OnAttachStateChangeListener attachListener;

    public ExpandableLayout(Context context) {
        super(context);
        initTag();
    }

    public ExpandableLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTag();
    }

    public ExpandableLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTag();
    }

    public final void initTag() {
        // Called from all three constructors, so every instance starts with this tag.
        setTag("expandable");
    }

    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void hideImmediately() {
        // Requires layout params, so the view must already be in a parent. The height is zeroed
        // with only invalidate, and GONE is what drops it from layout.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = 0;
        invalidate();
        setVisibility(GONE);
        setExpanded(false);
    }

    public final void animateExpand(View v) {
        setExpanded(true);
        v.setLayerType(LAYER_TYPE_HARDWARE, null);
        // Measures at the parent's exact width, or an unspecified width if the parent isn't a
        // View, with unbounded height, to find the natural height to grow to.
        int widthSpec = (v.getParent() instanceof View)
                ? MeasureSpec.makeMeasureSpec(((View) v.getParent()).getMeasuredWidth(), MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        v.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // Height is zeroed before the view turns visible so the first frame does not show it at
        // full size.
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation a = new ExpandAnimation(v, targetHeight);

        a.setDuration(duration);
        v.startAnimation(a);
        v.setLayerType(LAYER_TYPE_NONE, null);
    }

    public final void animateCollapse(final View v) {
        setExpanded(false);
        v.setLayerType(LAYER_TYPE_HARDWARE, null);
        // Starts from the last measured height; a view never measured reports 0.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new CollapseAnimation(v, initialHeight);

        a.setDuration(duration);
        v.startAnimation(a);
        v.setLayerType(LAYER_TYPE_NONE, null);
    }

    public final void showWithScale(final View v) {
        if (v == null) {
            return;
        }
        v.setLayerType(LAYER_TYPE_HARDWARE, null);
        // A top-left pivot makes the scaleY growth extend downward from the top edge while height
        // and alpha animate in the same set.
        v.setPivotX(0);
        v.setPivotY(0);
        Animator heightAnimator = createHeightAnimator(v);
        ObjectAnimator anim = ObjectAnimator.ofFloat(v, "scaleY", 0, 1f);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(v, "alpha", 0, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(heightAnimator, anim, anim2);
        set.setInterpolator(new ExpandInterpolator());
        set.setDuration(450);
        set.start();
        v.setLayerType(LAYER_TYPE_NONE, null);
    }

    public final Animator createHeightAnimator(final View view) {
        View parent = (View) view.getParent();
        // Without a parent there is no width to measure against, so an empty animator is returned
        // and only scale and alpha change.
        if (parent == null) {
            return new ValueAnimator();
        }
        int toHeight;
        int fromHeight;
        final int initialHeight = view.getMeasuredHeight();
        fromHeight = initialHeight;
        // The target is the height measured at most the parent's width with unbounded height; e.g.
        // a measured 0 and a target of 180 animate height 0 to 180, then the reset listener
        // restores MATCH_PARENT by WRAP_CONTENT.
        view.measure(
                MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        toHeight = view.getMeasuredHeight();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(fromHeight, toHeight);
        valueAnimator.addUpdateListener(new HeightUpdateListener(view));
        valueAnimator.addListener(new ResetSizeListener(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return valueAnimator;
    }

    public void collapse() {
        if (!animating) {
            animateCollapse(this);
            animating = true;
            // new Handler() binds to the calling thread's looper, so these calls belong on a
            // looper thread such as the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animating = false;
                }
            }, duration);
        }
    }

    public void expand() {
        if (!animating) {
            animateExpand(this);
            animating = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animating = false;
                }
            }, duration);
        }
    }

    public void show() {
        // Only a collapsed layout is changed, but the refresh listener below runs on every call,
        // even when already expanded.
        if (!isExpanded()) {
            setVisibility(VISIBLE);
            setExpanded(true);
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            invalidate();
        }
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void fadeInScale() {
        if (!animating) {
            showWithScale(this);
            animating = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animating = false;
                }
            }, duration);
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // Clearing the children also detaches and forgets the attach-state listener.
        if (attachListener != null) {
            removeOnAttachStateChangeListener(attachListener);
            attachListener = null;
        }
    }

    public void setAttachListener(OnAttachStateChangeListener attachListener) {
        // Only one listener is kept: the previous one is unregistered before the new one is stored
        // and added.
        if (this.attachListener != null) {
            removeOnAttachStateChangeListener(this.attachListener);
        }
        this.attachListener = attachListener;
        this.addOnAttachStateChangeListener(attachListener);
    }

    public static class ExpandAnimation extends Animation {
        public int targetHeight;
        public View view;

        public ExpandAnimation(View v, int targetHeight) {
            this.view = v;
            this.targetHeight = targetHeight;
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // Height grows as interpolatedTime times the target, truncated; with a target of 250,
            // a time of 0.3 gives 75. The final frame switches to MATCH_PARENT rather than the
            // measured height.
            view.getLayoutParams().height = (interpolatedTime == 1f) ? ViewGroup.LayoutParams.MATCH_PARENT :
                    (int) (interpolatedTime * targetHeight);
            view.requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    public static class CollapseAnimation extends Animation {
        public int startHeight;
        public View view;

        public CollapseAnimation(View v, int startHeight) {
            this.view = v;
            this.startHeight = startHeight;
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // The last frame hides the view and leaves the height as the previous frame set it.
            if (interpolatedTime == 1f) {
                view.setVisibility(View.GONE);
            } else {
                // For a start of 200 and a time of 0.25, this gives 200 - 50 = 150.
                view.getLayoutParams().height = startHeight - (int) (startHeight * interpolatedTime);
                view.requestLayout();
            }
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    public static class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        public final View view;

        public HeightUpdateListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Unboxes to Integer, so it fits animators built with ofInt, as createHeightAnimator
            // does; setLayoutParams then requests a new layout.
            layoutParams.height = (Integer) animation.getAnimatedValue();
            view.setLayoutParams(layoutParams);
        }
    }

    public static class ResetSizeListener extends AnimatorListenerAdapter {

        public final View view;
        public final int width;
        public final int height;

        public ResetSizeListener(View view, int width, int height) {
            this.view = view;
            this.width = width;
            this.height = height;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // At the end both width and height are overwritten, including the width the height
            // animation never touched.
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Replaces any earlier listener; the stored listener is only invoked from show.
     */
    public void setOnExpandStatusChangeListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public void setHeight(int height) {
        // Unlike show and hideImmediately, this goes through setLayoutParams, which requests a new
        // layout.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }
}
