/*
 * Draws the page dots for a looping banner ViewPager and runs its timed carousel. The pager moves
 * over virtual positions below MAX_POSITION, and the indicator maps the current item to a dot by
 * taking it modulo pageCount. Layout computes each dot's x centre, and onDraw, for two or more
 * pages, paints a circle per page plus a rounded bar over the selected one. Auto play is a Handler
 * loop: startAutoPlay posts AutoPlayTask, which moves the pager one step (backward in
 * right-to-left layouts) and reposts itself while autoPlaying stays true. Touches, pager scroll
 * states, window attach and detach, and the CardBean tag's page-selected flag all start or stop
 * that loop. setViewPager must run first, since the task and the attach listener return early
 * without a pager and adapter.
 */
package com.huawei.fastapp.app.card.widget.topbanner.dotspageindicator;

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

import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appmarket.framework.widget.uxwidget.hwdotspageindicator.DurationScroller;
import com.huawei.appmarket.framework.widget.uxwidget.hwdotspageindicator.HwTopBannerIndicator;
import com.huawei.appmarket.framework.widget.uxwidget.hwdotspageindicator.InterpolatorScroller;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.R;
import com.huawei.fastapp.BannerInterpolator;
import com.huawei.fastapp.BannerIndicatorManager;
import com.huawei.fastapp.Logger;
import com.huawei.fastapp.RtlUtils;
import com.huawei.fastapp.DeviceTypeManager;
import com.huawei.fastapp.DensityUtils;
import com.huawei.fastapp.ColumnSystemUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.PagerAdapter;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class FastTopBannerIndicator extends HwTopBannerIndicator {
    private static final String TAG = "NewTopBannerIndicator";

    /**
     * Maximum possible position of the viewpager indicator
     */
    private static final int MAX_POSITION = 1000;

    /**
     * Base of the initial virtual position of the indicator
     */
    private static final int INIT_POSITION_BASE = 300;

    /**
     * The default ratio.
     */
    private static final float DEFAULT_FACTOR = 2.0f;

    /**
     * Minimum page count for auto play in wide carousel mode. With fewer pages it will not slide.
     */
    private static final int MIN_PAGES_WIDE = 3;

    /**
     * Minimum page count for auto play in normal mode. With fewer pages it will not slide.
     */
    private static final int MIN_PAGES_NORMAL = 2;

    /**
     * Anti-aliased fill paint for unselected dots, coloured in initialize from the attribute or
     * resource colour.
     */
    private Paint unselectedPaint;

    private Paint selectedPaint;

    /**
     * Outline paint in STROKE style, drawn after each fill so the outline sits on top of dots and
     * bar alike.
     */
    private Paint strokePaint;

    private float unselectedDiameter;

    private float selectedDiameter;

    private int topMargin;

    private int bottomMargin;

    /**
     * Dot centre x values indexed by page, reallocated by layoutDots whenever measurement, size or
     * page count changes.
     */
    private float[] dotCenterXs;

    private float centerY;

    /**
     * x centre of the selected bar, copied from dotCenterXs at the current dot index.
     */
    private float selectedCenterX;

    private float unselectedRadius;

    private float selectedRadius;

    private float dotGap;

    private float strokeWidth;

    /**
     * x centre of dot zero, set by centerInRange and then moved by the align mode.
     */
    private float firstDotX;

    private int unselectedColor;

    private int selectedColor;

    private int strokeColor;

    /**
     * 0 keeps the centred layout; 1 and 2 reposition the first dot in layoutDots.
     */
    private int alignMode;

    /**
     * Number of real pages and the modulus that maps virtual pager positions to dots.
     */
    private int pageCount;

    /**
     * Dot index of the current page, in the range 0 to pageCount - 1 once updateCurrentPage has
     * run.
     */
    private int currentPage;

    /**
     * The view pager bound to this indicator.
     */
    private ViewPager viewPager;

    /**
     * Auto play delay, cast to int milliseconds when posted; zero or below makes the touch,
     * scroll-state and attach handlers skip starting the loop and makes scheduleNext end it.
     */
    private float carouselInterval;

    private boolean multiBanner;

    /**
     * When true, getInitPosition returns the edge position from getFirstPosition instead of one
     * near INIT_POSITION_BASE.
     */
    private boolean fromFirstPosition = false;

    /*The current activity/fragment is in the visible state.*/
    private boolean fragmentSelected = false;

    /**
     * Read only inside setViewPager, so it must be set before that call to have any effect.
     */
    private boolean needChangeScrollDuration = false;

    /**
     * mDurationScroller is used to change the sliding
     * time of viewpager when scrolling from viewpager.
     */
    private DurationScroller durationScroller;

    /**
     * Whether touch events on the view pager are consumed
     */
    private boolean booleanValue = false;

    /**
     * Whether the banner is shown in wide carousel mode
     */
    private boolean wideCarousel = false;

    /**
     * Whether the view is Attached on the window
     */
    private boolean attached;

    /**
     * Is it auto playing
     */
    private boolean autoPlaying;

    /**
     * current typeID
     */
    private int modeIndex;

    /*Whether or not autoplay is masked*/
    private Boolean autoPlayMasked = false;

    /**
     * Outside listener that receives each pager callback after the indicator has handled it.
     */
    private ViewPager.OnPageChangeListener pageSelectListener;

    /**
     * Carousel object
     */
    private Handler handler;

    /**
     * Loop playing object
     */
    private final Runnable autoPlayRunnable = new AutoPlayTask(new WeakReference<>(this));

    /**
     * <br> Auto play task that advances the banner.
     */
    private static class AutoPlayTask implements Runnable {
        /**
         * Weak so that a task still queued on the Handler does not keep the indicator reachable;
         * run returns once it has been cleared.
         */
        private WeakReference<FastTopBannerIndicator> pageRef;

        AutoPlayTask(WeakReference<FastTopBannerIndicator> pageRef) {
            this.pageRef = pageRef;
        }

        /**
         * Steps one position forward, or backward in right-to-left layouts, wrapping to
         * getInitPosition when it would reach MAX_POSITION or drop below zero. With 4 pages
         * left-to-right, 999 (dot 3) wraps to 304 (dot 0), so the dots still advance by one.
         */
        private int nextPosition(int curr, FastTopBannerIndicator indicator) {
            int loc = curr;
            if (RtlUtils.isRtl(indicator.getContext())) {
                loc = curr - 1;
                if (loc < 0) {
                    loc = indicator.getInitPosition();
                }
            } else {
                loc = curr + 1;
                if (loc >= MAX_POSITION) {
                    loc = indicator.getInitPosition();
                }
            }
            return loc;
        }

        @Override
        public void run() {
            // Each early return below ends the loop without rescheduling; the next tick is posted
            // only through postNext at the end.
            FastTopBannerIndicator currIndicator = pageRef.get();
            if (currIndicator == null || getViewPager(currIndicator) == null
                    || getViewPager(currIndicator).getAdapter() == null) {
                return;
            }
            // Stop when the fragment is not visible
            if (!isFragmentSelected(currIndicator)) {
                setAutoPlaying(currIndicator, false);
                return;
            }

            // The CardBean flag is checked on every tick, so the loop ends as soon as the hosting
            // page loses selection, and fragmentSelected is cleared to match.
            Object tag = currIndicator.getTag();
            if (tag instanceof CardBean) {
                CardBean cardBean = (CardBean) tag;
                if (!cardBean.isPageSelected()) {
                    setAutoPlaying(currIndicator, false);
                    setFragmentSelectedFlag(currIndicator, false);
                    return;
                }
            }

            // Too few pages: the loop ends without rescheduling and clears autoPlaying, so a
            // later startAutoPlay can begin the loop again.
            if (isWideCarousel(currIndicator)) {
                if (MIN_PAGES_WIDE > getPageCount(currIndicator)) {
                    setAutoPlaying(currIndicator, false);
                    return;
                }
            } else {
                if (MIN_PAGES_NORMAL > getPageCount(currIndicator)) {
                    setAutoPlaying(currIndicator, false);
                    return;
                }
            }
            // Reads the live item rather than a stored one, so a manual swipe between ticks is
            // continued from where the user left the pager.
            int next = getViewPager(currIndicator).getCurrentItem();
            next = nextPosition(next, currIndicator);

            if (isFragmentSelected(currIndicator)) {
                // Smooth scroll, so the step animates with whatever scroller the pager currently
                // holds.
                getViewPager(currIndicator).setCurrentItem(next, true);
            }

            // autoPlaying may have been cleared while the tick ran; then stopAutoPlay drops any
            // queued task and the handler instead of posting.
            if (isAutoPlaying(currIndicator)) {
                postNext(currIndicator, next);
            } else {
                currIndicator.stopAutoPlay();
            }
        }
    }

    /**
     * Pauses auto play while a finger is down and resumes it on release or cancel, but only when a
     * carousel interval is set.
     */
    class TouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (getCarouselIntervalOf(FastTopBannerIndicator.this) > 0) {
                        FastTopBannerIndicator.this.stopAutoPlay();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (getCarouselIntervalOf(FastTopBannerIndicator.this) > 0) {
                        FastTopBannerIndicator.this.startAutoPlay();
                    }
                    break;
                default:
                    break;
            }

            // The value set through setBoolean decides whether the touch is consumed here; when it
            // is true, the pager's own onTouchEvent does not receive the event.
            return isBooleanEnabled(FastTopBannerIndicator.this);
        }
    }

    public FastTopBannerIndicator(Context context) {
        this(context, null);
    }

    public FastTopBannerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each attribute is read by its index in the PointIndicator styleable array and falls back to
     * an app resource when absent; the array is recycled before initialize, which works only from
     * the copied fields.
     */
    public FastTopBannerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.alibaba.weex.R.styleable.PointIndicator,
                defStyle, 0);
        carouselInterval = typedArray.getFloat(1, 0);
        unselectedColor = typedArray.getColor(18,
                getResources().getColor(R.color.indicator_unselected_color));
        selectedColor = typedArray.getColor(11,
                getResources().getColor(R.color.emui_accent));
        unselectedRadius = typedArray.getDimension(19, getResources()
                .getDimensionPixelSize(R.dimen.indicator_default_unselected_dot_size));
        selectedRadius = typedArray.getDimension(12, getResources()
                .getDimensionPixelSize(R.dimen.indicator_default_selected_dot_size));
        dotGap = typedArray.getDimension(2, getResources()
                .getDimensionPixelSize(R.dimen.indicator_default_gap));
        alignMode = typedArray.getInt(0, 0);
        strokeColor = typedArray.getColor(17,
                getResources().getColor(R.color.indicator_stroke_color));
        strokeWidth = typedArray.getDimension(15, getResources()
                .getDimensionPixelSize(R.dimen.indicator_default_strokewidth));

        multiBanner = typedArray.getBoolean(4, false);
        modeIndex = typedArray.getInt(10, 0);
        typedArray.recycle();

        initialize();
    }

    /**
     * Evaluated once from a fresh column-system configuration; on eight- or twelve-column layouts
     * startAutoPlay returns without starting.
     */
    private void updateMaskAutoPlay() {
        HwColumnSystem hwCloumnSystem = new HwColumnSystem(getContext());
        hwCloumnSystem.updateConfigation(getContext());
        boolean isEightColumn = ColumnSystemUtils.isEightColumn(hwCloumnSystem);
        boolean isTwelveColumn = ColumnSystemUtils.isTwelveColumn(hwCloumnSystem);
        autoPlayMasked = isEightColumn | isTwelveColumn;
    }

    /**
     * Must run after the attribute fields are read, because the diameters, paints and wideCarousel
     * flag are all derived from them.
     */
    private void initialize() {
        // Check if it is a wide screen
        Resources res = getResources();
        // Wide carousel requires mode index 0 plus multiBanner or a wide-screen device; it raises
        // the page minimum for auto play from MIN_PAGES_NORMAL to MIN_PAGES_WIDE.
        wideCarousel = (modeIndex == 0 && (multiBanner || DeviceTypeManager.getInstance().isWideScreen()));
        topMargin = res.getDimensionPixelSize(R.dimen.indicator_default_top_margin);
        bottomMargin = res.getDimensionPixelSize(R.dimen.indicator_default_bottom_margin);
        unselectedDiameter = unselectedRadius * 2;
        selectedDiameter = selectedRadius * 2;

        unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unselectedPaint.setColor(unselectedColor);
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setColor(selectedColor);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        updateMaskAutoPlay();
        // Pairs registration with BannerIndicatorManager to window attachment, and starts or stops
        // auto play along with it.
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {

            @Override
            public void onViewDetachedFromWindow(View arg0) {
                BannerIndicatorManager.getInstance().unregister(FastTopBannerIndicator.this);
                if (getViewPager(FastTopBannerIndicator.this) == null
                        || getViewPager(FastTopBannerIndicator.this).getAdapter() == null) {
                    Logger.i("TAG", "viewpager is null !");
                    return;
                }
                // Sets the pager to its current item without animation before the loop is stopped.
                int item = getViewPager(FastTopBannerIndicator.this).getCurrentItem();
                getViewPager(FastTopBannerIndicator.this).setCurrentItem(item);

                // Note: cancel Attached for viewpager
                setAttached(FastTopBannerIndicator.this, false);
                if (getCarouselIntervalOf(FastTopBannerIndicator.this) > 0) {
                    FastTopBannerIndicator.this.stopAutoPlay();
                }
            }

            @Override
            public void onViewAttachedToWindow(View arg0) {
                BannerIndicatorManager.getInstance().register(FastTopBannerIndicator.this);
                if (getViewPager(FastTopBannerIndicator.this) == null
                        || getViewPager(FastTopBannerIndicator.this).getAdapter() == null) {
                    return;
                }
                // Note: add Attached to viewpager
                setAttached(FastTopBannerIndicator.this, true);
                // The page-selected flag is copied from the CardBean tag so AutoPlayTask's
                // visibility check reflects the state at attach time.
                Object object = FastTopBannerIndicator.this.getTag();
                if (object instanceof CardBean) {
                    CardBean cardBean = (CardBean) object;
                    boolean isSelected = cardBean.isPageSelected();
                    setmFragmentSelected(isSelected);
                }
                if (getCarouselIntervalOf(FastTopBannerIndicator.this) > 0) {
                    FastTopBannerIndicator.this.startAutoPlay();
                } else {
                    FastTopBannerIndicator.this.stopAutoPlay();
                }
            }
        });
    }

    /**
     * Static accessors let the static AutoPlayTask and the listeners read and write a given
     * indicator's private state.
     */
    private static ViewPager getViewPager(FastTopBannerIndicator currIndicator) {
        return currIndicator.viewPager;
    }

    private static boolean isWideCarousel(FastTopBannerIndicator currIndicator) {
        return currIndicator.wideCarousel;
    }

    private static int getPageCount(FastTopBannerIndicator currIndicator) {
        return currIndicator.pageCount;
    }

    private static boolean isAutoPlaying(FastTopBannerIndicator currIndicator) {
        return currIndicator.autoPlaying;
    }

    private static void postNext(FastTopBannerIndicator currIndicator, int next) {
        currIndicator.scheduleNext(next);
    }

    private static boolean isFragmentSelected(FastTopBannerIndicator currIndicator) {
        return currIndicator.fragmentSelected;
    }

    private static boolean isBooleanEnabled(FastTopBannerIndicator currIndicator) {
        return currIndicator.getBoolean();
    }

    private static void setAutoPlaying(FastTopBannerIndicator currIndicator, boolean status) {
        currIndicator.autoPlaying = status;
    }

    private static boolean setFragmentSelectedFlag(FastTopBannerIndicator currIndicator, boolean status) {
        return currIndicator.fragmentSelected = status;
    }

    /**
     * First virtual position: the last one, MAX_POSITION - 1, in right-to-left layouts, where auto
     * play counts down; otherwise 0.
     */
    private int getFirstPosition() {
        return RtlUtils.isRtl(ApplicationWrapper.getInstance().getContext()) ? MAX_POSITION - 1 : 0;
    }

    private static void setAttached(FastTopBannerIndicator currIndicator, boolean status) {
        currIndicator.attached = status;
    }

    private static float getCarouselIntervalOf(FastTopBannerIndicator currIndicator) {
        return currIndicator.carouselInterval;
    }

    /**
     * <br> Refresh the indicator number of pages. For example, when the data of the indicator's parent viewpager is refreshed,
     * the indicator needs to refresh the number of pages.
     *
     * @param count Page number to refresh
     */
    private static void refreshPageCount(FastTopBannerIndicator currIndicator, int count) {
        currIndicator.setPageCount(count);
    }

    /**
     * get Initialize position
     *
     * @return init position
     */
    @Override
    public int getInitPosition() {
        // Returns the smallest multiple of pageCount above INIT_POSITION_BASE, which is dot 0;
        // right-to-left subtracts one to land on the last dot. With 4 pages, 300 % 4 is 0, so 4 -
        // 0 + 300 = 304 (dot 0), or 303 (dot 3). With 7 pages, 7 - 6 + 300 = 301, and 301 % 7 is
        // 0. pageCount must be nonzero, as the modulo divides by it.
        if (fromFirstPosition) {
            return getFirstPosition();
        } else {
            if (RtlUtils.isRtl(ApplicationWrapper.getInstance().getContext())) {
                return pageCount - INIT_POSITION_BASE % pageCount + INIT_POSITION_BASE - 1;
            }
            return pageCount - INIT_POSITION_BASE % pageCount + INIT_POSITION_BASE;
        }

    }

    /**
     * <br> Posts the next auto play step: immediately for position 0, otherwise after the carousel interval.
     *
     * @param next index to display
     */
    private void scheduleNext(int next) {
        // A next position of 0 is reposted with no delay; any other is reposted after
        // carouselInterval. In both branches a non-positive interval ends the loop instead.
        if (next == 0) {
            if (carouselInterval > 0) {
                handler.post(autoPlayRunnable);
            } else {
                stopAutoPlay();
            }
        } else {
            if (carouselInterval > 0) {
                int delayMillis = (int) carouselInterval;
                handler.postDelayed(autoPlayRunnable, delayMillis);
            } else {
                stopAutoPlay();
            }
        }
    }

    /**
     * Computes the position of each dot.
     */
    private void computeDotCenters() {
        // Dots are spaced by one unselected diameter plus the gap, starting at firstDotX; the
        // wider selected bar is drawn over a dot centre and does not shift the others.
        for (int i = 0; i < pageCount; i++) {
            dotCenterXs[i] = firstDotX + ((unselectedDiameter + dotGap) * i);
        }
    }

    /**
     * Returns the desired height of the view, including padding.
     */
    private int getDesiredHeight() {
        // Fits the selected diameter between the fixed top and bottom margins, plus padding.
        int desired = (int) (topMargin + bottomMargin + selectedDiameter);
        return desired + getPaddingTop() + getPaddingBottom();
    }

    /**
     * Returns the desired width of the dots.
     */
    private float getDesiredWidth() {
        // Every dot counts as unselected, plus the extra width of the selected bar and the gaps
        // between dots. With 3 pages, unselected diameter 8, selected diameter 16 and gap 8: 24 +
        // 8 + 16 = 48.
        float unselectedWidth = unselectedDiameter * pageCount;
        float extraSelectedWidth = selectedDiameter - unselectedDiameter;
        float totalGapWidth = dotGap * (pageCount - 1);
        return unselectedWidth + extraSelectedWidth + totalGapWidth;
    }

    /**
     * Adjusts the x position of the first dot's center for alignment and
     * computes the position of each dot.
     */
    private void layoutDots() {
        // Continuing that example in a 200-wide view without padding, the offset is (200 - 48) / 2
        // = 76 and firstDotX is 76 + 8 = 84, so computeDotCenters places the dots at 84, 100 and
        // 116.
        centerInRange(getPaddingLeft(), getMeasuredWidth() - getPaddingRight(), getDesiredWidth());

        switch (alignMode) {
            case 1:
                alignRight();
                break;
            case 2:
                alignEnd();
                break;
            default:
                break;
        }

        // The array is resized to pageCount before the centres are filled, and updateCurrentPage
        // then reads the selected centre from it, so these steps must stay in this order.
        dotCenterXs = new float[pageCount];
        computeDotCenters();
        centerY = getMeasuredHeight() / 2f;
        updateCurrentPage();
    }

    /**
     * Sets the x value of the first dot's center for align mode 1.
     */
    private void alignRight() {
        // Replaces the centred value with one that does not depend on the view width: a 16 dp
        // offset plus a term built from the dot sizes and the gap.
        firstDotX = (unselectedDiameter - dotGap - selectedDiameter / 2)
                + DensityUtils.dpToPx(this.getContext(), 16);
    }

    /**
     * Adjusts the x value of the first dot's center for align mode 2.
     */
    private void alignEnd() {
        // Builds on the centred value from centerInRange. With firstDotX 84, gap 8 and 16 dp equal
        // to 48 px, the result is 168 + 8 - 48 = 128.
        firstDotX = 2 * firstDotX + dotGap - DensityUtils.dpToPx(this.getContext(), 16);
    }

    /**
     * Sets the x value of the first dot's center.
     *
     * @param min         The x position of the beginning of the range into which the dots
     *                    will be centered.
     * @param max         The x position of the end of the range into which the dots
     *                    will be centered.
     * @param dotsContent The desired total width of the set of dots.
     */
    private void centerInRange(int min, int max, float dotsContent) {
        // When the dots are wider than the range the offset is negative, so the first dot starts
        // left of min.
        float approxOffset = (max - min - dotsContent) / 2;
        firstDotX = min + approxOffset + selectedDiameter / 2;
    }

    private void createHandler() {
        // The Handler is tied to the calling thread's Looper; startAutoPlay creates it on demand
        // because stopAutoPlay discards it.
        handler = new Handler();
    }

    /**
     * Draws the unselected page dots.
     */
    private void drawUnselected(Canvas canvas) {
        if (canvas == null) {
            Logger.w(TAG, "drawUnselected, the canvas is null.");
            return;
        }

        // Each dot is filled and then outlined with the stroke paint.
        for (int i = 0; i < pageCount; i++) {
            canvas.drawCircle(dotCenterXs[i], centerY, unselectedRadius, unselectedPaint);
            canvas.drawCircle(dotCenterXs[i], centerY, unselectedRadius, strokePaint);
        }
    }

    /**
     * Draws the selected page indicator.
     */
    private void drawSelected(Canvas canvas) {
        if (canvas == null) {
            Logger.w(TAG, "drawSelected, the canvas is null.");
            return;
        }
        // The bar is 2 × selectedRadius wide and 2 × unselectedRadius tall, centred on
        // selectedCenterX, with a fixed 36 px corner radius; it is filled, then outlined.
        float cornerRadius = 36.0f;
        RectF rect = new RectF(selectedCenterX - selectedRadius, centerY - unselectedRadius,
                selectedCenterX + selectedRadius, centerY + unselectedRadius);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, selectedPaint);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, strokePaint);
    }

    /**
     * Lays the dots out at once so dotCenterXs matches the new count before the next draw, then
     * requests a new measure and a redraw.
     */
    private void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        layoutDots();
        requestLayout();
        invalidate();
    }

    @Override
    public void setBoolean(boolean tag) {
        this.booleanValue = tag;
    }

    @Override
    public void setIsNeedChangeViewPagerScrollDuration(boolean tag) {
        this.needChangeScrollDuration = tag;
    }

    /*Replaces the pager's scroller with an interpolating one*/
    private void setScrollerValue(ViewPager viewpager) {
        // Reflection on ViewPager's private mScroller field swaps in an InterpolatorScroller with
        // BannerInterpolator; on failure the error is logged and the pager keeps its current
        // scroller.
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            InterpolatorScroller scroller = new InterpolatorScroller(viewpager.getContext(), new BannerInterpolator());
            mScroller.set(viewpager, scroller);
            mScroller.setAccessible(false);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Logger.e(TAG, "mScroller set error: " + e.toString());
        }
    }

    private boolean getBoolean() {
        return this.booleanValue;
    }

    @Override
    public void setCarouselInterval(float carouselInterval) {
        this.carouselInterval = carouselInterval;
    }

    @Override
    public void setIsRecycle(boolean tag) {

    }

    @Override
    public void setScrollDuration(int duration) {
        // Does nothing unless installDurationScroller has stored a scroller. The cap makes a slide
        // end before the next tick: with a 3000 ms interval a 2500 ms request becomes 2000 ms. The
        // int cast applies first, so a 1000 ms interval gives 2000 / 3 = 666.
        if (durationScroller != null) {
            // Keep the sliding time below 2/3 of the carousel interval
            if (2 * carouselInterval / 3 < duration) {
                duration = (int) carouselInterval * 2 / 3;
            }
            durationScroller.setDuration(duration);
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageSelectListener = listener;
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Recomputes the dot layout for the new size so centring uses the final width.
        setMeasuredDimension(width, height);
        layoutDots();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height becomes the spec size for EXACTLY, the smaller of desired and spec for AT_MOST,
        // and the desired height otherwise; the dots are then laid out against the new
        // measurement.
        int desiredHeight = getDesiredHeight();
        int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);

        switch (heightSpecMode) {
            case MeasureSpec.EXACTLY:
                desiredHeight = MeasureSpec.getSize(heightMeasureSpec);
                break;
            case MeasureSpec.AT_MOST:
                desiredHeight = Math.min(desiredHeight, MeasureSpec.getSize(heightMeasureSpec));
                break;
            default:
                break;

        }

        setMeasuredDimension(widthMeasureSpec, desiredHeight);
        layoutDots();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // With one page or none, no dots are drawn.
        if (pageCount < 2) {
            return;
        }

        drawUnselected(canvas);
        drawSelected(canvas);
    }

    @Override
    public void onPageScrollStateChanged(int position) {
        // ViewPager's scroll states 0, 1 and 2 are idle, dragging and settling: dragging pauses
        // auto play, the others restart it when an interval is set. startAutoPlay ignores the call
        // while autoPlaying is true, so a tick's own scroll does not queue a second task.
        switch (position) {
            case 0:
                if (carouselInterval > 0) {
                    startAutoPlay();
                }
                break;
            case 1:
                stopAutoPlay();
                break;
            case 2:
                if (carouselInterval > 0) {
                    startAutoPlay();
                }
            default:
                break;
        }
        if (pageSelectListener != null) {
            pageSelectListener.onPageScrollStateChanged(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageSelectListener != null) {
            pageSelectListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {

        // While attached the dot moves and the view redraws; while detached only the stored dot
        // and selected centre are updated, without invalidate.
        if (attached) {
            setSelectedPage(position);
        } else {
            updateCurrentPage();
        }

        if (pageSelectListener != null) {
            pageSelectListener.onPageSelected(position);
        }
    }

    /**
     * Set the selected page
     */
    private void setSelectedPage(int now) {
        // Ignored when the count is zero or the position equals currentPage; otherwise
        // updateCurrentPage recomputes the dot from the pager's item, so the stored value becomes
        // that item modulo pageCount.
        if ((now == currentPage) || (0 == pageCount)) {
            Logger.w(TAG, "setSelectedPage : mCurrentPage = " + currentPage + ", now = " + now + ", mPageCount = "
                    + pageCount);
            return;
        }
        currentPage = now;
        updateCurrentPage();
        invalidate();
    }

    @Override
    public void setViewPager(final ViewPager view, int pageCount) {
        // Nothing is bound unless the pager already has an adapter, so call this after setting the
        // adapter.
        if (view == null || view.getAdapter() == null) {
            Logger.w(TAG, "setViewPage, viewPager = " + view);
            return;
        }

        viewPager = view;
        // pageCount comes from the caller rather than the adapter, and it stays the count that the
        // data-set observer below reuses.
        setPageCount(pageCount);
        setScrollerValue(view);
        PagerAdapter adapter = view.getAdapter();
        if (adapter != null) {
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    // On adapter changes the stored count is passed back through refreshPageCount,
                    // which reruns layout, measure and redraw without changing the count.
                    refreshPageCount(FastTopBannerIndicator.this, getPageCount(FastTopBannerIndicator.this));
                }
            });
        }
        // The indicator becomes the pager's page-change listener and forwards each callback to
        // pageSelectListener.
        view.setOnPageChangeListener(this);
        updateCurrentPage();
        // Runs after setScrollerValue, so when enabled the duration scroller replaces the
        // interpolating one in mScroller.
        if (needChangeScrollDuration) {
            installDurationScroller();
        }
        // Pause auto play while the user touches the pager
        getViewPager(this).setOnTouchListener(new TouchListener());
    }

    /**
     * Keeps a reference to the installed scroller so setScrollDuration can change its duration
     * later; reflection errors are logged.
     */
    private void installDurationScroller() {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            durationScroller = new DurationScroller(viewPager.getContext());
            mScroller.set(viewPager, durationScroller);
            mScroller.setAccessible(false);
        } catch (NoSuchFieldException e) {
            Logger.e(TAG, "NoSuchFieldException: " + e.toString());
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "IllegalArgumentException: " + e.toString());
        } catch (IllegalAccessException e) {
            Logger.e(TAG, "IllegalAccessException: " + e.toString());
        }
    }

    /**
     * update the current page
     */
    private void updateCurrentPage() {
        if (0 == pageCount) {
            return;
        }

        int temp = 0;

        if (viewPager != null) {
            // Maps the virtual pager item to a dot: item 305 with 4 pages is dot 1. Without a
            // pager, dot 0 is used.
            temp = viewPager.getCurrentItem() % pageCount;
        }
        currentPage = temp;

        // The length check covers calls made before layoutDots has sized the array for the current
        // count.
        if (pageCount > 0 && dotCenterXs != null && dotCenterXs.length > temp) {
            selectedCenterX = dotCenterXs[temp];
        }
    }

    @Override
    public boolean isPlaying() {
        return autoPlaying;
    }

    @Override
    public float getCarouselInterval() {
        return carouselInterval;
    }

    @Override
    public void startAutoPlay() {
        // Autoplay is masked on eight- and twelve-column layouts
        if (autoPlayMasked) {
            FastLogUtils.iF(TAG, "system is EightColumn/TwelveColumn,mask off AutoPlay");
            return;
        }
        // Auto play starts only when the tag is a CardBean whose page is selected; any other tag
        // leaves it stopped.
        boolean isPageSelected = false;
        Object tag = getTag();
        if (tag instanceof CardBean) {
            CardBean cardBean = (CardBean) tag;
            isPageSelected = cardBean.isPageSelected();
        }
        // The carousel only plays while the page is selected.
        if (isPageSelected && !autoPlaying) {
            this.autoPlaying = true;
            if (handler == null) {
                createHandler();
            }
            // Removing any queued task before posting keeps a single pending tick; the first tick
            // comes after a full interval.
            handler.removeCallbacks(autoPlayRunnable);
            handler.postDelayed(autoPlayRunnable,
                    (int) carouselInterval);
        }
    }

    @Override
    public void stopAutoPlay() {
        // Clears the flag, drops any queued tick and discards the handler; a later startAutoPlay
        // creates a new one.
        this.autoPlaying = false;
        if (handler != null) {
            handler.removeCallbacks(autoPlayRunnable);
        }
        handler = null;
    }

    @Override
    public void setFromFirstPosition(boolean fromFirstPosition) {
        this.fromFirstPosition = fromFirstPosition;
    }

    @Override
    public void setMultiBanner(boolean multiBanner) {
        // Recomputed with the same rule as initialize, so the page minimum in AutoPlayTask follows
        // the new value.
        this.multiBanner = multiBanner;
        wideCarousel = (modeIndex == 0 && (multiBanner || DeviceTypeManager.getInstance().isWideScreen()));
    }

    @Override
    public void setmFragmentSelected(boolean fragmentSelected) {
        // Read by AutoPlayTask on each tick; false ends the loop at its next run.
        this.fragmentSelected = fragmentSelected;
    }

}
