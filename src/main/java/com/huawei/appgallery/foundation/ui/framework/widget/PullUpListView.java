/*
 * A RecyclerView subclass that pages in more data through a footer, can refresh through a
 * pull-down header, and signals a search bar and head image to show or hide as the user drags.
 * dispatchTouchEvent sets the isDragUp and isDragDown flags before the list handles each event.
 * The scroll listener's animation logic and NestedScrollLayoutManager.canScrollVertically both
 * read those flags. In header mode onTouchEvent grows the header, and on release either calls
 * onRefresh or animates the header back through the shared Scroller that computeScroll steps.
 * onScrolled and onScrollStateChanged keep totalItemCount current, dispatch exposure checks and,
 * when the list is idle near the end or its content fits the screen, set footer state 2 and call
 * onLoadingMore. setAdapter must run first, because it creates the footer and connects the data
 * range and the data-update callback.
 */
package com.huawei.appgallery.foundation.ui.framework.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.customview.view.AbsSavedState;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.BaseListFragment;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.CardListAdapter;
import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.bean.OnDataRange;
import com.huawei.appgallery.foundation.ui.framework.listener.IFootViewListener;
import com.huawei.appgallery.foundation.ui.framework.listener.IHeadImageShowStatusListener;
import com.huawei.appgallery.foundation.ui.framework.listener.INestedScrollListener;
import com.huawei.appgallery.foundation.ui.framework.listener.ISearchBarAnimationListener;
import com.huawei.appgallery.foundation.ui.framework.widget.recyclerview.BaseRecyclerView;
import com.huawei.appmarket.service.infoflow.view.widget.PullDownListView;
import com.huawei.appmarket.service.infoflow.view.widget.HeaderView;
import com.huawei.fastapp.ActivityUtils2;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.DeviceUtils;
import com.huawei.fastapp.DisplayUtils;
import com.huawei.fastapp.ExposureUtils;

import java.lang.ref.WeakReference;

/**
 * Many methods branch on two modes. Plain mode applies when this is a PullDownListView or
 * isSupportDownRefresh is false. Header-refresh mode applies otherwise, and only there do the
 * header, headerHeight and the scroller-driven header animation matter.
 */
public class PullUpListView extends BaseRecyclerView {
    private static final String TAG = "PullUpListView";

    /** 预加载区域 */
    private static final int PRE_LOAD_AREA = 200;

    /** 预加载视图未初始化 */
    private static final int PRELOAD_INIT = -1;

    /** 预加载视图未确认 */
    private static final int PRELOAD_PREPARE = 0;

    /** 预加载视图完成 */
    private static final int PRELOAD_CONFIRM = 1;

    /**
     * Created in setAdapter only when the adapter implements OnDataRange, no footer is attached
     * yet and needFootView is true. It stays null otherwise, so every footer method checks it
     * first.
     */
    protected FooterView mFooterView = null;

    /**
     * 加载更多回调接口
     */
    protected OnLoadingListener loadingListener = null;

    /**
     * 数据表示范围回调接口
     */
    private OnDataRange dataRange = null;

    /**
     * 是否正在刷新
     */
    protected boolean mPullRefreshing = false;

    /**
     * 本次传入的完整数据总条数
     */
    private int totalItemCount = 0;

    /**
     * 数据变化时是否切换footview的状态
     */
    private boolean enableChangeLoadingView = true;

    /**
     * 滚动监听器
     */
    private OnScrollListenerImpl scrollListener = null;

    /**
     * 是否需要添加FooterView
     */
    private boolean needFootView = true;

    /**
     * 是否正在显示footview，默认false
     */
    private boolean footerShow = false;

    /**
     * Last state passed to onScrollStateChanged. It stays SCROLL_STATE_DEFAULT until the first
     * state change. While it does, onScrolled leaves the footer alone and
     * calculateExtraLayoutSpace may add the preload area.
     */
    private int currScrollState = SCROLL_STATE_DEFAULT;

    /**
     * Lies outside RecyclerView's own scroll states (idle, dragging, settling), so it marks that
     * no state change has been seen yet.
     */
    protected static final int SCROLL_STATE_DEFAULT = -1;

    /**
     * Set once in initView. Only when it is true does loadImageByScrollState pause and resume
     * Glide requests.
     */
    private boolean isLowEndDevice = false;

    /**
     * if scroll try to top, we will let listview scroll minus value.
     * we need to limit listview to scroll minus value. when scroll list view to top of page.
     *
     */
    private boolean interceptScrollOnTop = false;

    /**
     * 拦截滚动超过底部：如果不使用footview，那么需要设置为true,避免到底上划抖动
     */
    private boolean interceptScrollOnBottom = false;

    private boolean interceptOverScrollTop = false;

    /** 是否开启ListView的OverScroll,针对大部分PullUpListView */
    private boolean enableListViewOverScroll = true;

    /** 是否强制禁用OverScroll */
    private boolean forceDisableOverScroll;

    /**
     * Set to true by onScrolled when a single scroll step moves more than SCROLL_THRESHOLD pixels.
     * This class never sets it back to false itself; that is left to callers of
     * setStopCalculateForScroll.
     */
    private boolean stopCalculateForScroll = false;

    /**
     * 参数用于添加允许嵌套滑动的判断
     */
    private boolean isNestedScroll;
    
    /** 是否向上拖动列表 */
    private boolean isDragUp = false;

    /** 是否向下拖动列表 */
    private boolean isDragDown = false;

    /** 滚动距离阈值 */
    private static final int SCROLL_THRESHOLD = 50;

    /** 上次点Y坐标 */
    private float preY = 0;

    /** 是否存在头视图 */
    private boolean needHeaderView = true;

    /**
     * Created lazily by addHeaderView, only in header mode and only when needHeaderView allows it.
     * Every method that uses it tolerates null.
     */
    private HeaderView headerView;
    /**
     * Resting height of the refresh header, measured in HeaderLayoutEnd.initHeaderInfo or restored
     * from saved state. A pull that leaves more than this visible triggers a refresh, and a
     * refreshing header springs back to it. It stays 0 until measured, and startPullDownRefresh
     * refuses to run while it is 0.
     */
    private int headerHeight;

    /**
     * In header mode, getCurrY is read as a header height rather than a scroll offset.
     * setSupportDownRefresh replaces it, so a running animation is dropped when the mode changes.
     */
    protected Scroller scroller;
    /**
     * Records which header animation the scroller runs. Both defined values make computeScroll
     * copy the current Y into the header's visible height.
     */
    private int scrollTag;
    /**
     * Raw Y of the previous move seen by dispatchTouchEvent, used to detect when the drag
     * reverses.
     */
    private float mLastRawY;
    /**
     * Minimum finger travel in pixels before a drag counts as up or down.
     */
    private int mTouchSlop;

    /**
     * Set in initView when the instance is a PullDownListView subclass, which forces plain mode
     * everywhere.
     */
    private boolean isPullDownListView;
    /**
     * Public field. Changing it through setSupportDownRefresh also rebuilds the scroller, the
     * over-scroll mode and the header; writing the field directly skips those steps.
     */
    public boolean isSupportDownRefresh = false;
    /**
     * Value -1 means no gesture is being tracked. onTouchEvent seeds it from the current event and
     * sets it back to -1 on any action other than down or move.
     */
    private float lastY = -1;
    /**
     * Finger travel is divided by this before it grows the header. For example, a 40 px downward
     * move adds 20 px of header.
     */
    private static final float PULL_FACTOR = 2.0f;
    /**
     * Acceleration factor of the header-mode scroller's interpolator.
     */
    private static final float SCROLL_FACTOR = 1.5f;
    /**
     * Both durations are Scroller durations in milliseconds. finishRefresh uses the hide duration
     * and resetHeaderHeight uses the scroll duration.
     */
    private static final int HEADER_HIDE_DURATION = 300;
    private static final int HEADER_SCROLL_DURATION = 300;
    /**
     * Values stored in scrollTag.
     */
    private static final int SCROLL_BACK_HEADER = 0;
    private static final int SCROLL_HIDE_HEADER = 1;

    /**
     * Queried by NestedScrollLayoutManager.canScrollVertically in nested mode for whether the
     * child loading view is visible and where the tab and child sit.
     */
    private INestedScrollListener nestedScrollListener;

    /**
     * Pixels by which the first child's top lies above the list's top, computed in
     * calculateScrollAnimation while position 0 is first. Zero means the list rests exactly at its
     * top, which calculatePageTopAnimation uses as a shortcut.
     */
    private int firstItemRelativeOffset = 0;
    /**
     * Half the screen height, set by setSearchBarAnimationParam, or -1 if no context was
     * available. It is the offset that decides whether a drag shows or hides the search bar.
     */
    private int animationStartHeight = -1;

    /**
     * Both listeners are held weakly, so this view does not keep them reachable. A cleared
     * reference behaves like no listener.
     */
    private WeakReference<ISearchBarAnimationListener> searchBarAnimationListener;
    private WeakReference<IHeadImageShowStatusListener> headImageAnimationListener;

    /**
     * True when the last visible raw position plus one equals the raw item count, headers and
     * footer included. It is computed only in onScrolled.
     */
    private boolean isLastItemShow;

    /**
     * Time of the last exposure dispatch. It throttles checkExposure to one dispatch per
     * SCROLL_SCAN_INTERVAL milliseconds.
     */
    private long lastScrollTime = 0;
    private static final long SCROLL_SCAN_INTERVAL = 100;

    /**
     * Reused buffers for staggered-grid span lookups, sized by the span count when first needed.
     */
    private int[] firstPositions;
    private int[] lastPositions;
    /**
     * Moves from PRELOAD_INIT to PRELOAD_PREPARE in setSearchBarAnimationListener on a pad, then
     * to PRELOAD_CONFIRM in setPreloadView(true). Only PRELOAD_CONFIRM enlarges the layout space.
     */
    private int preloadView = PRELOAD_INIT;
    /**
     * 当前窗口最底部item的position记忆 用于记录顶部刷新时 最底部item信息
     */
    private int lastVisiblePos;
    /**
     * Installed in initView. Its overrides read this view's drag flags, nested-scroll settings and
     * preload state.
     */
    private NestedScrollLayoutManager nestedScrollLayoutManager;
    /**
     * Receives the scroll callbacks forwarded by OnScrollListenerImpl. When it is a
     * BaseListFragment, that fragment's visibility gates the animations.
     */
    private BaseRecyclerView.OnRecyclerScrollListener onRecyclerScrollListener;

    /**
     * Set only when the adapter passed to setAdapter is a CardListAdapter. getCount and the item
     * click setters use it.
     */
    private CardListAdapter adapter;

    private IHeaderLayoutListener headerLayoutListener;

    /**
     * Notified only after the header's first layout gives a positive headerHeight, which is also
     * what startPullDownRefresh needs before it can work.
     */
    public interface IHeaderLayoutListener {
        /**
         * 头部布局完成回调
         */
        void onLayoutEnd();
    }

    /**
     * Registered once in initView. goBackToTop also calls its onScrollStateChanged directly to
     * simulate an idle state.
     */
    public class OnScrollListenerImpl extends RecyclerView.OnScrollListener {
        private OnScrollListenerImpl() {
        }

        /**
         * Forwards the state first, then, on idle, runs an exposure check that bypasses the time
         * throttle so the final resting position is reported.
         */
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
            if (onRecyclerScrollListener != null) {
                onRecyclerScrollListener.onScrollStateChanged(view, scrollState);
            }

            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    checkExposure(true);
                    break;
                default:
                    break;
            }

        }

        /**
         * Runs on each scroll step in this order: throttled exposure check, large-step flag, item
         * counts, forwarding, animation, then the load-more decision.
         */
        @Override
        public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
            checkExposure();
            super.onScrolled(view, dx, dy);

            // 滚动距离超过阈值时，停止计算
            if (Math.abs(dy) > SCROLL_THRESHOLD) {
                setStopCalculateForScroll(true);
            }

            // Attached children are used as the on-screen count.
            int currVisibleCount = view.getLayoutManager().getChildCount();
            int firstVisiblePosition = 0;
            // totalItemCount is a field. onScrollStateChanged later compares it with the last
            // visible position, so it must be refreshed here first.
            totalItemCount = view.getLayoutManager().getItemCount();
            firstVisiblePosition = findFirstVisibleItemPosition();
            // This is compared with the raw count before headers and footer are subtracted, so it
            // becomes true when the footer row itself is visible. Example: 20 cards plus one
            // footer give a count of 21, and a last visible position of 20 makes it true.
            isLastItemShow = findLastVisibleItemPosition() + 1 == (totalItemCount);

            // Headers and footer are removed from both counts so listeners see content only.
            // Example: 21 rows with one footer and 8 attached views become 20 items with 7
            // visible.
            if (hasHeader()) {
                totalItemCount -= getHeaderCount();
                currVisibleCount -= getHeaderCount();
            }

            if (hasFooter()) {
                totalItemCount -= getFooterCount();
                currVisibleCount -= getFooterCount();
            }

            // The listener receives both the raw deltas and the content-only counts computed
            // above.
            if (null != onRecyclerScrollListener) {
                onRecyclerScrollListener.onScrolled(view, dx, dy);
                // onRecyclerScrollListener同时也是一个onScrollListener监听器
                onRecyclerScrollListener.onScroll(view, firstVisiblePosition, currVisibleCount, totalItemCount);
            }

            // Runs on every scroll step, even if the load-more check below returns early.
            calculateScrollAnimation();

            // 如果数据全部显示没有滚动，但还有更多数据，则需要加载更多数据
            if (!dataRangeHasMore() || 0 == currVisibleCount || totalItemCount > currVisibleCount) {
                // The condition above sends every case here except "more data exists and all
                // content fits on screen". Example: 30 items with 8 visible come here; 5 items
                // with 5 visible and more data available fall through to doExec. Before the first
                // scroll state change, such as a layout-driven scroll, the footer is left alone.
                if (getCurrScrollState() == SCROLL_STATE_DEFAULT) {
                    return;
                }

                // The list is taller than the screen, so the footer is shown in advance and the
                // actual load waits for an idle state near the end.
                showFooterByCondition();
                return;
            }

            // All content fits and more data exists, so no scroll can reach the end; doExec starts
            // the load directly.
            doExec();
        }

        /**
         * 监听滚动变化执行动画
         */
        private void calculateScrollAnimation() {
            // Decides from the first visible position and the drag flags whether to show or hide
            // the search bar and head image.
            if (notNeedExecuteAnimation()) {
                AppLogger.i(TAG, "calculateScrollAnimation notNeedExecuteAnimation");
                return;
            }
            // A zero-height first child at position 1 is treated as position 0, so an empty
            // leading row does not count as scrolled content.
            int pos = findFirstVisibleItemPosition();
            if (pos == 1) {
                View view = getChildAt(0);

                if (view == null) {
                    return;
                } else {
                    int height = view.getHeight();

                    if (height == 0) {
                        pos -= 1;
                    }
                }
            }
            // If the forwarding listener is a fragment that is not visible, nothing animates. Any
            // other listener, or none, does not block the animations.
            BaseListFragment baseListFragment = null;
            if (onRecyclerScrollListener instanceof BaseListFragment) {
                baseListFragment = (BaseListFragment) onRecyclerScrollListener;
            }

            // Past the first item the bar can only be hidden, and only on an upward drag.
            if (pos >= 1) {
                // 第一项不在顶部时，向上滑动且fragment可见则隐藏
                if (isDragUp && (baseListFragment == null || baseListFragment.isFragmentVisible())) {
                    executeAnimation(false);
                }
            } else if (pos == 0 && (baseListFragment == null || baseListFragment.isFragmentVisible())) {
                // Both locations are screen coordinates, so the difference is independent of where
                // the list sits on screen.
                int[] listLocation = new int[2];
                getLocationOnScreen(listLocation);

                View firstView = getChildAt(0);
                if (firstView == null) {
                    return;
                }
                int[] firstViewLocation = new int[2];
                firstView.getLocationOnScreen(firstViewLocation);

                // Example: the list top at screen y 200 and the first child's top at 150 give an
                // offset of 50, meaning 50 px of the first item are scrolled out.
                firstItemRelativeOffset = listLocation[1] - firstViewLocation[1];

                // At or below half the screen height with a downward drag, the bar shows. Beyond
                // it with an upward drag, the bar hides. Any other combination, including no drag,
                // changes nothing.
                if (firstItemRelativeOffset <= animationStartHeight && isDragDown) {
                    executeAnimation(true);
                } else if (firstItemRelativeOffset > animationStartHeight && isDragUp) {
                    executeAnimation(false);
                }
            }
        }
    }

    /**
     * All three constructors end in initView, so the layout manager, scroller and scroll listener
     * exist before any setter is called.
     */
    public PullUpListView(Context context) {
        super(context);
        initPullUpListView(context);
    }

    public PullUpListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPullUpListView(context);
    }

    public PullUpListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPullUpListView(context);
    }

    private void initPullUpListView(Context context) {
        initView(context);
    }

    /**
     * Public and overridable. The null check keeps a repeated call from registering a second
     * scroll listener, but each call installs a new layout manager and scroller.
     */
    public void initView(Context context) {
        // With a cache size of 0, views scrolled off screen go straight to the recycled pool and
        // are rebound when they come back.
        setItemViewCacheSize(0);
        // Must run before createScroller, which reads isPullDownListView to choose the
        // interpolator.
        if (this instanceof PullDownListView) {
            isPullDownListView = true;
            isSupportDownRefresh = false;
        }
        scroller = createScroller(context);
        isLowEndDevice = DeviceUtils.isLowEndDevice(context);
        if (scrollListener == null) {
            scrollListener = new OnScrollListenerImpl();
            addOnScrollListener(scrollListener);
        }
        // The custom layout manager is always set here; a layout manager set later by a caller
        // replaces its nested-scroll, preload and exception handling.
        nestedScrollLayoutManager = new NestedScrollLayoutManager(context);
        setLayoutManager(nestedScrollLayoutManager);
        // Platform touch slop, scaled for the device density.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (!isPullDownListView && isSupportDownRefresh) {
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
        // The search-bar threshold depends only on the screen height, so it is computed once here.
        setSearchBarAnimationParam();
    }

    /** 添加header布局 */
    private void addHeaderView(Context context) {
        // Adds at most one header, and only when needHeaderView allows it. The header starts GONE
        // and becomes visible on the first pull or on startPullDownRefresh.
        if (isNeedHeaderView() && headerView == null) {
            headerView = new HeaderView(context);
            // The callback copies the current isSupportDownRefresh value, so it reflects the mode
            // at the time the header was created.
            headerView.setILayoutEndListener(new HeaderLayoutEnd(this, isSupportDownRefresh));
            headerView.setVisibility(View.GONE);
            addHeaderView(headerView);
        }
    }

    /**
     * Holds the list weakly so that the header's callback does not keep the list reachable. Its
     * own copy of isSupportDownRefresh is fixed at construction.
     */
    public static class HeaderLayoutEnd implements HeaderView.OnLayoutEndListener {
        private WeakReference<PullUpListView> listViewRef;
        private boolean isSupportDownRefresh = true;

        public HeaderLayoutEnd(PullUpListView listView, boolean isSupportDownRefresh) {
            this.listViewRef = new WeakReference<>(listView);
            this.isSupportDownRefresh = isSupportDownRefresh;
        }

        /**
         * Takes the header's measured height as the resting height, then collapses the header.
         */
        private void initHeaderInfo(PullUpListView listView) {
            listView.headerHeight = listView.headerView.getHeight();
            // 处理异常头部高度，使用默认值
            if (listView.headerHeight <= 0 || !listView.scroller.isFinished()) {
                // A non-positive measurement, or one taken while the scroller is still animating
                // the header, is replaced by a dimension resource chosen by whether the font scale
                // exceeds 1.0.
                float scale = listView.getContext().getResources().getConfiguration().fontScale;
                if (scale <= 1.0f) {
                    // 默认头部高度
                    listView.headerHeight = (int) listView.getResources().getDimension(1896285262);
                } else {
                    // 大字体下的默认头部高度
                    listView.headerHeight = (int) listView.getResources().getDimension(1896285263);
                }
                AppLogger.w(TAG, "initHeaderInfo, default,headerHeight = " + listView.headerHeight);
            }
            // Collapses the measured header within 1 ms, so the list does not open with the header
            // showing.
            listView.hideHeaderView(1);

            if (AppLogger.isDebug()) {
                AppLogger.i(TAG, "initHeaderInfo, headerHeight = " + listView.headerHeight);
            }
        }

        /**
         * Returns early when header mode was off at creation or the list has been collected. The
         * layout listener is told only when a positive height resulted.
         */
        @Override
        public void onLayoutEnd() {
            if (!isSupportDownRefresh) {
                return;
            }
            if (listViewRef == null) {
                AppLogger.e(TAG, "HeaderLayoutEnd, run, listViewRef == null");
                return;
            }
            PullUpListView listView = listViewRef.get();
            if (listView == null) {
                AppLogger.e(TAG, "HeaderLayoutEnd, run, listView == null");
                return;
            }
            initHeaderInfo(listView);
            if (listView.headerHeight <= 0) {
                AppLogger.e(TAG, "HeaderLayoutEnd, run, listView.headerHeight == 0");
                return;
            }
            if (listView.headerLayoutListener != null) {
                listView.headerLayoutListener.onLayoutEnd();
            }
        }
    }

    /**
     * Steps the scroller on each frame. In plain mode it keeps invalidating and defers to super.
     * In header mode the scroller's Y is applied as the header height, and super.computeScroll is
     * not called.
     */
    @Override
    public void computeScroll() {
        if (isPullDownListView || !isSupportDownRefresh) {
            if (scroller.computeScrollOffset()) {
                postInvalidate();
            }
            super.computeScroll();
            return;
        }

        if (scroller.computeScrollOffset()) {
            if (scrollTag == SCROLL_BACK_HEADER || scrollTag == SCROLL_HIDE_HEADER) {
                setHeaderVisibleHeight(scroller.getCurrY());
            }
            postInvalidate();
        }
    }

    /**
     * Detects a reversal: the last move was an upward drag and this event lies lower on screen,
     * since raw Y grows downward.
     */
    private boolean isFromUpToDown(float rawY) {
        return isDragUp && !isDragDown && rawY > mLastRawY;
    }

    /**
     * The mirror case: the last move was a downward drag and this event lies higher.
     */
    private boolean isFromDownToUp(float rawY) {
        return !isDragUp && isDragDown && rawY < mLastRawY;
    }

    /**
     * Tracks drag direction for each event before the view handles it, so the flags are current
     * even when a child consumes the touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture anchors both the direction baseline and the reversal tracker at
                // the touch point.
                preY = ev.getRawY();
                mLastRawY = preY;
                break;
            case MotionEvent.ACTION_MOVE:
                float rawY = ev.getRawY();
                // 滑动方向反转时，以上次位置作为新的起点
                if (preY != mLastRawY && (isFromUpToDown(rawY) || isFromDownToUp(rawY))) {
                    // On a reversal the anchor moves to the turning point, so the new direction is
                    // measured from there. Example: drag up from 800 to 600, then down to 620; the
                    // anchor becomes 600, and 20 px past it counts as a downward drag once it
                    // exceeds the slop.
                    preY = mLastRawY;
                }

                // Movement within the slop in either direction clears both flags, so small jitter
                // is treated as neither up nor down.
                if (rawY - preY > mTouchSlop) {
                    isDragDown = true;
                } else {
                    isDragDown = false;
                }

                if (rawY - preY < -mTouchSlop) {
                    isDragUp = true;
                } else {
                    isDragUp = false;
                }
                // Passes the signed travel since the anchor; a positive value means the finger
                // moved down.
                calculatePageTopAnimation(rawY-preY);
                mLastRawY = rawY;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Covers a downward pull at the very top, where the list cannot scroll, so onScrolled never
     * fires to show the bar.
     */
    private void calculatePageTopAnimation(float move) {
        if (notNeedExecuteAnimation()) {
            AppLogger.i(TAG, "calculateScrollAnimation notNeedExecuteAnimation");
            return;
        }

        // Only downward finger travel can show the bar here; hiding is left to
        // calculateScrollAnimation.
        if (move <= 0) {
            return;
        }
        int pos = findFirstVisibleItemPosition();

        // Uses the same zero-height first-child rule as calculateScrollAnimation.
        if (pos == 0 || (pos == 1 &&
                (getChildAt(0) != null) &&
                getChildAt(0).getHeight() == 0)) {

            // A zero offset from the last scroll means the list already rests at its top, so the
            // bar is shown without measuring.
            if (firstItemRelativeOffset == 0) {
                AppLogger.i(TAG, "Pull down at top to show search bar");
                executeAnimation(true);
                return;
            }

            // The stored offset may be stale, so positions are measured again, and the bar is
            // shown only if the first child sits exactly at the list top.
            int[] listLocation = new int[2];
            getLocationOnScreen(listLocation);

            View firstView = getChildAt(0);
            if (firstView == null) {
                return;
            }
            int[] firstViewLocation = new int[2];
            firstView.getLocationOnScreen(firstViewLocation);

            if (listLocation[1] - firstViewLocation[1] == 0) {
                AppLogger.i(TAG, "Pull down at top re-calculate to show search bar");
                executeAnimation(true);
            }
        }
    }

    /**
     * True only when both listeners are unset or cleared. If the search-bar listener is alive, the
     * result is false regardless of the head-image listener.
     */
    private boolean notNeedExecuteAnimation() {
        // 两个动画监听都为空时，不需要执行动画
        return searchBarAnimationListener == null
                || searchBarAnimationListener.get() == null
                ? (headImageAnimationListener == null
                || headImageAnimationListener.get() == null)
                : false;
    }

    /**
     * The same show or hide flag goes to both listeners, and each one is skipped when absent.
     */
    private void executeAnimation(boolean searchBarShow) {
        executeSearchAnimation(searchBarShow);
        executeImageHeadAnimation(searchBarShow);
    }

    private void executeSearchAnimation(boolean searchBarShow) {
        if (searchBarAnimationListener != null && searchBarAnimationListener.get() != null) {
            searchBarAnimationListener.get().onSearchBarAnimation(searchBarShow);
        } else {
            AppLogger.i(TAG, "not need executeSearchAnimation");
        }
    }

    private void executeImageHeadAnimation(boolean currentHeadShow) {
        if (headImageAnimationListener != null && headImageAnimationListener.get() != null) {
            headImageAnimationListener.get().onScrollHeadImageChange(currentHeadShow);
        } else {
            AppLogger.i(TAG, "not need executeImageHeadAnimation");
        }
    }

    /**
     * Called on every scroll state change. Over-scroll is turned off when the list flag disables
     * it, when more data can load and the list is away from the top, or in header mode. It is
     * turned on only in plain mode at the top or when no more data exists, subject to
     * forceDisableOverScroll.
     */
    public void enableBottomOverScroll() {
        if (!enableListViewOverScroll) {
            enableOverScroll(false);
            return;
        }

        // 列表不在顶部，并且还有更多数据，就禁用overScroll
        if (dataRangeHasMore() && !isOnTop() && getFirstVisiblePosition() != 0) {
            enableOverScroll(false);
        } else {
            // 支持下拉刷新时禁用overScroll
            if (isPullDownListView || !isSupportDownRefresh) {
                enableOverScroll(true);
                return;
            }
            enableOverScroll(false);
        }
    }

    /**
     * An IndexOutOfBoundsException from super is logged and swallowed, so the extension may not be
     * applied.
     */
    @Override
    public void setViewCacheExtension(@Nullable RecyclerView.ViewCacheExtension extension) {
        try {
            super.setViewCacheExtension(extension);
        } catch (IndexOutOfBoundsException e) {
            AppLogger.e(TAG, "setViewCacheExtension IndexOutOfBoundsException");
        }
    }

    /**
     * In debug builds exceptions propagate so they surface. Otherwise any exception from the
     * layout pass is logged and swallowed.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (AppLogger.isDebug()) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        try {
            super.onLayout(changed, left, top, right, bottom);
        } catch (Exception e) {
            AppLogger.e(TAG, "onLayout: " + e.toString());
        }
    }

    /**
     * forceDisableOverScroll overrides every caller, including enableBottomOverScroll.
     */
    @Override
    public void enableOverScroll(boolean enabled) {
        if (forceDisableOverScroll) {
            super.enableOverScroll(false);
        } else {
            super.enableOverScroll(enabled);
        }
    }

    /**
     * Read by enableBottomOverScroll, so it takes effect on the next scroll state change.
     */
    public void setEnableListViewOverScroll(boolean enableListViewOverScroll) {
        this.enableListViewOverScroll = enableListViewOverScroll;
    }

    /**
     * May zero the vertical delta before the platform over-scroll logic runs. Each of the two
     * cases is controlled by its own intercept flag.
     */
    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
            int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // 如果向上划(小于0)，并且不在底部，不显示顶部露出的空白区域
        if (interceptScrollOnTop && deltaY < 0 && isOnTop() && !isOnBottom()) {
            deltaY = 0;
        }

        // 如果向下拉(大于0)，并且已经到底部继续往上拉的灰色部分(大于等于0)，就把底部露出的空白区域拦截掉
        if (interceptScrollOnBottom && deltaY > 0 && scrollY >= 0) {
            // The bottom over-scroll is cancelled only when both ends are reached, which means the
            // content fits entirely; a longer list still over-scrolls at its end.
            if (isOnTop() && isOnBottom()) {
                deltaY = 0;
            }
        }

        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    /**
     * Plain mode wraps the super state and records a footer load failure. Header mode returns the
     * super state and writes the header height only if that state is already a
     * PullUpListViewSavedState.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        if (isPullDownListView || !isSupportDownRefresh) {
            PullUpListViewSavedState ss = new PullUpListViewSavedState(super.onSaveInstanceState());
            if (mFooterView == null) {
                AppLogger.e(TAG, "onSaveInstanceState, mFooterView = null");
                return ss;
            }

            // Only the failure is kept; other footer states are not saved.
            if (mFooterView.isLoadingFailed) {
                ss.loadingFailed = true;
            }
            return ss;
        }
        // In header mode the failure flag is not recorded.
        Parcelable state = super.onSaveInstanceState();
        if (state instanceof PullUpListViewSavedState) {
            ((PullUpListViewSavedState) state).setHeaderHeight(headerHeight);
        }
        return state;
    }

    /**
     * Any other Parcelable goes straight to super.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof PullUpListViewSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        PullUpListViewSavedState ss = (PullUpListViewSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // Rebuilds the retry footer. loadingFailed does nothing without a footer, so the adapter
        // must be set before the state is restored for this to take effect.
        if (ss.loadingFailed) {
            loadingFailed();
        }

        // Only header mode restores the header height.
        if (isPullDownListView || !isSupportDownRefresh) {
            return;
        }

        // 恢复header的高度
        headerHeight = ss.getHeaderHeight();
        invalidate();
    }

    /**
     * 检查View是否还能向上滚动。
     *
     * @return 没有更多的滚动，返回<code>true</code>,否则返回<code>false</code>
     */
    public boolean isOnTop() {
        return !canScrollVertically(-1);
    }

    /**
     * 检查View是否还能向下滚动。
     *
     * @return 没有更多的滚动，返回<code>true</code>,否则返回<code>false</code>
     */
    public boolean isOnBottom() {
        return !canScrollVertically(1);
    }

    /**
     * Returns the footer to its initial state before a new load starts.
     */
    public void beginLoading() {
        if (mFooterView != null) {
            mFooterView.reset();
        }
    }

    /**
     * 如果拉动距离大于一定的距离 则视为下拉刷新，立即回调刷新监听方法 当手指抬起时，回弹刷新headerView
     */
    private void onTouchUpEvent() {
        // 下拉高度超过header高度且未在刷新中时触发刷新
        if (headerView != null && headerView.getVisibleHeight() > headerHeight && !isPullRefreshing()) {
            // Fires only when the header was pulled past its resting height and no refresh is
            // running. Example: with a resting height of 150 and 180 visible on release, a refresh
            // starts and the header then springs back to 150.
            onPullDownRefresh();

            if (AppLogger.isDebug()) {
                AppLogger.i(TAG, "onTouchEvent, onPullDownRefresh");
            }
        }

        // Runs after the refresh decision, so isPullRefreshing already reflects a refresh that
        // just started.
        resetHeaderHeight();
    }

    /**
     * 下拉刷新，还原原来的位置，或隐藏刷新headerView
     */
    private void resetHeaderHeight() {
        // Without a header no refresh can be shown, so the refresh flag is cleared.
        if (headerView == null) {
            AppLogger.e(TAG, "resetHeaderHeight, headerView == null");
            setmPullRefreshing(false);
            return;
        }

        int height = headerView.getVisibleHeight();
        // A fully hidden header clears the refresh flag. This is how a refresh that finishRefresh
        // has already hidden gets reset.
        if (height == 0) {
            setmPullRefreshing(false);
            AppLogger.d(TAG, "resetHeaderHeight, height == 0");
            return;
        }
        // A running refresh whose header is already at or below its resting height is left where
        // it is.
        if (isPullRefreshing() && height <= headerHeight) {
            AppLogger.d(TAG, "resetHeaderHeight, height <= this.headerHeight: height = " + height);
            return;
        }

        // 刷新中回弹到header高度，否则隐藏
        int finalHeight = 0;
        // Example: refreshing with 180 visible and a resting height of 150 animates by -30 to 150;
        // not refreshing with 80 visible animates by -80 to 0.
        if (isPullRefreshing() && height > headerHeight) {
            finalHeight = headerHeight;
        }
        // Set before starting, so computeScroll applies each step to the header.
        scrollTag = SCROLL_BACK_HEADER;
        scroller.startScroll(0, height, 0, finalHeight - height, HEADER_SCROLL_DURATION);
        invalidate();
    }

    /**
     * 进行隐藏headerView的动画
     * @param time
     */
    private void hideHeaderView(int time) {
        // Animates the visible height from its current value to zero over the given number of
        // milliseconds. finishRefresh passes 300 and initHeaderInfo passes 1.
        if (headerView == null) {
            AppLogger.e(TAG, "hideHeaderView, headerView == null");
            return;
        }

        int height = headerView.getVisibleHeight();
        if (height == 0) {
            if (AppLogger.isDebug()) {
                AppLogger.d(TAG, "hideHeaderView, height == 0");
            }
            return;
        }

        // The refresh flag is not cleared here. resetHeaderHeight or startPullDownRefresh clears
        // it later when they find the header at zero height.
        scrollTag = SCROLL_HIDE_HEADER;
        scroller.startScroll(0, height, 0, -height, time);
        invalidate();

        if (AppLogger.isDebug()) {
            AppLogger.i(TAG, "hideHeaderView");
        }
    }

    /**
     * 手动进行headerView的高度设置
     * @param height
     */
    private void setHeaderVisibleHeight(int height) {
        if (headerView != null) {
            headerView.setVisibleHeight(height);
        }
    }

    /**
     * 下拉刷新
     */
    private void onPullDownRefresh() {
        // The header is made visible even without a listener, but the refresh flag is set only
        // when a listener exists to receive onRefresh.
        if (headerView != null && headerView.getVisibility() != View.VISIBLE) {
            headerView.setVisibility(View.VISIBLE);
        }

        if (loadingListener != null) {
            setmPullRefreshing(true);
            loadingListener.onRefresh();
        }
    }

    /**
     * 第一项在顶部时 保存最后可见的position
     */
    private void saveLastVisiblePositionOnTop() {
        // Records only while the value is still 0; the shown code never resets it, so later calls
        // keep the first recorded position.
        if (lastVisiblePos != 0) {
            return;
        }
        lastVisiblePos = findLastVisibleItemPosition();
    }

    /**
     * 计算更新headerView高度
     * @param delta
     */
    private void updateHeaderHeight(int delta) {
        // Without a header the pull cannot be shown, so any refresh flag is cleared instead.
        if (headerView == null) {
            AppLogger.d(TAG, "updateHeaderHeight, headerView == null");
            setmPullRefreshing(false);
            return;
        }

        if (headerView.getVisibility() != View.VISIBLE) {
            headerView.setVisibility(View.VISIBLE);
        }
        // Adds delta to the current height. The move handler passes only positive, already halved
        // values, so a pull never shrinks the header here.
        setHeaderVisibleHeight((int) delta + headerView.getVisibleHeight());
    }

    /**
     * 重置状态
     */
    public void finishRefresh() {
        // Only starts the 300 ms hide animation. The refresh flag stays set until the header is
        // later found at zero height.
        if (AppLogger.isDebug()) {
            AppLogger.i(TAG, "finishRefresh");
        }

        hideHeaderView(HEADER_HIDE_DURATION);

    }

    /**
     * 列表数据变化时更新footView状态
     */
    public void handleListDataChanged() {
        // Called through the CardListAdapter data listener that setAdapter installs. It resets the
        // footer, lets subclasses react, then ends paging if no more data exists.
        if (null == mFooterView) {
            AppLogger.d(TAG, "handleListDataChanged, mFooterView = null");
            return;
        }

        // When enableChangeLoadingView is false, the footer keeps its current state, such as a
        // shown failure.
        if (enableChangeLoadingView) {
            mFooterView.changeFooterState(0);
        }
        //执行加载完成回调，用于子类继承使用
        onListDataChanged();

        // onNoMoreData runs on every data change while no more data exists, not only the first
        // time.
        if (!dataRangeHasMore()) {
            hideFooterView();
            onNoMoreData();
        }
    }

    /**
     * 列表加载完成回调
     */
    public void onListDataChanged() {}

    /**
     * 列表没有更多数据时回调
     */
    public void onNoMoreData() {}

    /**
     * 自动检测，如果满屏时，需要显示footview则显示
     */
    private void showFooterByCondition() {
        // Shows the footer only while it is marked hidden, never when bottom scrolling is
        // intercepted, and only while more data exists.
        if (!interceptScrollOnBottom && !footerShow && dataRangeHasMore()) {
            showFooterView();
        }
    }

    /**
     * On low-end devices, pauses Glide requests for this context while the list moves and resumes
     * them when it is idle.
     */
    private void loadImageByScrollState(int scrollState) {
        // 只针对低端手机进行优化
        if (!isLowEndDevice) {
            return;
        }

        // Glide.with rejects an activity that is destroyed, so the context is checked first.
        if (!isValidContextForGlide(getContext())) {
            return;
        }

        if (scrollState == SCROLL_STATE_IDLE) {
            Glide.with(getContext()).resumeRequests();
        } else {
            Glide.with(getContext()).pauseRequests();
        }
    }

    /**
     * Null contexts are rejected. A context that resolves to no activity is accepted.
     */
    private static boolean isValidContextForGlide(@Nullable final Context context) {
        if (context == null) {
            return false;
        }

        Activity activity = ActivityUtils2.getActivity(context);
        if (activity != null) {
            return !activity.isDestroyed() && !activity.isFinishing();
        }
        return true;
    }

    /**
     * The stored state, the over-scroll update and the load-more check all run here, and
     * totalItemCount comes from the most recent onScrolled.
     */
    @Override
    public void onScrollStateChanged(int scrollState) {
        super.onScrollStateChanged(scrollState);
        setCurrScrollState(scrollState);
        loadImageByScrollState(scrollState);

        // 判断是否需要底部overScroll
        enableBottomOverScroll();

        // 非下拉刷新中、底部没有拦截scroll操作、footview存在且还有更多数据
        if(!isPullRefreshing() && !interceptScrollOnBottom && mFooterView != null && dataRangeHasMore()) {
            // 停止滚动且接近最后一项时，加载更多数据
            if (SCROLL_STATE_IDLE == scrollState && (getLastVisiblePosition() >= (totalItemCount - 4))) {
                // Idle within four positions of the end starts a load. getLastVisiblePosition is a
                // raw position including headers and footer, while totalItemCount excludes them.
                // Example: 30 content items and a last visible position of 26 or more qualify.
                // Footer state 2 is set before the callback and checked first, so repeated idle
                // events do not request again while the footer holds that state.
                if (null != loadingListener && mFooterView.getCurrentState() != 2) {
                    mFooterView.changeFooterState(2);

                    showFooterByCondition(); // 显示FootView
                    loadingListener.onLoadingMore();
                }
            }
        }
    }

    /**
     * Plain mode passes the event straight to super. Header mode grows the header on downward
     * moves at the top and handles the release. In both modes a NullPointerException from super is
     * swallowed and the event reported as unhandled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }

        if (isPullDownListView || !isSupportDownRefresh) {
            try {
                return super.onTouchEvent(event);
            } catch (NullPointerException e) {
                AppLogger.e(TAG, "onTouchEvent NullPointerException");
                return false;
            }
        }

        // Seeds lastY when no down event reached this method first, so the first move does not
        // jump.
        if (lastY == -1) {
            lastY = event.getRawY();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = event.getRawY() - lastY;
                lastY = event.getRawY();

                // A move with no travel while at the top records the last visible position.
                if (getFirstVisiblePosition() == 0 && deltaY == 0) {
                    saveLastVisiblePositionOnTop();
                }

                // The header grows only while position 0 is first and no refresh is running.
                // Upward moves are not applied to the header here.
                if (getFirstVisiblePosition() == 0 && deltaY > 0 && !isPullRefreshing()) {
                    updateHeaderHeight((int) (deltaY / PULL_FACTOR));
                } else if (AppLogger.isDebug()) {
                    AppLogger.d(TAG, "onTouchEvent, ACTION_MOVE, deltaY = " + deltaY + ", mPullRefreshing = " + isPullRefreshing());
                }
                // 下拉刷新提示文字
                setLoadingTips(getContext().getString(1897006707));
                break;
            default:
                // Any other action, including up and cancel, ends the pull: tracking resets, the
                // refresh decision runs and the tip text is hidden.
                lastY = -1; // reset
                onTouchUpEvent();
                setLoadingTipsVisible(View.GONE);
                break;
        }

        // The event still reaches super in header mode, so the list scrolls as well as the header
        // growing.
        try {
            return super.onTouchEvent(event);
        } catch (NullPointerException e) {
            AppLogger.e(TAG, "onTouchEvent NullPointerException");
            return false;
        }
    }

    /**
     * Removes the previous footer first. The two adapter type checks are independent, so an
     * adapter that is both OnDataRange and a CardListAdapter gets a footer and the data callback.
     */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        clearFooterViews();

        if (adapter instanceof OnDataRange) {
            setDataRange((OnDataRange) adapter);
            // The footer-count check keeps a second footer from being added. needFootView must be
            // set before this call.
            if (getFooterCount() == 0 && isNeedFootView()) {
                mFooterView = new FooterView(getContext());
                addFooterView(mFooterView);

                // With no more data the footer is added but hidden.
                if (!dataRangeHasMore()) {
                    hideFooterView();
                }
            }
        }

        if (adapter instanceof CardListAdapter) {
            CardListAdapter cardAdapter = (CardListAdapter) adapter;
            // Each data update runs handleListDataChanged, which resets or hides the footer.
            cardAdapter.setOnDataUpdateListener(new CardDataProvider.OnDataListener() {
                @Override
                public void onDataUpdated() {
                    handleListDataChanged();
                }
            });
            this.adapter = cardAdapter;
        }

        // In header mode the refresh header is added after the adapter is installed; addHeaderView
        // does nothing if one already exists.
        super.setAdapter(adapter);
        if (!isPullDownListView && isSupportDownRefresh) {
            addHeaderView(getContext());
        }
    }

    /**
     * onRefresh comes from a pull or startPullDownRefresh. onLoadingMore comes from doExec or an
     * idle scroll near the end. onLoadingRetry comes from a tap on the failed footer. The two
     * switch methods are not called in this class.
     */
    public interface OnLoadingListener {
        /**
         * 刷新回调函数
         */
        void onRefresh();

        /**
         * 加载更多数据回调函数
         */
        void onLoadingMore();

        /**
         * 加载失败，重试回调函数
         */
        void onLoadingRetry();

        /**
         * switch到listview的上一页，某些情况下需要回调监听器
         */
        void onSwitchPrevious();

        /**
         * switch到listview的下一页，某些情况下需要回调监听器
         */
        void onSwitchNext();
    }

    public void setLoadingListener(OnLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public OnLoadingListener getLoadingListener() {
        return loadingListener;
    }

    /**
     * When false, handleListDataChanged leaves the footer state unchanged.
     */
    public void setEnableChangeLoadingView(boolean enableChangeLoadingView) {
        this.enableChangeLoadingView = enableChangeLoadingView;
    }

    /**
     * 加载数据
     */
    public void doExec() {
        // Starts a load when the content does not fill the screen. With no more data it sets
        // interceptScrollOnBottom, which then blocks both showFooterByCondition and the idle load
        // in onScrollStateChanged until setInterceptScrollOnBottom(false) is called.
        if (mFooterView == null) {
            AppLogger.d(TAG, "doExec, mFooterView = null");
            return;
        }

        if (!dataRangeHasMore()) {
            interceptScrollOnBottom = true;
            hideFooterView();
            return;
        }

        // 执行自动加载
        if (mFooterView.getCurrentState() != 2) {
            // Uses the same state 2 guard as onScrollStateChanged, but here the footer state
            // changes even when no listener is set.
            mFooterView.changeFooterState(2);

            if (loadingListener != null) {
                AppLogger.w(TAG, "doExec, data not full screen, onLoadingMore()");
                loadingListener.onLoadingMore();
            }
        }
    }

    /**
     * 是否还有更多数据
     *
     * @return
     */
    public boolean dataRangeHasMore() {
        // No data range counts as no more data, which hides the footer and stops loading.
        if (dataRange == null) {
            return false;
        }
        return dataRange.hasMore();
    }

    /**
     * 显示加载失败提示，点击后重试
     */
    public void loadingFailed() {
        // Switches the footer to a retry tip. A tap puts the footer in state 2 and calls
        // onLoadingRetry. If no listener exists at tap time, the tap does nothing.
        if (mFooterView == null) {
            AppLogger.d(TAG, "loadingFailed, mFooterView == null");
            return;
        }
        // 加载失败提示文字
        String errorTips = getResources().getString(1897006493);
        mFooterView.loadingFailed(errorTips, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (loadingListener != null) {
                    mFooterView.changeFooterState(2);
                    loadingListener.onLoadingRetry();
                }
            }
        });
    }

    /**
     * 显示底部没有更多数据提示信息
     */
    public void showNoMoreTip(int resId) {
        if (mFooterView != null) {
            mFooterView.showNoMoreTip(resId);
        } else {
            AppLogger.d(TAG, "showNoMoreTip mFooterView null");
        }
    }

    /**
     * 显示footerView
     */
    public void showFooterView() {
        // footerShow mirrors these two methods so that showFooterByCondition does not show the
        // footer twice.
        if (mFooterView != null) {
            footerShow = true;
            mFooterView.show();
            AppLogger.w(TAG, "showFooterView");
        }
    }

    /**
     * 隐藏footerView
     */
    public void hideFooterView() {
        if (mFooterView != null) {
            footerShow = false;
            mFooterView.hide();
            AppLogger.w(TAG, "hideFooterView");
        }
    }

    /**
     * 获取当前滚动状态
     */
    public int getCurrScrollState() {
        return currScrollState;
    }

    /**
     * 设置当前滚动状态
     */
    public void setCurrScrollState(int currScrollState) {
        // Also set by onScrollStateChanged. onScrolled and calculateExtraLayoutSpace compare it
        // with SCROLL_STATE_DEFAULT.
        this.currScrollState = currScrollState;
    }

    /**
     * setAdapter replaces this whenever the new adapter implements OnDataRange.
     */
    public void setDataRange(OnDataRange dataRange) {
        this.dataRange = dataRange;
    }

    /**
     * Read by overScrollBy on each over-scroll.
     */
    public void setInterceptScrollOnTop(boolean interceptScrollOnTop) {
        this.interceptScrollOnTop = interceptScrollOnTop;
    }

    /**
     * mFooterView keeps its reference after removal. setAdapter decides whether to add a new
     * footer from getFooterCount, not from this field.
     */
    public void clearFooterViews() {
        if (mFooterView != null) {
            removeFooterView(mFooterView);
        }
    }

    public boolean isNeedFootView() {
        return needFootView;
    }

    /**
     * Read only in setAdapter, so it must be set before the adapter.
     */
    public void setNeedFootView(boolean needFootView) {
        this.needFootView = needFootView;
    }

    public boolean isForceDisableOverScroll() {
        return forceDisableOverScroll;
    }

    /**
     * Takes effect on the next enableOverScroll call, which each scroll state change triggers.
     */
    public void setForceDisableOverScroll(boolean forceDisableOverScroll) {
        this.forceDisableOverScroll = forceDisableOverScroll;
    }

    public boolean isStopCalculateForScroll() {
        return stopCalculateForScroll;
    }

    public void setStopCalculateForScroll(boolean stopCalculateForScroll) {
        this.stopCalculateForScroll = stopCalculateForScroll;
    }

    /**
     * Parcel order is super state, pullUpState, failure byte, then header height. The reading
     * constructor must keep the same order.
     */
    public static class PullUpListViewSavedState extends AbsSavedState {
        private boolean loadingFailed = false;
        private int headerHeight = 0;

        private Parcelable pullUpState;

        public PullUpListViewSavedState(Parcelable superState) {
            super(superState);
        }

        public PullUpListViewSavedState(Parcel st) {
            super(st, PullUpListView.class.getClassLoader());
            pullUpState = st.readParcelable(PullUpListView.class.getClassLoader());
            loadingFailed = st.readByte() != 0;
            headerHeight = st.readInt();
        }

        @Override
        public void writeToParcel(Parcel st, int flags) {
            super.writeToParcel(st, flags);
            st.writeParcelable(pullUpState, flags);
            st.writeByte((byte) (loadingFailed ? 1 : 0));
            st.writeInt(headerHeight);
        }

        public int getHeaderHeight() { return  headerHeight; }

        public void setHeaderHeight(int height) { this.headerHeight = height; }

        /**
         * Rebuilds the state through the Parcel constructor, which reads fields in the order
         * writeToParcel wrote them.
         */
        public static final Parcelable.Creator<PullUpListViewSavedState> CREATOR = new Creator<PullUpListViewSavedState>() {
            @Override
            public PullUpListViewSavedState createFromParcel(Parcel source) {
                return new PullUpListViewSavedState(source);
            }

            @Override
            public PullUpListViewSavedState[] newArray(int size) {
                return new PullUpListViewSavedState[size];
            }
        };

        /**
         * Reports only the failure flag, not the header height.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(64);
            sb.append("PullUpListView.SavedState{").append(Integer.toHexString(System.identityHashCode(this)))
                    .append(" loadingFailed=").append(loadingFailed).append("}");
            return sb.toString();
        }
    }

    public boolean isNestedScroll() {
        return isNestedScroll;
    }

    /**
     * Turns on the custom rule in NestedScrollLayoutManager.canScrollVertically, which also needs
     * a nested scroll listener.
     */
    public void setNestedScroll(boolean nestedScroll) {
        this.isNestedScroll = nestedScroll;
    }

    /**
     * 设置是否需要添加HeaderView
     *
     * @param isNeedHeader
     */
    public void setNeedHeaderView(boolean isNeedHeader) {
        // Read only by addHeaderView, so it must be set before header mode adds the header.
        this.needHeaderView = isNeedHeader;
    }

    /**
     * 是否需要添加HeaderView
     *
     * @return boolean 是否包含头视图
     */
    public boolean isNeedHeaderView() {
        return needHeaderView;
    }

    /**
     * 设置下拉刷新提示的文本
     *
     * @param tips 刷新提示文字
     */
    public void setLoadingTips(String tips) {
        // Empty tips are ignored, so the previous text stays.
        if (!TextUtils.isEmpty(tips) && null != headerView) {
            headerView.setLoadingTips(tips);
        }
    }

    /**
     * 设置下拉刷新提示文本的显示状态
     *
     * @param visibility 刷新提示可见性，可见/不可见
     */
    public void setLoadingTipsVisible(int visibility) {
        if (null != headerView) {
            headerView.setLoadingTextVisible(visibility);
        }
    }

    public INestedScrollListener getNestedScrollListener() {
        return nestedScrollListener;
    }

    public void setNestedScrollListener(INestedScrollListener listener) {
        this.nestedScrollListener = listener;
    }

    public WeakReference<IHeadImageShowStatusListener> getHeadImageAnimationListener() {
        return headImageAnimationListener;
    }

    /**
     * Updated only in onScrolled, so it reads false until the first scroll.
     */
    public boolean isLastItemShow() {
        return isLastItemShow;
    }

    public void checkExposure() {
        checkExposure(false);
    }

    /**
     * Dispatches at most once per 100 ms unless immediate is set. Example: calls at 0, 60 and 130
     * ms dispatch at 0 and 130 only.
     */
    public void checkExposure(boolean immediate) {
        long curTime = System.currentTimeMillis();
        if (immediate || curTime - lastScrollTime > SCROLL_SCAN_INTERVAL) {
            lastScrollTime = curTime;
            ExposureUtils.dispatchScrollExposure(this);
        }
    }

    /**
     * 回到顶部并通知滚动停止
     */
    public void goBackToTop() {
        // Sets the flags as if dragging down, then simulates idle through the scroll listener,
        // which forwards the state and forces an exposure check. This view's own
        // onScrollStateChanged is not run by this call.
        scrollToTop();
        isDragDown = true;
        isDragUp = false;
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(this, SCROLL_STATE_IDLE);
        }
    }

    public void setInterceptOverScrollTop(boolean interceptOverScrollTop) {
        this.interceptOverScrollTop = interceptOverScrollTop;
    }

    /**
     * doExec sets this to true when data runs out; only this setter sets it back.
     */
    public void setInterceptScrollOnBottom(boolean interceptScrollOnBottom) {
        this.interceptScrollOnBottom = interceptScrollOnBottom;
    }

    public void setHeadImageAnimationListener(WeakReference<IHeadImageShowStatusListener> listener) {
        this.headImageAnimationListener = listener;
    }

    /**
     * Plain mode decelerates and header mode accelerates. Called from initView and
     * setSupportDownRefresh.
     */
    public Scroller createScroller(Context context) {
        if (isPullDownListView || !isSupportDownRefresh) {
            return new Scroller(context, new DecelerateInterpolator());
        }

        return new Scroller(context, new AccelerateInterpolator(SCROLL_FACTOR));
    }

    /**
     * Adapter item count plus header and footer counts, or only the latter two when no
     * CardListAdapter is set. canScrollVertically compares it with the last visible position plus
     * one.
     */
    public int getCount() {
        return (adapter != null ? adapter.getItemCount() : 0) + getHeaderCount() + getFooterCount();
    }

    /**
     * Raw position recorded by saveLastVisiblePositionOnTop. It stays 0 until a motionless move at
     * the top is seen in header mode.
     */
    public int getLastVisiblePositionOnTop() {
        return lastVisiblePos;
    }

    public int getLastVisiblePosition() {
        return findLastVisibleItemPosition();
    }

    public int getFirstVisiblePosition() {
        return findFirstVisibleItemPosition();
    }

    /**
     * Does nothing for layout managers other than LinearLayoutManager.
     */
    public void setSelectionFromTop(int pos, int offset) {
        RecyclerView.LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(pos, offset);
        }
    }

    /**
     * Returns the largest entry, or 0 for a null or empty array. Example: {7, 9, 8} gives 9.
     */
    private int findMax(int[] lastPositions) {
        int max = 0;
        if (lastPositions != null && lastPositions.length > 0) {
            max = lastPositions[0];
            for (int value : lastPositions) {
                if (value > max) {
                    max = value;
                }
            }
        }
        return max;
    }

    /**
     * Returns a position with the header count subtracted, except when the raw value is 0. A
     * staggered grid uses the first span's entry. Any exception gives 0.
     */
    public int findFirstVisibleItemPosition() {
        int firstVisibleItemPosition = 0;
        try {
            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager =
                        ((StaggeredGridLayoutManager) layoutManager);
                if (firstPositions == null) {
                    firstPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }
                staggeredGridLayoutManager.findFirstVisibleItemPositions(firstPositions);
                if (firstPositions != null && firstPositions.length > 0) {
                    firstVisibleItemPosition = firstPositions[0];
                }
            }

            // Example: one header and a raw position of 3 give 2. A raw -1 from an empty list is
            // not 0, so it also has the header count subtracted.
            if (firstVisibleItemPosition == 0) {
                return 0;
            } else if (getHeaderCount() > 0) {
                return firstVisibleItemPosition - getHeaderCount();
            }
            return firstVisibleItemPosition;
        } catch (Exception e) {
            AppLogger.e(TAG, "findFirstVisibleItemPosition error: " + e.getMessage());
        }

        return 0;
    }

    /**
     * Unlike the first-position lookup, this returns raw positions that include headers and
     * footer; a staggered grid uses the largest span value. Another layout manager, or an
     * exception, gives 0.
     */
    public int findLastVisibleItemPosition() {
        try {
            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = 
                        ((StaggeredGridLayoutManager) layoutManager);
                if (lastPositions == null) {
                    lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                return findMax(lastPositions);
            }
        } catch (Exception e) {
            AppLogger.e(TAG, "findLastVisibleItemPosition error: " + e.getMessage());
        }

        return 0;
    }

    /**
     * 开启预加载视图功能
     * @param preloadViewProcess 为true，以preloadview作为位置基准预加载item
     */
    public void setPreloadView(boolean preloadViewProcess) {
        // Only advances PREPARE to CONFIRM, so it does nothing unless
        // setSearchBarAnimationListener already ran on a pad. Passing false never turns preloading
        // off.
        if (preloadViewProcess && preloadView == PRELOAD_PREPARE) {
            preloadView = PRELOAD_CONFIRM;
        }
    }

    /**
     * Rebuilds the scroller for the new mode and switches over-scroll. Turning the mode on adds
     * the header if none exists; turning it off only hides the header.
     */
    public void setSupportDownRefresh(boolean isSupportDownRefresh) {
        this.isSupportDownRefresh = isSupportDownRefresh;
        scroller = createScroller(getContext());
        if (isSupportDownRefresh) {
            setOverScrollMode(OVER_SCROLL_NEVER);
            if (!isPullDownListView) {
                addHeaderView(getContext());
            }
        } else {
            setOverScrollMode(OVER_SCROLL_ALWAYS);
            if (headerView != null) {
                headerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both accessors synchronize on this view, so reads and writes of the refresh flag are ordered
     * across threads.
     */
    public synchronized boolean isPullRefreshing() {
        return mPullRefreshing;
    }

    public synchronized void setmPullRefreshing(boolean pullRefreshing) {
        this.mPullRefreshing = pullRefreshing;
    }

    /**
     * The listener is wrapped weakly, so the caller must keep a strong reference for the
     * animations to keep firing. On a pad this also arms preloading.
     */
    public void setSearchBarAnimationListener(ISearchBarAnimationListener listener) {
        this.searchBarAnimationListener = new WeakReference<ISearchBarAnimationListener>(listener);
        if (DeviceInfoUtil.isPad() && preloadView == PRELOAD_INIT) {
            preloadView = PRELOAD_PREPARE;
        }
    }

    private void setSearchBarAnimationParam() {
        if (getContext() != null) {
            animationStartHeight = DisplayUtils.getScreenHeight(getContext()) / 2;
        }
    }

    /**
     * Has effect only after setAdapter has created the footer.
     */
    public void setFooterViewListener(IFootViewListener footViewLayoutListener) {
        if (mFooterView != null) {
            mFooterView.setFootViewListener(footViewLayoutListener);
        }
    }

    public View getFootView() {
        return mFooterView;
    }

    public void setOnRecyclerScrollListener(BaseRecyclerView.OnRecyclerScrollListener onRecyclerScrollListener) {
        this.onRecyclerScrollListener = onRecyclerScrollListener;
    }

    /**
     * Has effect only after setAdapter received a CardListAdapter.
     */
    public void setOnItemClickListener(CardListAdapter.OnItemClickListener listener) {
        if (adapter != null) {
            adapter.setOnItemClickListener(listener);
        }
    }

    public void setOnItemLongClickListener(CardListAdapter.OnItemLongClickListener listener) {
        if (adapter != null) {
            adapter.setOnItemLongClickListener(listener);
        }
    }

    public void setHeaderLayoutListener(IHeaderLayoutListener headerLayoutListener) {
        this.headerLayoutListener = headerLayoutListener;
    }

    /**
     * 显示footerBlanView
     */
    public void showFooterBlankView() {
        if (null != mFooterView) {
            mFooterView.showBlankView();
        }
    }

    /**
     * 隐藏footerBlanView
     */
    public void hideFooterBlankView() {
        if (null != mFooterView) {
            mFooterView.hideBlanView();
        }
    }

    /**
     * 设置footerBlanView高度
     */
    public void setBlankViewHeight(int height) {
        if (null != mFooterView) {
            mFooterView.setBlankHeight(height);
        }
    }

    /**
     * 代码模拟手指按下后，手动触发下拉刷新的操作
     */
    public void startPullDownRefresh() {
        // Works only in header mode after the header has been measured. It shows the header at its
        // resting height and refreshes as if the user had pulled.
        if (!isSupportDownRefresh) {
            return;
        }

        // headerHeight <= 0，说明还没有初始化
        if (headerHeight <= 0) {
            AppLogger.e(TAG, "startPullDownRefresh, headerHeight = " + headerHeight);
            return;
        }

        if (!isPullRefreshing()) {
            // 显示刷新内容的headerView
            setHeaderVisibleHeight(headerHeight);
            onPullDownRefresh();
            if (AppLogger.isDebug()) {
                AppLogger.i(TAG, "startPullDownRefresh, onPullDownRefresh");
            }
            return;
        }

        // 已经在下拉刷新，但header不可见时重置刷新状态
        if (headerView != null && headerView.getVisibleHeight() == 0) {
            // A refresh that is flagged while its header is already hidden only has the stale flag
            // cleared here, so a second call is needed to refresh.
            setmPullRefreshing(false);
            if (AppLogger.isDebug()) {
                AppLogger.i(TAG, "startPullDownRefresh, setmPullRefreshing false");
            }
        }
    }

    /**
     * An inner class so it can read the list's drag flags, nested settings, item count and preload
     * state. It also logs and swallows some exceptions from layout, scrolling and prefetch.
     */
    public class NestedScrollLayoutManager extends LinearLayoutManager {
        public NestedScrollLayoutManager(Context context) {
            super(context);
        }

        public NestedScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public NestedScrollLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        /**
         * Applies only in nested mode while the child loading view is hidden.
         */
        @Override
        public boolean canScrollVertically() {
            // 嵌套滑动且最后一项可见时，按拖动方向和父子布局位置决定是否可滚动
            if (isNestedScroll && nestedScrollListener != null && !nestedScrollListener.isChildLoadingViewVisible()) {
                // Once the final raw position is visible, vertical scrolling is allowed only when
                // dragging up with the tab not at top, or dragging down with the child at top.
                // Example: getCount 21 and last visible position 20 apply the rule; a drag within
                // the slop sets neither flag and blocks scrolling.
                if (getCount() == (super.findLastVisibleItemPosition() + 1)) {
                    boolean canScroll = false;
                    if (isDragUp && !nestedScrollListener.isTabOnTop()) {
                        canScroll = true;
                    }
                    if (isDragDown && nestedScrollListener.isChildOnTop()) {
                        canScroll = true;
                    }
                    return canScroll;
                }
            }
            return super.canScrollVertically();
        }

        /**
         * 拦截请求矩形区域显示在屏幕的通知，防止RecyclerView自动滑动
         */
        @Override
        public boolean requestChildRectangleOnScreen(@NonNull RecyclerView parent, @NonNull View child,
                @NonNull Rect rect, boolean immediate, boolean focusedChildVisible) {
            // Returning false means requests to bring a child rectangle into view, such as on
            // focus changes, never scroll the list.
            return false;
        }

        /**
         * A listed exception ends the layout pass early and is only logged.
         */
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                AppLogger.e(TAG, "PullUpListView IndexOutOfBoundsException");
            } catch (NullPointerException e) {
                AppLogger.e(TAG, "PullUpListView NullPointerException");
            } catch (IllegalArgumentException e) {
                AppLogger.e(TAG, "PullUpListView IllegalArgumentException");
            }
        }

        /**
         * An IndexOutOfBoundsException reports 0 pixels scrolled, so the scroll step is dropped.
         */
        @Override
        public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                return super.scrollVerticallyBy(dy, recycler, state);
            } catch (IndexOutOfBoundsException ex) {
                AppLogger.e(TAG, "scrollVerticallyBy IndexOutOfBoundsException");
                return 0;
            }
        }

        /**
         * Replaces the default smooth scroller, so the target item ends aligned with the top edge.
         */
        @Override
        public void smoothScrollToPosition(
                RecyclerView recyclerView, RecyclerView.State state, int position) {
            TopSnappedSmoothScroller smoothScroller =
                    new TopSnappedSmoothScroller(recyclerView.getContext());

            // 滚动到目标位置并对齐顶部
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

        /**
         * Adds 200 px above and below only while preload is confirmed and no scroll state has been
         * recorded, which covers layouts before the first scroll. After that the default extra
         * space applies unless setCurrScrollState resets the state.
         */
        @Override
        public void calculateExtraLayoutSpace(@NonNull RecyclerView.State state, @NonNull int[] extraLayoutSpace) {
            super.calculateExtraLayoutSpace(state, extraLayoutSpace);
            if(preloadView == PRELOAD_CONFIRM && currScrollState == SCROLL_STATE_DEFAULT) {
                extraLayoutSpace[0] = PRE_LOAD_AREA;
                extraLayoutSpace[1] = PRE_LOAD_AREA;
            }
        }

        /**
         * Takes scroll direction from the enclosing layout manager.
         */
        public class TopSnappedSmoothScroller extends LinearSmoothScroller {
            public TopSnappedSmoothScroller(Context context) {
                super(context);
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return NestedScrollLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            public int getVerticalSnapPreference() {
                // Equals LinearSmoothScroller.SNAP_TO_START, so the target's top aligns with the
                // list's top.
                return -1;
            }
        }

        /**
         * An IllegalArgumentException only skips prefetching for this frame and is logged as a
         * warning.
         */
        @Override
        public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state,
                RecyclerView.LayoutManager.LayoutPrefetchRegistry layoutPrefetchRegistry) {
            try {
                super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
            } catch (IllegalArgumentException e) {
                AppLogger.w(TAG, "collectAdjacentPrefetchPositions");
            }
        }
    }

}
