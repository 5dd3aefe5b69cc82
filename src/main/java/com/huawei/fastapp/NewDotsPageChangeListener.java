/*
 * Drives banner offsets inside ViewPager pages while the user swipes. onPageScrolled settles a
 * direction once per drag, then visits every child page, matches its position tag against the
 * scrolled position and passes the offset to that page's TopBanner through one of four setters.
 * onPageSelected records the new position and resets the banner layouts of that page. Reaching the
 * idle state clears the per-drag state and resets the current page again.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.huawei.fastapp.BannerPagerAdapter.BannerViewHolder;
import com.huawei.fastapp.app.card.widget.topbanner.NewDotsViewPager;
import com.huawei.fastapp.app.card.widget.topbanner.TopBanner;
import com.huawei.fastapp.app.ui.menuview.banner.FastTopBannerIndicator;

/**
 * NewDotsChangeListener
 * implement OnPageChangeListener scroll stuffs
 */
public class NewDotsPageChangeListener implements ViewPager.OnPageChangeListener {

    public static final String TAG = "NewDotsPageChangeListener";

    public static final int PAGE_LIMIT = 50;

    public final Context context;

    public final NewDotsViewPager viewPager;

    public final FastTopBannerIndicator indicator;

    public int currentPosition = 0;

    /**
     * Set to 1 once the first nonzero offset of a drag fixes the direction; cleared when the
     * offset returns to 0 or the pager goes idle.
     */
    public int scrollInitialized = 0;

    public View currentView;

    /**
     * 0 means undecided, in which case updateAllViews does nothing; otherwise it holds
     * DIRECTION_BACKWARD or DIRECTION_FORWARD.
     */
    public int scrollDirection = 0;

    public static final Double SWIPE_THRESHOLD = 0.8;

    public static final int DIRECTION_BACKWARD = -1;

    public static final int DIRECTION_FORWARD = 1;

    /**
     * Offset from the previous scroll callback, compared with the new one to detect a jump.
     */
    public float lastDelta = 0f;

    public NewDotsPageChangeListener(Context context, NewDotsViewPager viewPager,
                                     FastTopBannerIndicator indicator, String message, View view) {
        this.context = context;
        this.viewPager = viewPager;
        this.indicator = indicator;
        this.currentView = view;
    }

    /**
     * Calls resetLayoutPositions on the banner of each child tagged with the given position,
     * skipping children without an Integer tag or a BannerViewHolder.
     */
    public final void refreshBanners(int position) {
        int count = viewPager.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = viewPager.getChildAt(i);
            if (child == null) {
                continue;
            }

            // A page may carry its position under either of two tag ids; the second is tried only
            // when the first is missing.
            Object tag = child.getTag(R.id.new_banner_model_position);
            if (tag == null) {
                tag = child.getTag(R.id.new_banner_model_position_v10);
            }

            if (tag instanceof Integer) {
                int tagValue = (int) tag;
                if (position != tagValue) {
                    continue;
                }
                Object holder = child.getTag();
                if (holder instanceof BannerViewHolder) {
                    TopBanner topBanner = ((BannerViewHolder) holder).banner;
                    if (topBanner != null) {
                        topBanner.resetLayoutPositions();
                    }
                }
            }
        }
    }

    public final void updateBannerViews(float offset, int direction, boolean sameGroup, BannerViewHolder holder) {
        TopBanner topBanner = holder.banner;
        if (topBanner == null) {
            return;
        }
        // Direction picks the right or left setters, and sameGroup picks the 1 or 2 variant.
        if (direction == DIRECTION_FORWARD) {
            if (sameGroup) {
                topBanner.setRightView1(offset);
            } else {
                topBanner.setRightView2(offset);
            }
        } else {
            if (sameGroup) {
                topBanner.setLeftView1(offset);
            } else {
                topBanner.setLeftView2(offset);
            }
        }
    }

    public final void applyViewOffset(int position, float positionOffset, int positionOffsetPixels, int direction,
                                      View child) {
        Object tag = child.getTag(R.id.new_banner_model_position);
        if (tag == null) {
            tag = child.getTag(R.id.new_banner_model_position_v10);
        }
        if (!(tag instanceof Integer)) {
            return;
        }

        int tagValue = (int) tag;
        boolean inGroup = (tagValue == position);
        // Forward accepts the page tagged position, or in RTL the one tagged position + 1;
        // backward accepts position + 1, or in RTL position. For example, a forward scroll at
        // position 2 in LTR moves only page 2.
        if ((direction == DIRECTION_FORWARD)
                ? !(inGroup
                    || (isRtl() && tagValue == position + 1))
                : !(tagValue == position + 1
                    || (isRtl() && inGroup))) {
            return;
        }

        Object holder = child.getTag();
        if (holder instanceof BannerViewHolder) {
            updateBannerViews(positionOffset, direction, inGroup, (BannerViewHolder) holder);
        }
    }

    public final int computeScrollDirection(int position, float positionOffset) {
        // On the first call of a drag: if currentPosition is above position the drag is forward,
        // if equal it is backward, and if below the previous direction stays. An indicator that
        // consumes the touch forces backward.
        if (scrollInitialized == 0) {
            if (currentPosition > position) {
                scrollDirection = DIRECTION_FORWARD;
            } else if (currentPosition == position) {
                scrollDirection = DIRECTION_BACKWARD;
            }
            if (indicator != null && FastTopBannerIndicator.isConsumeViewPagerOnTouch(indicator)) {
                scrollDirection = DIRECTION_BACKWARD;
            }
            scrollInitialized = 1;
            lastDelta = positionOffset;
            return scrollDirection;
        }

        // Reset the scroll direction for a fast swipe
        if (scrollDirection == DIRECTION_FORWARD && (positionOffset - lastDelta) < -SWIPE_THRESHOLD) {
            scrollDirection = DIRECTION_BACKWARD;
            lastDelta = positionOffset;
            return scrollDirection;
        }
        // This mirrors the check above: while backward, a rise of more than 0.8, such as 0.05 to
        // 0.9, flips the direction to forward.
        if (scrollDirection == DIRECTION_BACKWARD && (positionOffset - lastDelta) > SWIPE_THRESHOLD) {
            scrollDirection = DIRECTION_FORWARD;
        }
        lastDelta = positionOffset;
        return scrollDirection;
    }

    /**
     * RTL handling here follows the layout direction of the configuration.
     */
    public final boolean isRtl() {
        return DensityUtils.isRtl(context);
    }

    public final void setCurrentPosition(int position, View view) {
        currentPosition = position;
        refreshBanners(position);
    }

    /**
     * Only SCROLL_STATE_IDLE resets; the dragging and settling states leave the direction in
     * place.
     */
    public final void resetOnIdle(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            scrollInitialized = 0;
            scrollDirection = 0;
            refreshBanners(currentPosition);
        }
    }

    public final void updateAllViews(int position, float positionOffset, int positionOffsetPixels, int direction) {
        if (direction != DIRECTION_BACKWARD && direction != DIRECTION_FORWARD) {
            return;
        }

        int count = viewPager.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = viewPager.getChildAt(i);
            if (child == null) {
                continue;
            }
            applyViewOffset(position, positionOffset, positionOffsetPixels, direction, child);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        resetOnIdle(i);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // An offset of exactly 0 means the pager rests on a page, so the flag is cleared and the
        // next movement decides the direction again.
        if (positionOffset != 0) {
            updateAllViews(position, positionOffset, positionOffsetPixels,
                    computeScrollDirection(position, positionOffset));
        } else {
            scrollInitialized = 0;
        }
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentPosition(position, currentView);
    }

}
