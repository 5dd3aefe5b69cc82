/*
 * Drives a pull-to-refresh header and an optional footer. Drags move views by a translation, and a
 * release animates them either to a refresh position or back to zero. Each item moves IDLE to
 * DRAGGING on its first drag, to SETTLING on release, to REFRESHING when the refresh animation
 * ends, and to IDLE when the reset animation ends. During drags and the refresh animation, BEHIND
 * moves only the content, FRONT moves only the item's host, and other styles move both. Header
 * offsets are positive and footer offsets negative. setContentView and setRefreshItem must be
 * called before any header drag.
 */
package com.huawei.fastapp;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

import com.huawei.fastapp.api.component.refresh2.RefreshFooter;
import com.huawei.fastapp.api.component.refresh2.RefreshItem;
import com.huawei.fastapp.api.view.PercentFlexboxLayout;

public class RefreshDragHelper {
    public static final long DEFAULT_DURATION = 300;
    /**
     * Duration in milliseconds for both animations; a change affects only animations started after
     * it.
     */
    public long animDuration = DEFAULT_DURATION;
    public PercentFlexboxLayout contentView = null;
    public RefreshFooter footer = null;
    public RefreshItem<?> refreshItem = null;

    public void setAnimDuration(long duration) {
        this.animDuration = duration;
    }

    public void setContentView(PercentFlexboxLayout percentFlexboxLayout) {
        this.contentView = percentFlexboxLayout;
    }

    public void setFooter(RefreshFooter refreshFooter) {
        this.footer = refreshFooter;
    }

    public void setRefreshItem(RefreshItem<?> item) {
        this.refreshItem = item;
    }

    /**
     * Returns the view whose translation counts as the item's current offset.
     */
    public final View getTargetView(RefreshItem<?> item) {
        if (item.getSpinnerStyle() == RefreshItem.SpinnerStyle.BEHIND) {
            return this.contentView;
        }
        return item.getHost();
    }

    /**
     * Scales the raw finger delta by the drag rate and keeps the offset within [0, maxDragHeight].
     * It returns 0 unless the header is dragging, so a drag during SETTLING or REFRESHING does
     * nothing.
     */
    public int dragHeader(float dy) {
        if (this.refreshItem.state == RefreshState.IDLE) {
            this.refreshItem.state = RefreshState.DRAGGING;
        }
        int round;
        if (this.refreshItem.state == RefreshState.DRAGGING) {
            float dragRate = dy * this.refreshItem.getDragRate();
            View targetView = getTargetView(this.refreshItem);
            float translationY = targetView.getTranslationY() + dragRate;
            // Without clamping, the whole raw delta counts as used.
            round = Math.round(dy);
            if (translationY < 0.0f) {
                translationY = 0.0f;
                round = Math.round(targetView.getTranslationY() * (1.0f / this.refreshItem.getDragRate()));
            }
            // Reports the raw distance that reaches the limit. With rate 0.5, offset 90, max 100
            // and dy 40, the step gives 110, which clamps to 100 and returns round(10 × 2) = 20.
            if (translationY > this.refreshItem.getMaxDragHeight()) {
                translationY = this.refreshItem.getMaxDragHeight();
                round = Math.round((((float) this.refreshItem.getMaxDragHeight()) - targetView.getTranslationY()) * (1.0f / this.refreshItem.getDragRate()));
            }
            if (this.refreshItem.getSpinnerStyle() != RefreshItem.SpinnerStyle.BEHIND) {
                this.refreshItem.getHost().setTranslationY(translationY);
                this.refreshItem.onMove(translationY, true);
            }
            if (this.refreshItem.getSpinnerStyle() != RefreshItem.SpinnerStyle.FRONT) {
                this.contentView.setTranslationY(translationY);
            }
        } else {
            round = 0;
        }
        return round;
    }

    /**
     * Mirrors dragHeader for the footer with offsets in [-maxDragHeight, 0]; returns 0 when there
     * is no footer.
     */
    public int dragFooter(float dy) {
        if (this.footer == null) {
            return 0;
        }
        if (this.footer.state == RefreshState.IDLE) {
            this.footer.state = RefreshState.DRAGGING;
        }
        if (this.footer.state == RefreshState.DRAGGING) {
            float dragRate = dy * this.footer.getDragRate();
            View targetView = getTargetView(this.footer);
            float translationY = targetView.getTranslationY() + dragRate;
            int round = Math.round(dy);
            if (translationY > 0.0f) {
                translationY = 0.0f;
                round = Math.round(targetView.getTranslationY() * (1.0f / this.footer.getDragRate()));
            }
            // With max 100, offset -90, rate 0.5 and dy -40, the step gives -110, which clamps to
            // -100 and returns -round(10 × 2) = -20.
            if (translationY * -1.0f > ((float) this.footer.getMaxDragHeight())) {
                translationY = ((float) this.footer.getMaxDragHeight()) * -1.0f;
                round = Math.round((((float) this.footer.getMaxDragHeight()) - (targetView.getTranslationY() * -1.0f)) * (1.0f / this.footer.getDragRate())) * -1;
            }
            if (this.footer.getSpinnerStyle() != RefreshItem.SpinnerStyle.BEHIND) {
                this.footer.getHost().setTranslationY(translationY);
                this.footer.onMove(translationY, true);
            }
            if (this.footer.getSpinnerStyle() != RefreshItem.SpinnerStyle.FRONT) {
                this.contentView.setTranslationY(translationY);
            }
            return round;
        }
        return 0;
    }

    /**
     * Reaching the trigger height, or going past it, starts the refresh animation; anything
     * shorter springs back. The header must have been set.
     */
    public void releaseHeader() {
        this.refreshItem.state = RefreshState.SETTLING;
        if (getTargetView(this.refreshItem).getTranslationY() >= this.refreshItem.getTriggerHeight()) {
            animateRefresh(this.refreshItem);
        } else {
            animateReset(this.refreshItem);
        }
    }

    /**
     * Does nothing without a footer. Its offset is negated so it can be compared with the positive
     * trigger height.
     */
    public void releaseFooter() {
        RefreshFooter refreshFooter = this.footer;
        if (refreshFooter != null) {
            refreshFooter.state = RefreshState.SETTLING;
            if (getTargetView(this.footer).getTranslationY() * -1.0f >= this.footer.getTriggerHeight()) {
                animateRefresh(this.footer);
            } else {
                animateReset(this.footer);
            }
        }
    }

    /**
     * After this, footer drags return 0 and releases do nothing.
     */
    public void clearFooter() {
        this.footer = null;
    }

    /**
     * Animates the offset from where it is now back to 0 over animDuration.
     */
    public void animateReset(RefreshItem<?> item) {
        ValueAnimator ofFloat = ValueAnimator.ofFloat(getTargetView(item).getTranslationY(), 0.0f);
        ofFloat.setDuration(this.animDuration);
        ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // While resetting, the host moves only for FRONT, or for TRANSLATION when it moves
                // with the content.
                if (item.getSpinnerStyle() == RefreshItem.SpinnerStyle.FRONT || (item.getSpinnerStyle() == RefreshItem.SpinnerStyle.TRANSLATION && item.isTranslationWithContent())) {
                    item.getHost().setTranslationY(((Float) valueAnimator.getAnimatedValue()).floatValue());
                    item.onMove(((Float) valueAnimator.getAnimatedValue()).floatValue(), false);
                }
                if (item.getSpinnerStyle() != RefreshItem.SpinnerStyle.FRONT) {
                    RefreshDragHelper.this.contentView.setTranslationY(((Float) valueAnimator.getAnimatedValue()).floatValue());
                }
            }
        });
        ofFloat.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // onStopRefresh runs only when the item was refreshing, not when a drag is simply
                // released short of the trigger.
                if (item.state == RefreshState.REFRESHING) {
                    item.onStopRefresh();
                }
                item.state = RefreshState.IDLE;
                // Snaps a TRANSLATION host to 0, because the update listener may not have moved
                // it.
                if (item.getSpinnerStyle() == RefreshItem.SpinnerStyle.TRANSLATION) {
                    item.getHost().setTranslationY(0.0f);
                }
                // Reports the final host position so the item can redraw in its idle state.
                item.onMove(item.getHost().getTranslationY(), false);
            }
        });
        ofFloat.start();
    }

    /**
     * Animates to the refresh display height, then marks the item REFRESHING and starts its
     * refresh.
     */
    public void animateRefresh(RefreshItem<?> item) {
        float refreshDisplayHeight = item.getRefreshDisplayHeight();
        // Negated for footers, because footer offsets run upward.
        if (item instanceof RefreshFooter) {
            refreshDisplayHeight *= -1.0f;
        }
        ValueAnimator ofFloat = ValueAnimator.ofFloat(getTargetView(item).getTranslationY(), refreshDisplayHeight);
        ofFloat.setDuration(this.animDuration);
        ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (item.getSpinnerStyle() != RefreshItem.SpinnerStyle.BEHIND) {
                    item.getHost().setTranslationY(((Float) valueAnimator.getAnimatedValue()).floatValue());
                    item.onMove(((Float) valueAnimator.getAnimatedValue()).floatValue(), false);
                }
                if (item.getSpinnerStyle() != RefreshItem.SpinnerStyle.FRONT) {
                    RefreshDragHelper.this.contentView.setTranslationY(((Float) valueAnimator.getAnimatedValue()).floatValue());
                }
            }
        });
        ofFloat.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The state and the final onMove are set before onStartRefresh, so the refresh
                // sees REFRESHING and the settled position.
                item.state = RefreshState.REFRESHING;
                item.onMove(item.getHost().getTranslationY(), false);
                item.onStartRefresh();
            }
        });
        ofFloat.start();
    }
}
