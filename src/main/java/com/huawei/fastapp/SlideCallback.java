/*
 * Only apply writes offset and moves the views, and a single shared animator carries every settle
 * or refresh move. Each item's state goes from DRAGGING to either REFRESHING, through
 * startRefresh, or SETTLING and then IDLE. pull ignores input while the item is REFRESHING or
 * SETTLING, and release acts only on DRAGGING. Because offset is shared, a pull on one edge is
 * refused while the other edge is still out.
 */
package com.huawei.fastapp;

import android.animation.ValueAnimator;
import android.view.View;

import com.huawei.fastapp.api.component.refresh2.RefreshFooter;
import com.huawei.fastapp.api.component.refresh2.RefreshItem;
import com.huawei.fastapp.api.component.refresh2.RefreshItem.SpinnerStyle;

/**
 * The refresh2 layout's pull manager: finger moves (SlideTouchListener) and nested scrolls at an edge
 * (OverScrollHelper) pull the header down or the footer up; a release past the trigger height starts the
 * refresh, otherwise the pull settles back. The offset is positive for the header and negative for the footer.
 */
public class SlideCallback {
    /**
     * Used when setAnimationDuration receives zero or a negative value.
     */
    private static final long DEFAULT_ANIMATION_DURATION = 300L;

    private RefreshItem<?> header;

    private RefreshFooter footer;

    private View content;

    private long animationDuration = DEFAULT_ANIMATION_DURATION;

    /**
     * Current displacement that both items share. It is written only by apply, both during drags
     * and on every animation frame.
     */
    private float offset;

    /**
     * Only one animator exists at a time. Each animateTo cancels the previous one before starting
     * its own.
     */
    private ValueAnimator animator;

    /**
     * Item of the most recent animateTo call. End listeners compare against it to decide whether a
     * cancelled animation still runs its end action.
     */
    private RefreshItem<?> animatingItem;

    public void setHeader(RefreshItem<?> header) {
        this.header = header;
    }

    public void setFooter(RefreshFooter footer) {
        this.footer = footer;
    }

    public void removeFooter() {
        footer = null;
    }

    public void setContent(View content) {
        this.content = content;
    }

    public void setAnimationDuration(long duration) {
        animationDuration = duration > 0 ? duration : DEFAULT_ANIMATION_DURATION;
    }

    /**
     * @param distance the pull at the head, positive downwards
     * @return the part of the distance taken
     */
    public int onHeadScroll(int distance) {
        // pull returns the consumed distance in input units, undoing the drag rate, and it is
        // rounded here for the nested-scroll caller.
        return Math.round(pull(header, distance, true));
    }

    public int onTailScroll(int distance) {
        return Math.round(pull(footer, distance, false));
    }

    public void onHeadRelease() {
        release(header);
    }

    public void onTailRelease() {
        release(footer);
    }

    public void onSlideDown(float distance) {
        pull(header, distance, true);
    }

    public void onSlideUp(float distance) {
        pull(footer, distance, false);
    }

    public void onSlideDownEnd() {
        release(header);
    }

    public void onSlideUpEnd() {
        release(footer);
    }

    /**
     * REFRESHING is set before the animation starts, so drags that arrive meanwhile are ignored.
     * The header opens to +displayHeight and the footer to -displayHeight.
     */
    public void startRefresh(RefreshItem<?> item) {
        if (item == null) {
            return;
        }
        item.state = RefreshState.REFRESHING;
        float target = item.getRefreshDisplayHeight();
        animateTo(item, item == header ? target : -target, null);
        item.onStartRefresh();
    }

    public void finishRefresh(RefreshItem<?> item) {
        if (item == null) {
            return;
        }
        // SETTLING blocks pull until the close animation ends and its end action sets IDLE.
        item.state = RefreshState.SETTLING;
        item.onStopRefresh();
        animateTo(item, 0f, () -> item.state = RefreshState.IDLE);
    }

    private float pull(RefreshItem<?> item, float distance, boolean head) {
        if (item == null || item.state == RefreshState.REFRESHING || item.state == RefreshState.SETTLING
            || (head ? offset < 0 : offset > 0)) {
            return 0f;
        }
        // A drag rate of zero or less counts as 1, so the division below is never by zero.
        float rate = item.getDragRate() > 0 ? item.getDragRate() : 1f;
        float max = item.getMaxDragHeight();
        // Example: rate 0.5, max 200, offset 190, distance 40. next = 210, which is clamped to
        // 200, and taken = (200-190)/0.5 = 20, so only 20 of the 40 are consumed.
        float next = offset + distance * rate;
        next = head ? Math.max(0f, Math.min(max, next)) : Math.min(0f, Math.max(-max, next));
        float taken = (next - offset) / rate;
        // A drag back to exactly zero leaves the item IDLE, so the following release does nothing.
        item.state = next == 0f ? RefreshState.IDLE : RefreshState.DRAGGING;
        apply(item, next, true);
        return taken;
    }

    private void release(RefreshItem<?> item) {
        if (item == null || item.state != RefreshState.DRAGGING) {
            return;
        }
        // abs() lets one trigger test serve both the positive header offset and the negative
        // footer offset.
        if (Math.abs(offset) >= item.getTriggerHeight()) {
            startRefresh(item);
        } else {
            item.state = RefreshState.SETTLING;
            animateTo(item, 0f, () -> item.state = RefreshState.IDLE);
        }
    }

    private void animateTo(RefreshItem<?> item, float target, Runnable end) {
        // Set before cancel(). The cancelled listener then sees the new item: if the new item
        // differs, the old item's end action still runs, and if it is the same item, that action
        // is skipped.
        animatingItem = item;
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the live offset, so an interrupted move continues from where it stopped.
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(animationDuration);
        animator.addUpdateListener(animation -> apply(item, (float) animation.getAnimatedValue(), false));
        if (end != null) {
            animator.addListener(new android.animation.AnimatorListenerAdapter() {
                private boolean canceled;

                @Override
                public void onAnimationCancel(android.animation.Animator animation) {
                    canceled = true;
                }

                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    if (!canceled || item != animatingItem) {
                        end.run();
                    }
                }
            });
        }
        animator.start();
    }

    private void apply(RefreshItem<?> item, float value, boolean isDrag) {
        offset = value;
        SpinnerStyle style = item.getSpinnerStyle();
        // Content follows unless the style is FRONT or the item does not ask for translation with
        // content.
        if (content != null && style != SpinnerStyle.FRONT && item.isTranslationWithContent()) {
            content.setTranslationY(value);
        }
        View host = item.getHost();
        // The item's own view stays put only for the BEHIND style.
        if (host != null && style != SpinnerStyle.BEHIND) {
            host.setTranslationY(value);
        }
        item.onMove(value, isDrag);
    }
}
