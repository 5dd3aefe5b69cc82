/*
 * Draws the row of page dots under the hot service pager. setViewPager records the page count from
 * the pager's adapter and invalidates the view. The next dispatchDraw then adds one ImageView per
 * page, but only while the row has no children, and highlights the starting dot. PagerLayout's
 * page listener calls setIndicatorState on each page change to move the highlight.
 */
package com.huawei.fastapp.app.card.widget.hotservicecard;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.FormatUtils;
import androidx.viewpager.widget.PagerAdapter;
import com.huawei.fastapp.UiHelper;

/**
 * 快应用 热门服务横划卡片 指示点区域
 */
public class HotServiceIndicatiorView extends LinearLayout {
    /**
     * Set by setViewPager; while it is zero, no dots are built.
     */
    public int pageCount = 0;
    /**
     * Not changed by this class, so on non-tablets the first highlighted dot is index 0 unless a
     * caller sets it.
     */
    public int currentIndex = 0;
    public int unselectedResId = com.huawei.fastapp.app.R.drawable.quick_app_indicator_unsel;

    public HotServiceIndicatiorView(Context context) {
        this(context, null);
    }

    public HotServiceIndicatiorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotServiceIndicatiorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final View createIndicatorView() {
        ImageView indicatorView = new ImageView(getContext());
        indicatorView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        indicatorView.setImageResource(unselectedResId);
        // An 8dp end padding separates each dot from the next one.
        indicatorView.setPaddingRelative(0, 0, UiHelper.dpToPx(getContext(), 8), 0);
        return indicatorView;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        boolean isTablet = FormatUtils.isTablet(ApplicationWrapper.d().b());
        // Dots are built only once, while the row is empty. For example, with pageCount 3 three
        // dots are added; if pageCount later becomes 5, no more dots are added because the child
        // count is no longer zero.
        if (this.getChildCount() < this.pageCount && this.getChildCount() == 0) {
            for (int i = 0; i < pageCount; i++) {
                this.addView(this.createIndicatorView());
            }
            // On tablets the last dot is highlighted. This matches PagerLayout.bindData, which
            // moves tablets to the last page.
            setIndicatorState(isTablet ? pageCount - 1 : currentIndex);
        }
        super.dispatchDraw(canvas);
    }

    // Update the status of the indicator.
    public void setIndicatorState(int selected) {
        // Only existing children are visited, so an out-of-range index leaves every dot
        // unselected.
        for (int i = 0; i < this.getChildCount(); i++) {
            if (i == selected) {
                if (this.getChildAt(i) instanceof ImageView) {
                    ((ImageView) this.getChildAt(i)).setImageResource(
                            com.huawei.fastapp.app.R.drawable.quick_app_indicator_sel);
                }
            } else {
                if (this.getChildAt(i) instanceof ImageView) {
                    ((ImageView) this.getChildAt(i)).setImageResource(
                            com.huawei.fastapp.app.R.drawable.quick_app_indicator_unsel);
                }
            }
        }
    }

    /**
     * Takes the page count from the pager's adapter.
     *
     * @param viewPager viewpager
     */
    public void setViewPager(HotServerPager viewPager) {
        // A null pager leaves pageCount unchanged.
        if (viewPager == null) {
            return;
        }

        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter.");
        }
        if (adapter != null) {
            this.pageCount = adapter.getCount();
        }
        // The redraw runs dispatchDraw, which builds the dots from the new pageCount.
        invalidate();
    }
}
