/*
 * Hosts the pager for hot service pages and keeps it in step with the indicator and the adapter.
 * bindData creates a HotServicePagerAdapter for the pages and connects the indicator. The page
 * listener, added and removed by the card on attach and detach, moves the attach and detach
 * notices from the old page to the new one and updates the dots. Touch handling asks the parent
 * not to intercept while a drag is mostly horizontal, and takes the gesture once it has moved far
 * enough sideways. bindData needs the pager, which only the two-argument constructor, the one used
 * for XML inflation, creates.
 */
package com.huawei.fastapp.app.card.widget.hotservicecard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.FormatUtils;
import com.huawei.fastapp.HotServicePagerAdapter;

import java.util.List;

/**
 * Hosts the hot service pager and takes horizontal swipes from the parent.
 */
public class PagerLayout extends RelativeLayout {
    /**
     * Horizontal travel, in raw pixels, after which a move is intercepted.
     */
    public static final int SWIPE_THRESHOLD = 60;

    public int downX = 0;

    public int downY = 0;

    public int moveX = 0;

    public int moveY = 0;

    /**
     * Page used for the attach, detach and scroll notices; updated on each page selection.
     */
    public int currentPage = 0;

    /**
     * Set once a page has been selected; after that, tablets keep that page on rebind instead of
     * jumping to the end.
     */
    public boolean pageSelected = false;

    public HotServicePagerAdapter adapter;

    public HotServerPager viewPager;

    public HotServiceIndicatiorView indicator;

    public CardEventListener clickListener;
    /**
     * Previous page, which is detached when a new page is selected.
     */
    public int lastPosition = 0;

    public PagerLayout(Context context) {
        super(context);
    }

    public PagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewPager(context);
    }

    public PagerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates stay comparable while the view itself moves.
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                if (parent != null) {
                    // Claims the gesture on down, so the parent list cannot take it before its
                    // direction is known.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = (int) ev.getRawX();
                moveY = (int) ev.getRawY();
                if (parent != null) {
                    // For example, 30px sideways and 10px down keeps the parent out, while 10px
                    // sideways and 30px down lets it scroll; a tie keeps it out.
                    parent.requestDisallowInterceptTouchEvent(
                            Math.abs(moveX - downX) >= (Math.abs(moveY - downY)));
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // moveX was just updated in dispatchTouchEvent. With downX 100, moveX 140 gives 40,
            // below the threshold; moveX 170 gives 70, so the move is intercepted. Intercepting
            // sends the children a cancel, so an item click does not fire after a swipe.
            if (Math.abs(moveX - downX) < SWIPE_THRESHOLD) {
                return super.onInterceptTouchEvent(ev);
            } else {
                moveX = 0;
                downX = 0;
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Registers the page change listener on the pager.
     *
     */
    public void addPageListener() {
        if (pageChangeListener != null && viewPager != null) {
            viewPager.addOnPageChangeListener(pageChangeListener);
        }
    }

    public void notifyPageSelected(int position) {
        if (adapter != null) {
            adapter.notifyPageSelected(position);
        }
    }

    /**
     * Tells the adapter that the current page is attached.
     *
     */
    public void notifyAttached() {
        if (adapter != null) {
            adapter.notifyAttached(currentPage);
        }
    }

    /**
     * Tells the adapter that the current page is detached.
     *
     */
    public void notifyDetached() {
        if (adapter != null) {
            adapter.notifyDetached(currentPage);
        }
    }

    /**
     * Creates the pager and adds it to this layout.
     *
     * @param context context
     */
    public final void initViewPager(Context context) {
        viewPager = new HotServerPager(context);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(viewPager, params);
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (adapter != null) {
                // Moves the attach notice from the previous page to the newly selected one.
                adapter.notifyDetached(lastPosition);
                adapter.notifyAttached(position);
            }
            notifyPageSelected(position);
            lastPosition = position;
            if (viewPager != null) {
                // Later notifyAttached, notifyDetached and scroll calls use this value.
                currentPage = viewPager.getCurrentItem();
            }
            if (indicator != null) {
                indicator.setIndicatorState(currentPage);
            }
            pageSelected = true;
        }
    };

    /**
     * Removes all page change listeners from the pager.
     *
     */
    public void removePageListener() {
        // Clears every page listener on the pager, not only this class's own.
        if (viewPager != null) {
            viewPager.clearOnPageChangeListeners();
        }
    }

    /**
     * Tells the adapter that the list was scrolled.
     *
     */
    public void notifyPullUpScrolled() {
        if (adapter != null) {
            adapter.notifyPullUpScrolled(currentPage);
        }
    }

    /**
     * Binds the pages to the pager and the indicator.
     *
     * @param context context
     * @param cardInfos cardInfos
     * @param spanCount spanCount
     * @param fourColumn fourColumn
     * @param indicatorView indicatorView
     * @param layoutId layoutId
     */
    public void bindData(Context context,
                         List<List<HotServiceCardInfo>> cardInfos,
                         int spanCount, boolean fourColumn, HotServiceIndicatiorView indicatorView, String layoutId) {
        // Each bind replaces the adapter. The click listener reaches it only if it was set before
        // bindData, as HotServicesCard does.
        this.adapter = new HotServicePagerAdapter(context, cardInfos, spanCount, fourColumn, layoutId);
        viewPager.setAdapter(adapter);
        // Restores the previously shown page after a rebind.
        viewPager.setCurrentItem(currentPage);
        if (clickListener != null) {
            this.adapter.setClickListener(clickListener);
        }
        if (FormatUtils.isTablet(ApplicationWrapper.d().b())) {
            // Until a page has been selected, tablets jump to the page count, which ViewPager
            // clamps to the last page. For example, 3 pages give index 3, which shows page 2.
            viewPager.setCurrentItem(pageSelected ? currentPage : cardInfos.size());
        }
        // The indicator reads its page count from the new adapter; a null indicator is not allowed
        // here.
        indicatorView.setViewPager(viewPager);
        this.indicator = indicatorView;
    }

    /**
     * click listener
     * @param listener CardEventListener
     */
    public void setHotServiceClickListener(CardEventListener listener) {
        this.clickListener = listener;
    }
}
