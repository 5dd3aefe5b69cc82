/*
 * Draws a row of page dots under a ViewPager banner, with the current page shown as a wider
 * rounded bar, and drives timed auto-scrolling of that pager. setViewPager binds the pager, sets
 * the page count, swaps the pager's private scroller by reflection, and hooks page-change, touch
 * and adapter-change callbacks. Layout state (startX, itemCenters, centerY, selectedX) is rebuilt
 * by recalculateLayout on measure, size change and page-count change, and onDraw only reads it.
 * Auto-scroll posts one shared AutoScrollTask on a Handler, and the task advances the pager and
 * reposts itself while isScheduled stays true. startAutoScroll and stopAutoScroll toggle that flag
 * and are triggered by attach and detach, drag state and touches.
 */
package com.huawei.fastapp.app.ui.menuview.banner;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.weex.R;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appmarket.framework.widget.uxwidget.hwdotspageindicator.DurationScroller;
import com.huawei.appmarket.framework.widget.uxwidget.hwdotspageindicator.HwTopBannerIndicator;
import com.huawei.appmarket.framework.widget.uxwidget.hwdotspageindicator.InterpolatorScroller;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.DeviceSession;
import com.huawei.fastapp.BannerIndicatorRegistry;
import com.huawei.fastapp.BannerPagerAdapter;
import com.huawei.fastapp.FormatUtils;
import com.huawei.fastapp.Logger6;
import androidx.viewpager.widget.PagerAdapter;
import com.huawei.fastapp.ProgressInterpolator;
import com.huawei.fastapp.UiMetricsHelper;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class FastTopBannerIndicator extends HwTopBannerIndicator
{
    public static final String TAG = "FastTopBannerIndicator";

    /**
     * 300 matches the offset added in getInitPosition, and 1000 is the bound at which
     * computeNextPage wraps on phones.
     */
    public static final int DEFAULT_OFFSET = 300; public static final int MAX_PAGES = 1000;

    public Paint selectedPaint;

    public ViewPager viewPager;

    public float dotRadius;

    public float centerY;

    /**
     * X coordinate of each dot's center, with length pageCount; recalculateLayout allocates it
     * again on every pass.
     */
    public float[] itemCenters;

    /**
     * X of the first dot's center. centerContent sets it, and alignStartLeft or alignStartRight
     * may then move it.
     */
    public float startX;

    public float spacing;

    public Paint strokePaint;

    /**
     * Center x of the selected bar, copied from itemCenters[currentPage] by updateCurrentPage.
     */
    public float selectedX;

    public float selectedRadius;

    /**
     * 1 pins the row to the left, 2 moves it with alignStartRight, and any other value keeps it
     * centered.
     */
    public int layoutMode;

    public float strokeWidth;

    public int pageCount;

    /**
     * Index in 0..pageCount-1, taken as the pager's current item modulo pageCount.
     */
    public int currentPage;
    public int selectedColor;
    public int strokeColor;
    public int unselectedColor;
    public float selectedWidth;
    public float itemWidth;
    /**
     * True between attach and detach while a pager with an adapter is set; it decides whether
     * onPageSelected goes through setSelectedPage.
     */
    public boolean isBound;
    public int marginTop;
    public int marginBottom;

    /**
     * Set only by replaceScroller; setScrollDuration does nothing while this is null.
     */
    public DurationScroller scroller;

    /**
     * Milliseconds between auto-scroll steps, truncated to int when posted. The paths gated on
     * this value stop or skip auto-scroll when it is zero or less.
     */
    public float carouselInterval;

    public boolean fromFirstPosition = false;

    /**
     * AutoScrollTask stops the loop as soon as it finds this false.
     */
    public boolean fragmentSelected = false;

    public boolean needChangeScrollDuration = false;

    /**
     * Guards startAutoScroll against a second post; AutoScrollTask reposts only while it is still
     * true.
     */
    public boolean isScheduled;

    /**
     * Returned by BannerTouchListener, so true makes the touch listener consume events and the
     * pager never sees them.
     */
    public boolean consumeViewPagerOnTouch = false;

    /**
     * Raises the page count that auto-scroll needs from 2 to 3.
     */
    public boolean isCarouselMode = false;

    public Boolean sharedFalse = Boolean.FALSE;

    /**
     * Outside listener that gets every pager callback after the indicator's own handling, because
     * the indicator takes the pager's single listener slot.
     */
    public ViewPager.OnPageChangeListener pageChangeListener;

    public Paint unselectedPaint;

    /**
     * Created lazily by startAutoScroll and dropped by stopAutoScroll, so each restart makes a new
     * one.
     */
    public Handler handler;

    /**
     * A single instance, so removeCallbacks can cancel any pending post. The weak reference lets
     * the indicator be collected while a post is still queued.
     */
    public final Runnable autoScrollTask = new AutoScrollTask(new WeakReference<>(this));

    public static final float SCROLL_FACTOR = 2.0F;

    public boolean multiBanner;

    /**
     * Minimum page counts for auto-scroll in carousel and plain mode, matching the checks in
     * AutoScrollTask.run.
     */
    public static final int MIN_PAGES_CAROUSEL = 3;

    public static final int MIN_PAGES = 2;

    /**
     * Carousel mode is possible only when this is 0.
     */
    public int carouselType;

    public FastTopBannerIndicator(Context context)
    {
        this(context, null);
    }

    public FastTopBannerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the styled attributes with resource defaults first, because initPaints derives sizes
     * and paints from the radii, colors and stroke width read here.
     */
    public FastTopBannerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The TypedArray is recycled once all attributes are read.
        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.PointIndicator, defStyle, 0);

        this.carouselInterval =
                a.getFloat(R.styleable.PointIndicator_carousel_interval, 0.0F);
        this.unselectedColor = a.getColor(R.styleable.PointIndicator_point_unselected_color,
                getResources().getColor(R.color.point_unselected_color));
        this.selectedColor = a.getColor(R.styleable.PointIndicator_point_selected_color,
                getResources().getColor(R.color.point_selected_color));
        this.dotRadius = a.getDimension(R.styleable.PointIndicator_point_radius,
                getResources().getDimensionPixelSize(R.dimen.main_page_card_banner_indicator_point_size));

        this.selectedRadius =
                a.getDimension(R.styleable.PointIndicator_point_selected_radius,
                        getResources()
                                .getDimensionPixelSize(R.dimen.main_page_card_banner_indicator_selected_point_size));

        this.spacing =
                a.getDimension(R.styleable.PointIndicator_point_spacing,
                        getResources().getDimensionPixelSize(R.dimen.main_page_card_banner_indicator_dots_spacing));


        this.layoutMode = a.getInt(R.styleable.PointIndicator_point_layoutmode, 0);
        this.strokeColor = a.getColor(R.styleable.PointIndicator_point_stroke_color,
                getResources().getColor(R.color.point_stroke_color));
        this.strokeWidth = a.getDimension(R.styleable.PointIndicator_point_stroke_width,
                getResources().getDimensionPixelSize(R.dimen.main_page_card_banner_indicator_stroke_width));
        this.multiBanner = a.getBoolean(R.styleable.PointIndicator_multi_banner, false);
        this.carouselType = a.getInt(R.styleable.PointIndicator_carousel_type,0);
        a.recycle();
        initPaints();
    }

    /**
     * Static accessors used by AutoScrollTask, the listeners and the adapter observer. Each setter
     * returns the value it stored.
     */
    public static ViewPager getViewPager(FastTopBannerIndicator indicator) {
        return indicator.viewPager;
    }

    public static boolean isFragmentSelected(FastTopBannerIndicator indicator) {
        return indicator.fragmentSelected;
    }

    public static boolean isConsumeViewPagerOnTouch(FastTopBannerIndicator indicator) {
        return indicator.getBoolean();
    }

    public static boolean setFragmentSelected(FastTopBannerIndicator indicator, boolean fragmentSelected) {
        indicator.fragmentSelected = fragmentSelected;
        return fragmentSelected;
    }

    public static boolean isAutoScrolling(FastTopBannerIndicator indicator) {
        return indicator.isScheduled;
    }

    public static boolean setAutoScrolling(FastTopBannerIndicator indicator, boolean isScheduled) {
        indicator.isScheduled = isScheduled;
        return isScheduled;
    }

    public static boolean isCarouselEnabled(FastTopBannerIndicator indicator) {
        return indicator.isCarouselMode;
    }

    public static int getPageCount(FastTopBannerIndicator indicator) {
        return indicator.pageCount;
    }

    public static void scheduleScroll(FastTopBannerIndicator indicator, int position) {
        indicator.scheduleAutoScroll(position);
    }

    public static boolean setBound(FastTopBannerIndicator indicator, boolean isBound) {
        indicator.isBound = isBound;
        return isBound;
    }

    public static float getIntervalValue(FastTopBannerIndicator indicator) {
        return indicator.carouselInterval;
    }

    /**
     * Re-runs setPageCount, which recomputes layout and requests measure and redraw.
     */
    public static void updatePageCount(FastTopBannerIndicator indicator, int pageCount) {
        indicator.setPageCount(pageCount);
    }

    /**
     * Tablets start at 999, the top of the range, because computeNextPage moves backwards on
     * tablets. Phones start at 0 and move forwards.
     */
    private int getFirstPosition()
    {
        return FormatUtils.isTablet(ApplicationWrapper.getInstance().getContext()) ? 999 :

                0;
    }

    /**
     * n dots, plus the extra width of the selected bar over one dot, plus n-1 gaps. Example: 4
     * pages, itemWidth 8, selectedWidth 16, spacing 6 gives 32 + 8 + 18 = 58.
     */
    private float getDesiredWidth()
    {
        return this.pageCount * this.itemWidth +
                (this.selectedWidth - this.itemWidth) + (this.pageCount - 1) *
               this.spacing;
    }

    /**
     * The selected bar's width is used as the content height, between the two margins and the
     * vertical padding.
     */
    private int getDesiredHeight()
    {
        int result = (int)(this.marginTop + this.marginBottom + this.selectedWidth);
        result += getPaddingTop() + getPaddingBottom();
        return result;
    }

    /**
     * The layout is recomputed before requestLayout and invalidate, so the new size and the redraw
     * both use the new dot positions.
     */
    private void setPageCount(int pageCount)
    {
        this.pageCount = pageCount;
        recalculateLayout();
        requestLayout();
        invalidate();
    }

    /**
     * Replaces ViewPager's private mScroller field with an InterpolatorScroller driven by
     * ProgressInterpolator. On failure it logs and the pager keeps its own scroller.
     * replaceScroller may later overwrite this field again.
     */
    private void setScrollerValue(ViewPager viewPager)
    {
        try
        {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            InterpolatorScroller interpolatorScroller =
                    new InterpolatorScroller(viewPager
                            .getContext(), new ProgressInterpolator());

            scroller.set(viewPager, interpolatorScroller);
            scroller.setAccessible(false);
        } catch (NoSuchFieldException|IllegalAccessException e)
        {
            Logger6.error("FastTopBannerIndicator",
                    "mScroller set error: " + e.toString());
        }
    }

    /**
     * Ignores a repeat of the stored value or an empty indicator. The raw position is stored
     * first, then updateCurrentPage overwrites it with the pager's item modulo pageCount.
     */
    private void setSelectedPage(int now)
    {
        if ((now == this.currentPage) || (this.pageCount == 0))
        {
            Logger6.warn("FastTopBannerIndicator", "setSelectedPage : mCurrentPage = " +
                    this.currentPage + ", now = " + now + ", mPageCount = " + this.pageCount);
            return;
        }
        this.currentPage = now;

        updateCurrentPage();
        invalidate();
    }

    private boolean getBoolean() {
        return this.consumeViewPagerOnTouch;
    }

    /**
     * The first step waits carouselInterval ms. removeCallbacks before posting keeps at most one
     * queued post.
     */
    @Override
    public void startAutoScroll()
    {
        // Auto-scroll starts only for a selected CardBean tag or any BannerPagerAdapter. Any other tag
        // makes this a no-op.
        if (((getTag() instanceof CardBean) && (((CardBean)getTag()).isPageSelected())) ||
                ((getTag() instanceof BannerPagerAdapter)))
        {


            // While a loop is already scheduled, further calls do nothing.
            if (!this.isScheduled)
            {
                this.isScheduled = true;
                if (this.handler == null) {
                    createHandler();
                }
                this.handler.removeCallbacks(this.autoScrollTask);

                this.handler.postDelayed(this.autoScrollTask, (int)this.carouselInterval);
            }
        }
    }

    /**
     * Clears the flag, cancels any queued step and drops the handler.
     */
    @Override
    public void stopAutoScroll()
    {
        this.isScheduled = false;
        if (this.handler != null) {
            this.handler.removeCallbacks(this.autoScrollTask);
        }
        this.handler = null;
    }

    /**
     * Builds a column system for this context and updates its configuration; nothing is kept.
     */
    public final void updateColumnConfig()
    {
        new HwColumnSystem(getContext()).updateConfigation(getContext());
    }

    @Override
    public float getCarouselInterval()
    {
        return this.carouselInterval;
    }

    /**
     * Expects pageCount above zero. The phone result, n - 300 % n + 300, is always a multiple of
     * n, so it maps to page 0; the tablet result is one less and maps to the last page. Example n
     * = 4 gives 304 on phones (page 0) and 303 on tablets (page 3). Example n = 7 gives 301 on
     * phones, and 301 % 7 = 0.
     */
    @Override
    public int getInitPosition()
    {
        int initPosition = 0;
        if (this.fromFirstPosition) {
            initPosition = getFirstPosition();
        }
        else if (FormatUtils.isTablet(ApplicationWrapper.getInstance().getContext()))
        {
            initPosition = this.pageCount - 300 % this.pageCount +
                    300 - 1;
        }
        else {
            initPosition = this.pageCount - 300 % this.pageCount +
                    300;
        }

        return initPosition;
    }

    /**
     * Centers the row within the padded width, then adds half the bar width so startX is a center,
     * not an edge. Example: left 0, right 100, desired 58, selectedWidth 16 gives 21 + 8 = 29.
     */
    public final void centerContent(int leftPadding, int rightPadding, float desiredWidth)
    {
        this.startX = ((leftPadding + (rightPadding - leftPadding - desiredWidth) / 2.0F) +
                this.selectedWidth / 2.0F);
    }

    /**
     * Centers are spaced itemWidth + spacing apart; the example above gives 29, 43, 57 and 71.
     * itemCenters must already hold pageCount slots.
     */
    public final void computeItemCenters()
    {
        for (int i = 0; i < this.pageCount; i++)
            this.itemCenters[i] =
                    (this.startX + i * (this.itemWidth + this.spacing));
    }

    /**
     * Discards the centered value and uses a fixed left start: itemWidth - spacing -
     * selectedWidth/2 plus 16dp in pixels.
     */
    public final void alignStartLeft()
    {
        this.startX =
                (this.itemWidth - this.spacing - this.selectedWidth / 2.0F + UiMetricsHelper
                        .dpToPx(getContext(), 16));
    }

    /**
     * Builds on the centered startX, so it must run after centerContent. Example: startX 29 and
     * spacing 6 give 64 minus 16dp in pixels.
     */
    public final void alignStartRight() {
        this.startX =
                (this.startX * 2.0F + this.spacing - UiMetricsHelper.dpToPx(getContext(), 16));
    }

    /**
     * Nothing is drawn for fewer than 2 pages. Unselected dots go first so the selected bar is
     * painted on top.
     */
    @Override
    public void onDraw(Canvas canvas)
    {
        if (this.pageCount >= 2) {
            drawUnselected(canvas);
            drawSelected(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDesiredHeight();
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        // -2147483648 is MeasureSpec.AT_MOST (cap the desired height), 1073741824 is EXACTLY (take
        // the given size), and 0 is UNSPECIFIED (keep the desired height).
        switch (heightMode) {
            case -2147483648:
                height = Math.min(height, View.MeasureSpec.getSize(heightMeasureSpec));
                break;
            case 1073741824:
                height = View.MeasureSpec.getSize(heightMeasureSpec);
                break;
            case 0:
        }

        setMeasuredDimension(widthMeasureSpec, height);
        recalculateLayout();
    }

    /**
     * 0 (idle) and 2 (settling) restart auto-scroll when an interval is set. 1 (dragging) stops
     * it, so the user's drag is not fought by the timer.
     */
    @Override
    public void onPageScrollStateChanged(int state)
    {
        switch (state) {
            case 0:
            case 2:
                if (this.carouselInterval > 0.0F) {
                    startAutoScroll();
                }
                break;
            case 1:
                stopAutoScroll();
        }


        if (this.pageChangeListener != null)
            this.pageChangeListener.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        if (this.pageChangeListener != null)
            this.pageChangeListener.onPageScrolled(position,
                    positionOffset, positionOffsetPixels);
    }

    /**
     * When bound, the selection goes through setSelectedPage, which also redraws. Otherwise only
     * the current page and selectedX are refreshed.
     */
    @Override
    public void onPageSelected(int position)
    {
        if (this.isBound) {
            setSelectedPage(position);
        } else {
            updateCurrentPage();
        }
        if (this.pageChangeListener != null)
            this.pageChangeListener.onPageSelected(position);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        setMeasuredDimension(w, h);
        recalculateLayout();
    }

    /**
     * Order matters here. alignStartRight reads the centered startX, itemCenters is reallocated so
     * its length tracks pageCount, and updateCurrentPage runs last so selectedX comes from the new
     * centers.
     */
    public final void recalculateLayout() {
        float desiredWidth = getDesiredWidth();

        int leftPadding = getPaddingLeft();
        int rightPadding = getMeasuredWidth() - getPaddingRight();
        centerContent(leftPadding, rightPadding, desiredWidth);


        if (this.layoutMode == 1) {
            alignStartLeft();
        } else if (this.layoutMode == 2) {
            alignStartRight();
        }


        this.itemCenters = new float[this.pageCount];

        computeItemCenters();

        this.centerY = (getMeasuredHeight() / 2.0F);
        updateCurrentPage();
    }

    /**
     * A next page of 0 posts without delay, so on tablets the following run, which computes -1,
     * jumps straight to getInitPosition. Other pages wait carouselInterval. A non-positive
     * interval ends the loop.
     */
    public final void scheduleAutoScroll(int position) {
        if (position == 0) {
            if (this.carouselInterval > 0.0F)
                this.handler.post(this.autoScrollTask);
            else
                stopAutoScroll();
        } else if (this.carouselInterval > 0.0F) {
            this.handler.postDelayed(this.autoScrollTask, (int)this.carouselInterval);
        } else
            stopAutoScroll();
    }

    /**
     * The bar is 2*selectedRadius wide and 2*dotRadius tall, centered on selectedX and centerY. It
     * is filled first and then outlined with the stroke paint.
     */
    public final void drawSelected(Canvas canvas)
    {
        if (canvas == null) {
            Logger6.warn("FastTopBannerIndicator", "drawSelected, the canvas is null.");
            return;
        }

        RectF rectSelected =
                new RectF(this.selectedX - this.selectedRadius, this.centerY - this.dotRadius,
                        this.selectedX + this.selectedRadius ,
                        this.centerY + this.dotRadius);

        canvas.drawRoundRect(rectSelected, 36.0F, 36.0F, this.selectedPaint);

        canvas.drawRoundRect(rectSelected, 36.0F, 36.0F, this.strokePaint);
    }

    /**
     * Reads pageCount entries of itemCenters, so layout must be recomputed after any count change,
     * which setPageCount does. Each dot is filled, then outlined.
     */
    public final void drawUnselected(Canvas canvas)
    {
        if (canvas == null) {
            Logger6.warn("FastTopBannerIndicator", "drawUnselected, the canvas is null.");
            return;
        }

        for (int i = 0; i < this.pageCount; i++) {
            canvas.drawCircle(this.itemCenters[i], this.centerY,
                    this.dotRadius, this.unselectedPaint);

            canvas.drawCircle(this.itemCenters[i], this.centerY,
                    this.dotRadius, this.strokePaint);
        }
    }

    public final void initPaints() {
        Resources resources = getResources();
        // Computed during construction and again on each setMultiBanner call.
        this.isCarouselMode = (this.carouselType == 0 &&(this.multiBanner ||
                (DeviceSession.getInstance().isPadDevice())));

        this.marginTop =
                resources.getDimensionPixelSize(R.dimen.main_page_card_banner_indicator_margin_top);
        this.marginBottom =
                resources.getDimensionPixelSize(R.dimen.main_page_card_banner_indicator_margin_bottom);
        // Dot and bar widths are the diameters derived from the radii read in the constructor.
        this.itemWidth = (this.dotRadius * 2.0F);
        this.selectedWidth = (this.selectedRadius * 2.0F);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        this.unselectedPaint = new Paint(1);
        this.unselectedPaint.setColor(this.unselectedColor);
        this.selectedPaint = new Paint(1);
        this.selectedPaint.setColor(this.selectedColor);

        this.strokePaint = new Paint(1);
        this.strokePaint.setColor(this.strokeColor);
        this.strokePaint.setStrokeWidth(this.strokeWidth);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        updateColumnConfig();
        // Added once per construction. It ties registry membership and the auto-scroll state to
        // the window attachment.
        addOnAttachStateChangeListener(
                new View.OnAttachStateChangeListener(){
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        // Registered on attach and unregistered on detach, so the registry holds
                        // only attached indicators.
                        BannerIndicatorRegistry.getInstance().register(FastTopBannerIndicator.this);

                        // Auto-scroll is restored on attach only when a pager with an adapter is
                        // bound. A BannerPagerAdapter tag always counts as selected.
                        if ((FastTopBannerIndicator.this.viewPager != null) && (FastTopBannerIndicator.this.viewPager.getAdapter() != null)) {
                            // Binding here makes onPageSelected use setSelectedPage from now on.
                            FastTopBannerIndicator.setBound(FastTopBannerIndicator.this, true);

                            Object o = FastTopBannerIndicator.this.getTag();
                            if ((o instanceof CardBean)) {
                                boolean isSelected = ((CardBean)o).isPageSelected();
                                FastTopBannerIndicator.this.setmFragmentSelected(isSelected);
                            }
                            if ((FastTopBannerIndicator.this.getTag() instanceof BannerPagerAdapter)) {
                                FastTopBannerIndicator.this.setmFragmentSelected(true);
                            }
                            if (FastTopBannerIndicator.getIntervalValue(FastTopBannerIndicator.this) > 0.0F)
                                FastTopBannerIndicator.this.startAutoScroll();
                            else
                                FastTopBannerIndicator.this.stopAutoScroll();
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v)
                    {
                        BannerIndicatorRegistry.getInstance().unregister(FastTopBannerIndicator.this);

                        if ((FastTopBannerIndicator.this.viewPager != null) && (FastTopBannerIndicator.this.viewPager.getAdapter() != null)) {
                            int currentItem = FastTopBannerIndicator.this.viewPager.getCurrentItem();
                            FastTopBannerIndicator.this.viewPager.setCurrentItem(currentItem);

                            // After unbinding, onPageSelected only refreshes the current page.
                            FastTopBannerIndicator.setBound(FastTopBannerIndicator.this, false);
                            if (FastTopBannerIndicator.getIntervalValue(FastTopBannerIndicator.this) > 0.0F)
                                FastTopBannerIndicator.this.stopAutoScroll();
                        }
                        else {
                            Logger6.info("TAG", "viewpager is null !");
                        }
                    }
                });
    }

    /**
     * A no-argument Handler binds to the calling thread's Looper, so startAutoScroll must run on a
     * thread that has one, normally the main thread.
     */
    public final void createHandler()
    {
        this.handler = new Handler();
    }

    /**
     * Installs a DurationScroller in the pager's mScroller, replacing the scroller set by
     * setScrollerValue, and keeps it so setScrollDuration can tune it. It needs viewPager to be
     * set already.
     */
    public final void replaceScroller()
    {
        try
        {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);


            this.scroller = new DurationScroller(this.viewPager.getContext());

            field.set(this.viewPager, this.scroller);

            field.setAccessible(false);
        }
        catch (NoSuchFieldException e) {
            Logger6.error("FastTopBannerIndicator", "NoSuchFieldException: " + e.toString());
        }
        catch (IllegalArgumentException e)
        {
            Logger6.error("FastTopBannerIndicator", "IllegalArgumentException: " + e.toString());
        }
        catch (IllegalAccessException e) {
            Logger6.error("FastTopBannerIndicator", "IllegalAccessException: " + e.toString());
        }
    }

    @Override
    public boolean isAutoScrollScheduled()
    {
        return this.isScheduled;
    }

    /**
     * Example: pager item 305 with 4 pages gives page 1, and selectedX becomes itemCenters[1].
     * With no pager the page is 0. The length check covers itemCenters still being null or shorter
     * before the next layout.
     */
    public final void updateCurrentPage() {
        if (this.pageCount == 0) {
            return;
        }
        this.currentPage =
                (this.viewPager != null ? this.viewPager
                        .getCurrentItem() % this.pageCount : 0);


        if ((this.pageCount > 0) && (this.itemCenters != null) && (this.itemCenters.length > this.currentPage))
            this.selectedX = this.itemCenters[this.currentPage];
    }

    @Override
    public void setBoolean(boolean consumeTouch)
    {
        this.consumeViewPagerOnTouch = consumeTouch;
    }

    @Override
    public void setCarouselInterval(float interval)
    {
        this.carouselInterval = interval;
    }

    @Override
    public void setFromFirstPosition(boolean bOrientationDown)
    {
        this.fromFirstPosition = bOrientationDown;
    }

    /**
     * Read only inside setViewPager, so it must be set before the pager is bound.
     */
    @Override
    public void setIsNeedChangeViewPagerScrollDuration(boolean isNeedChangeViewPagerScrollDuration)
    {
        this.needChangeScrollDuration = isNeedChangeViewPagerScrollDuration;
    }

    @Override
    public void setIsRecycle(boolean isRecycle)
    {
    }

    /**
     * Recomputes carousel mode with the same rule as initPaints.
     */
    @Override
    public void setMultiBanner(boolean multiBanner) {
        this.multiBanner = multiBanner;
        this.isCarouselMode = (this.carouselType == 0 &&(this.multiBanner ||
                (DeviceSession.getInstance().isPadDevice())));
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
    {
        this.pageChangeListener = listener;
    }

    /**
     * Caps the duration at two thirds of carouselInterval. Example: an interval of 3000 caps a
     * request of 2500 at 2000, while 1500 is kept. The cap is computed in ints (1000 gives 666)
     * but compared as a float, so a request of 667 becomes 666.
     */
    @Override
    public void setScrollDuration(int duration)
    {
        if (this.scroller != null)
        {
            int tmpScrollDuration = (int)this.carouselInterval * 2 / 3;
            if (2.0F * this.carouselInterval / 3.0F < duration) {
                duration = tmpScrollDuration;
            }
            this.scroller.setDuration(duration);
        }
    }

    @Override
    public void setmFragmentSelected(boolean fragmentSelected)
    {
        this.fragmentSelected = fragmentSelected;
    }

    @Override
    public void setViewPager(ViewPager viewPager, int pageSize)
    {
        // A null pager or adapter leaves every field unchanged.
        if ((viewPager == null) || (viewPager.getAdapter() == null)) {
            new StringBuilder().append("setViewPage, viewPager = ").append(viewPager);
        }
        else {
            // The pager is assigned before setPageCount so updateCurrentPage can read its current
            // item.
            this.viewPager = viewPager;
            setPageCount(pageSize);

            setScrollerValue(viewPager);

            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null){
                adapter.registerDataSetObserver(
                        new DataSetObserver() {
                            @Override
                            public void onChanged() {
                                // Re-applies the stored count instead of reading the adapter, so
                                // an adapter change only re-lays out and redraws the dots.
                                FastTopBannerIndicator.updatePageCount(FastTopBannerIndicator.this, FastTopBannerIndicator.getPageCount(FastTopBannerIndicator.this));
                            }
                        });
            }

            // This single-slot setter replaces any earlier listener on the pager; others receive
            // callbacks through this indicator's own setOnPageChangeListener.
            viewPager.setOnPageChangeListener(this);
            updateCurrentPage();

            if (this.needChangeScrollDuration) {
                replaceScroller();
            }
            viewPager.setOnTouchListener(new BannerTouchListener());
        }
    }

    /**
     * Static, with a weak reference, so a queued post does not keep the indicator alive.
     */
    public static class AutoScrollTask implements Runnable { public WeakReference<FastTopBannerIndicator> indicatorRef;

        public AutoScrollTask(WeakReference<FastTopBannerIndicator> weakRefObject) {
            this.indicatorRef = weakRefObject; }


        /**
         * Tablets count down and wrap below 0 to getInitPosition; phones count up and wrap at
         * 1000. Example: a phone with 4 pages goes 999, then 1000 wraps to 304.
         */
        public final int computeNextPage(int currentItem, FastTopBannerIndicator indicator) {
            int nextItem = 0;
            if (FormatUtils.isTablet(indicator.getContext()))
            {
                nextItem = currentItem - 1;
                if (nextItem < 0)
                    nextItem = indicator.getInitPosition();
            }
            else {
                nextItem = currentItem + 1;
                if (nextItem >= 1000) {
                    nextItem = indicator.getInitPosition();
                }
            }
            return nextItem;
        }

        @Override
        public void run()
        {
            // The task does nothing if the indicator is gone or has no pager with an adapter. In
            // that case isScheduled stays set, so startAutoScroll will not post again until
            // stopAutoScroll runs.
            FastTopBannerIndicator indicator = this.indicatorRef.get();
            if ((indicator != null) &&
                    (FastTopBannerIndicator.getViewPager(indicator) != null) &&
                    (FastTopBannerIndicator.getViewPager(indicator).getAdapter() != null)) {
                if (!FastTopBannerIndicator.isFragmentSelected(indicator)) {
                    FastTopBannerIndicator.setAutoScrolling(indicator, false);
                    return;
                }

                Object tagObject = indicator.getTag();
                // A CardBean tag whose page is no longer selected clears both flags, so the attach
                // handler or startAutoScroll must re-establish them.
                if (((tagObject instanceof CardBean)) && (!((CardBean)tagObject).isPageSelected())) {
                    FastTopBannerIndicator.setAutoScrolling(indicator, false);
                    FastTopBannerIndicator.setFragmentSelected(indicator, false);
                    return;
                }

                // Carousel mode needs at least 3 pages and plain mode at least 2. Below that the
                // task returns without rescheduling and clears isScheduled, so a later
                // startAutoScroll can post again.
                if (FastTopBannerIndicator.isCarouselEnabled(indicator)) {
                    if (3 > FastTopBannerIndicator.getPageCount(indicator)) {
                        FastTopBannerIndicator.setAutoScrolling(indicator, false);
                        return;
                    }
                } else if (2 > FastTopBannerIndicator.getPageCount(indicator)) {
                    FastTopBannerIndicator.setAutoScrolling(indicator, false);
                    return;
                }

                // Advances the pager with animation and then reposts only while isScheduled is
                // still set; otherwise it tears down through stopAutoScroll.
                int currentPosition = FastTopBannerIndicator.getViewPager(indicator).getCurrentItem();

                int nextPage = computeNextPage(currentPosition, indicator);
                if (FastTopBannerIndicator.isFragmentSelected(indicator)) {
                    FastTopBannerIndicator.getViewPager(indicator).setCurrentItem(nextPage, true);
                }
                if (FastTopBannerIndicator.isAutoScrolling(indicator))
                    FastTopBannerIndicator.scheduleScroll(indicator, nextPage);
                else
                    indicator.stopAutoScroll();
            }
        }
    }

    /**
     * Action 0 (DOWN) stops auto-scroll, and 1 (UP) and 3 (CANCEL) restart it when an interval is
     * set; 2 (MOVE) changes nothing. The return value decides whether the pager still handles the
     * event.
     */
    public class BannerTouchListener
            implements View.OnTouchListener
    {
        public BannerTouchListener()
        {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            switch (event.getAction()) {
                case 1:
                case 3:
                    if (FastTopBannerIndicator.getIntervalValue(FastTopBannerIndicator.this) > 0.0F)
                        FastTopBannerIndicator.this.startAutoScroll();
                    break;
                case 0:
                    if (FastTopBannerIndicator.getIntervalValue(FastTopBannerIndicator.this) > 0.0F) {
                        FastTopBannerIndicator.this.stopAutoScroll();
                    }
                case 2:
            }

            return FastTopBannerIndicator.this.getBoolean();
        }
    }
}
