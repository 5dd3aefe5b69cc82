/*
 * Drives the per-page TopBanner animation of a banner ViewPager and reports each selected banner
 * card. onPageScrolled resolves a scroll direction once per drag from selectedPosition and the
 * auto-scroll flag. It flips that direction when the offset jumps by more than 0.8, then passes
 * the offset to a TopBanner setter on the pages tagged with the matching position. onPageSelected
 * reports the item and records selectedPosition. Both selection and an idle scroll state reset the
 * selected page's TopBanner, and direction state is cleared when the offset returns to 0 or
 * scrolling goes idle.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appmarket.framework.widget.uxwidget.hwdotspageindicator.HwTopBannerIndicator;
import com.huawei.appmarket.framework.widget.uxwidget.topbanner.TopBanner;
import com.huawei.fastapp.DensityUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.card.bean.BannerV9CardBean;
import com.huawei.fastapp.app.card.support.CardReportHandler;
import com.huawei.fastapp.app.card.widget.topbanner.BannerPagerAdapter;
import com.huawei.fastapp.app.card.widget.topbanner.DotsViewPager;
import com.huawei.fastapp.utils.Logger2;

/**
 * The point where the Page changes monitoring
 */
public class DotsPageChangeListener implements ViewPager.OnPageChangeListener {
    private static final int DIRECTION_REVERSE = -1;
    private static final int DIRECTION_FORWARD = 1;
    /**
     * Largest offset change allowed between two consecutive scroll events before the resolved
     * direction is flipped.
     */
    private static final Double SCROLL_THRESHOLD = 0.8;

    private static final String TAG = "DotsPageChangeListener";
    private final DotsViewPager viewPager;
    private final Context context;
    private final HwTopBannerIndicator indicator;
    /**
     * Last selected page, compared with the scrolled position when a drag's direction is first
     * resolved.
     */
    private int selectedPosition = 0;
    /**
     * 0 until the first nonzero offset of a drag resolves the direction, then 1.
     */
    private int directionResolved = 0;
    private int scrollDirection = 0;
    private float lastOffset = 0.0f;
    private String layoutId;

    public DotsPageChangeListener(Context context, DotsViewPager viewPager,
                                  HwTopBannerIndicator indicator, String layoutId) {
        this.context = context;
        this.viewPager = viewPager;
        this.indicator = indicator;
        this.layoutId = layoutId;
    }

    /**
     * ViewPager reports position as the page left of the offset. On the first event, a position
     * below selectedPosition gives FORWARD and an equal one gives REVERSE. For example, with page
     * 2 selected, dragging toward page 3 gives position 2, so REVERSE, and dragging toward page 1
     * gives position 1, so FORWARD. A position above the selected page keeps the prior value.
     */
    private int resolveDirection(int position, float positionOffset) {
        if (directionResolved == 0) {
            if (selectedPosition > position) {
                scrollDirection = DIRECTION_FORWARD;
            } else if (selectedPosition == position) {
                scrollDirection = DIRECTION_REVERSE;
            } else {
                Logger2.debug(TAG, "Other cases.");
            }
            // An auto-scrolling indicator forces REVERSE whatever the comparison gave.
            if (indicator != null && indicator.isAutoScrolling()) {
                scrollDirection = DIRECTION_REVERSE;
            }
            directionResolved = 1;
        } else if (scrollDirection == DIRECTION_FORWARD && positionOffset - lastOffset < -SCROLL_THRESHOLD) {
            scrollDirection = DIRECTION_REVERSE;
        } else if (scrollDirection == DIRECTION_REVERSE && positionOffset - lastOffset > SCROLL_THRESHOLD) {
            scrollDirection = DIRECTION_FORWARD;
        } else {
            Logger2.debug(TAG, "Other cases.");
        }
        lastOffset = positionOffset;
        return scrollDirection;
    }

    /**
     * Right views serve FORWARD and left views serve REVERSE; the "1" setter takes the page at
     * position and the "2" setter takes its neighbour.
     */
    private void setBannerOffset(float positionOffset, int direction, boolean isCurrentPosition,
                                 BannerPagerAdapter.BannerViewHolder viewHolder) {
        TopBanner topBanner = viewHolder.topBanner;
        if (topBanner == null) {
            return;
        }
        if (direction == DIRECTION_FORWARD) {
            if (isCurrentPosition) {
                topBanner.setRightView1(positionOffset);
            } else {
                topBanner.setRightView2(positionOffset);
            }
        } else {
            if (isCurrentPosition) {
                topBanner.setLeftView1(positionOffset);
            } else {
                topBanner.setLeftView2(positionOffset);
            }
        }
    }

    /**
     * Resets the TopBanner of each child whose position tag equals position, skipping children
     * without that tag, a view holder or a banner.
     */
    private void updateBannerPosition(int position) {
        int count = viewPager.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = viewPager.getChildAt(i);
            if (childView == null) {
                continue;
            }
            Object tag = childView.getTag(R.id.banner_v9_tag_position);
            if (!(tag instanceof Integer) || position != (int) tag) {
                continue;
            }
            Object holderObj = childView.getTag();
            if (!(holderObj instanceof BannerPagerAdapter.BannerViewHolder)) {
                continue;
            }
            BannerPagerAdapter.BannerViewHolder holder = (BannerPagerAdapter.BannerViewHolder) holderObj;
            TopBanner topBanner = holder.topBanner;
            if (topBanner == null) {
                continue;
            }
            topBanner.reset();
        }
    }

    private void dispatchScroll(int position, float positionOffset, int positionOffsetPixel, int direction) {
        // A direction of 0, left when the first event matched neither case, dispatches nothing.
        if (direction != DIRECTION_REVERSE && direction != DIRECTION_FORWARD) {
            return;
        }

        int count = viewPager.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = viewPager.getChildAt(i);
            if (childView == null) {
                continue;
            }
            applyOffsetToView(position, positionOffset, positionOffsetPixel, direction, childView);
        }
    }

    private void applyOffsetToView(int position, float positionOffset, int positionOffsetPixel,
                                   int direction, View childView) {
        Object tag = childView.getTag(R.id.banner_v9_tag_position);
        if (!(tag instanceof Integer)) {
            return;
        }
        int currentPosition = (int) tag;
        boolean isCurrentPosition = position == currentPosition;
        boolean isNeedToList = false;
        // && binds before ||, so FORWARD updates the page at position, plus position + 1 in RTL,
        // and REVERSE updates position + 1, plus the page at position in RTL. For example, in LTR
        // with position 2 and REVERSE, only the child tagged 3 gets setLeftView2.
        if (direction == DIRECTION_FORWARD) {
            isNeedToList = isCurrentPosition || isLayoutRtl() && currentPosition == position + 1;
        } else {
            isNeedToList = currentPosition == position + 1 || isLayoutRtl() && isCurrentPosition;
        }
        if (!isNeedToList) {
            return;
        }
        Object holderObj = childView.getTag();
        if (!(holderObj instanceof BannerPagerAdapter.BannerViewHolder)) {
            return;
        }
        BannerPagerAdapter.BannerViewHolder holder = (BannerPagerAdapter.BannerViewHolder) holderObj;
        setBannerOffset(positionOffset, direction, isCurrentPosition, holder);
    }

    private void reportBannerCard(BaseCardBean baseCardBean) {
        // The bean is changed in place, so the report carries the listener's current layoutId.
        baseCardBean.setLayoutID(layoutId);
        new CardReportHandler().report(baseCardBean);
    }

    private boolean isLayoutRtl() {
        return DensityUtils.isRtl(context);
    }

    private void selectPage(int position) {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter instanceof BannerPagerAdapter) {
            BannerV9CardBean bannerV9CardBean = ((BannerPagerAdapter) adapter).getItem(position);
            if (bannerV9CardBean != null) {
                reportBannerCard(bannerV9CardBean);
            }
        }
        // Stored after reporting; resolveDirection compares against it on the next drag.
        selectedPosition = position;
        updateBannerPosition(selectedPosition);
    }

    private void resetScrollState(int state) {
        // 0 is ViewPager's idle state: clearing the direction lets the next drag resolve afresh,
        // and the selected banner is reset once motion stops.
        if (state == 0) {
            directionResolved = 0;
            scrollDirection = 0;
            updateBannerPosition(selectedPosition);
        }
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        resetScrollState(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixel) {
        // An offset of exactly 0 means the pager rests on a page; only the resolved flag is
        // cleared, so scrollDirection keeps its value until it is next resolved.
        if (positionOffset != 0) {
            dispatchScroll(position, positionOffset, positionOffsetPixel,
                    resolveDirection(position, positionOffset));
        } else {
            directionResolved = 0;
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectPage(position);
    }
}
