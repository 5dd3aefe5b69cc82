/*
 * Shows one block of paged content search results in a RecyclerView and drives the loading of
 * further pages. The first onResult call goes to bindData, which fills the adapter with a hidden
 * more card at index 0 followed by the results. Later calls go to handleResult, which appends a
 * page or shows the error state. Pull gestures from LoadMoreOnTouchListener and taps on the load
 * view call loadMore, which asks LoadMoreListener for the next page until the capped page count is
 * reached. Card render callbacks come back through adapterListener, which hides the load view,
 * removes failed cards in batches and reports an empty list or an error to the listeners.
 */
package com.huawei.fastapp.app.search.content.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.huawei.fastapp.ExposureTrackable;
import com.huawei.fastapp.LoadState;
import com.huawei.fastapp.MainThreadPoster;
import com.huawei.fastapp.MoreCard;
import com.huawei.fastapp.R;
import com.huawei.fastapp.SearchItem;
import com.huawei.fastapp.SearchResult2;
import com.huawei.fastapp.app.search.content.ui.common.BounceVerticalRecyclerView;
import com.huawei.fastapp.app.search.content.ui.common.ClickInterceptLinearLayout;
import com.huawei.fastapp.app.search.content.ui.common.ConsistencyLinearLayoutManager;
import com.huawei.fastapp.app.search.content.ui.common.ContentSearchCardView;
import com.huawei.fastapp.app.search.content.ui.common.ContentSearchLoadView;
import com.huawei.fastapp.app.search.content.ui.common.LoadMoreOnTouchListener;
import com.huawei.fastapp.app.search.content.ui.common.ResultListener;
import com.huawei.fastapp.app.search.content.common.RenderInstanceManager;
import com.huawei.fastapp.ExposureHelperBase;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.utils.Logger2;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 内容快应用的searchView，支持分页加载
 */
public class ContentSearchView extends LinearLayout implements ExposureTrackable {
    /**
     * Delay before failed cards are removed, so errors that arrive close together are handled in
     * one removal pass.
     */
    private static final int POST_DELAY_MS = 50;
    private static final String TAG = ContentSearchView.class.getSimpleName();

    /**
     * Marker for no display limit; the adapter's maxItemCount starts with it, and getItemCount
     * treats any value of zero or less as uncapped.
     */
    public static final int NO_VALUE = -1;
    public static final int DEFAULT_PAGE_SIZE = 10;
    /**
     * Returned by nextPage once pageCounter has reached maxPage; loadMore then sends no request
     * and leaves the load view as it is.
     */
    private static final int NO_MORE_PAGE = -1;
    /**
     * Upper bound on maxPage, whatever page count the server reports.
     */
    private static final int MAX_INCREMENT_COUNT = 20;

    private LinearLayout container;
    private BounceVerticalRecyclerView recyclerView;
    private ContentSearchViewAdapter adapter;
    private ContentSearchLoadView loadView;
    private ClickInterceptLinearLayout interceptLayout;
    private View titleView;
    private View dividerView;

    private View.OnClickListener moreClickListener;
    private List<SearchItem> pendingItems = new LinkedList<>();

    private final String serviceName = getResources().getString(R.string.content_search_service);
    /**
     * Calls loadMore on a pull gesture; its loading flag is cleared in bindData and handleResult
     * so that a later pull can start another load.
     */
    private LoadMoreOnTouchListener touchListener = new LoadMoreOnTouchListener(getContext(), this::loadMore);

    private volatile String keyword;
    /**
     * Number of pages this keyword may load, always taken through computePageCount.
     */
    private volatile int maxPage = 1;
    private volatile int pageSize = DEFAULT_PAGE_SIZE;
    /**
     * Last page received: bindData sets it to 1 and only handleSuccess raises it, so after a
     * failed page the next loadMore asks for the same page again.
     */
    private AtomicInteger pageCounter = new AtomicInteger(0);
    /**
     * Decides in onResult whether a result is the first bind or an appended page; bindData sets
     * it.
     */
    private AtomicBoolean hasResult = new AtomicBoolean(false);

    private EmptyListener emptyListener;
    private ErrorListener errorListener;
    private LoadMoreListener loadMoreListener;
    private SuccessListener successListener;
    private boolean fuzzySearch = true;

    private ResultListener adapterListener = new ResultListener() {
        @Override
        public void onItemSuccess(@NonNull SearchItem searchItem, int itemPosition) {
            // Called for every card that renders, so successListener can fire once per card rather
            // than once per page.
            if (null != successListener) {
                successListener.success();
            }
            hideLoading();
        }

        @Override
        public void onItemUpdate(@NonNull SearchItem searchItem, int itemPosition, int errorCode, int failCode) {

        }

        @Override
        public void onItemError(@NonNull SearchItem searchItem, int itemPosition,
                                     @NonNull ContentSearchCardView.ResultCode resultCode,
                                     @NonNull String message) {
            // Failed items are collected here. Each posted task removes the whole pending list, so
            // tasks that run later find it empty and return early.
            pendingItems.add(searchItem);
            MainThreadPoster.postDelayed(() -> {
                if (pendingItems.isEmpty()) {
                    return;
                }
                adapter.removeItems(pendingItems);
                pendingItems.clear();
                // Reports empty only after the failed cards are gone, when at most the hidden more
                // card is left.
                if ( isEmptyList() &&  null != emptyListener) {
                    emptyListener.onEmpty();
                }
            }, POST_DELAY_MS);
            hideLoading();
            if (null != errorListener) {
                // The error callback is posted instead of being called inside the card's own error
                // callback.
                MainThreadPoster.post(() -> {
                    errorListener.onError();
                });
            }
        }
    };

    public ContentSearchView(Context context) {
        // The one-argument constructor builds a list that can scroll.
        this(context, true);
    }

    public ContentSearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(true);
    }

    public ContentSearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(true);
    }

    /**
     * 构造函数
     *
     * @param context     context
     * @param enableVScroll 是否允许列表滚动
     */
    public ContentSearchView(Context context, boolean enableVScroll) {
        super(context);
        initView(enableVScroll);
    }

    /**
     * 获取指定位置的曝光id
     *
     * @param position 位置
     * @return id
     */
    @Override
    public String getExposureId(int position) {
        return adapter.getExposureId(position);
    }

    /**
     * 添加点击更多
     */
    public void addMoreCard() {
        adapter.updateMoreCard(serviceName, moreClickListener);
    }

    /**
     * 首次结果绑定数据，之后的结果作为加载更多处理
     *
     * @param result result
     */
    public void onResult(@Nullable SearchResult2 result) {
        if (!hasResult.get()) {
            // A null first result is bound as an empty result, which hides the whole block through
            // updateEmptyState.
            bindData(result == null ? SearchResult2.builder().build() : result);
        } else {
            // A null later result appends nothing; handleResult only clears the touch listener's
            // loading flag for it.
            handleResult(result);
        }
    }

    @Override
    public void bindExposure(ExposureHelperBase tracker) {
        // The tracker reads item ids through getExposureId, which delegates to the adapter.
        tracker.attach(recyclerView, adapter, this::getExposureId);
        adapter.bindExposure(tracker);
    }

    public void setBounceEnabled(boolean enableTouch) {
        recyclerView.setBounceEnabled(enableTouch);
    }

    public void reset() {
        // Also destroys the card renderers RenderInstanceManager keeps for this context.
        removeAllViews();
        RenderInstanceManager.getInstance().destroyAll(getContext());
    }

    public void bindData(@NonNull SearchResult2 searchResult) {
        // Clears a load still marked as running from an earlier keyword, so a pull can ask for
        // page 2 of this one.
        touchListener.resetLoading();
        this.hasResult.set(true);
        this.keyword = searchResult.getKeyword();
        // For example, a reported page count of 35 gives maxPage 20 and a count of 7 gives 7.
        this.maxPage = computePageCount(searchResult);
        // Reset and raised to 1: the bound result counts as page 1, so the first loadMore requests
        // page 2.
        this.pageCounter.set(0);
        this.pageCounter.incrementAndGet();
        List<SearchItem> items = new LinkedList<>(searchResult.getItems());
        SearchItem moreCard = MoreCard.builder().serviceName(serviceName)
                .clickListener(moreClickListener)
                .visibility(View.GONE)
                .build();
        // The more card goes at index 0 of a copy of the result's list, hidden; isMoreCardOnly,
        // updateMoreCard and hideMoreCard all look only at index 0.
        items.add(0, moreCard);
        adapter.setItems(items);
        // Must run after setItems, because an empty result hides the more card that setItems has
        // just placed at index 0.
        updateEmptyState(searchResult);
    }

    @Override
    public void unbindExposure(ExposureHelperBase tracker) {
        if (tracker != null) {
            tracker.stop();
        }
        adapter.unbindExposure(tracker);
    }

    /**
     * 初始化布局
     */
    protected void initView(boolean enableAutoScroll) {
        inflate(getContext(), R.layout.view_content_search, this);
        container = findViewById(R.id.llRoot);
        recyclerView = findViewById(R.id.rvRecyclerView);
        interceptLayout = findViewById(R.id.llContentSearch);
        loadView = findViewById(R.id.lvLoadView);
        titleView = findViewById(R.id.tvContentSearchTitle);
        dividerView = findViewById(R.id.vContentSearchDivider);
        // Tapping the load view, for example in its error state, retries through loadMore with the
        // same page number, since pageCounter did not advance.
        loadView.setOnClickListener(view -> loadMore());
        // enableAutoScroll only chooses which layout manager subclass is used.
        ConsistencyLinearLayoutManager layoutManager = enableAutoScroll ?
                new ConsistencyLinearLayoutManager.EnableScrollLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false) :
                new ConsistencyLinearLayoutManager.DisableScrollLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ContentSearchViewAdapter();
        adapter.setItemListener(adapterListener);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator != null) {
            // All item animations take zero time and change animations are off, so more card
            // updates through notifyItemChanged(0) and batch removals show at once.
            animator.setRemoveDuration(0);
            animator.setAddDuration(0);
            animator.setChangeDuration(0);
            animator.setMoveDuration(0);
            if (animator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
            }
        }
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(touchListener);
    }

    public boolean isEmptyList() {
        // Counts through getItemCount, which setMaxDisplayCount may cap.
        if ( 0 == adapter.getItemCount() ) {
            return true;
        }
        // A list holding only the more card counts as empty, for example when every real card
        // failed and was removed.
        if ( 1 == adapter.getItemCount() && adapter.isMoreCardOnly()) {
            return true;
        }
        return false;
    }

    public boolean isFuzzySearch() { return this.fuzzySearch; }

    /**
     * Shows or hides the block's own title (hidden where the host list gives the title).
     */
    public void setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the divider under the block (when nothing follows it).
     */
    public void hideDivider() {
        dividerView.setVisibility(View.GONE);
    }

    public void hideMoreCard() {
        adapter.hideMoreCard();
    }

    /**
     * 清空recycler view的数据
     */
    public void clearItems() {
        // Child views go at once, while the adapter's notifyDataSetChanged waits for its posted
        // task.
        recyclerView.removeAllViews();
        adapter.clearItems();
    }

    /**
     * contentSearchViewAdapter表
     *
     * @return contentSearchViewAdapter
     */
    public ContentSearchViewAdapter getContentSearchViewAdapter() {
        return adapter;
    }

    /**
     * 获取每页请求数量
     *
     * @return pageSize
     */
    public int getRequestPerPageCount() {
        return pageSize;
    }

    public BounceVerticalRecyclerView getRvRecyclerView() {
        return this.recyclerView;
    }

    /**
     * fuzzySearch
     *
     * @param fuzzySearch fuzzySearch
     */
    public void setFuzzySearch(boolean fuzzySearch) {
        this.fuzzySearch = fuzzySearch;
    }

    /**
     * holderCallback
     *
     * @param exposurePlugin exposurePlugin
     */
    public void setIExposureExtra(ContentSearchViewAdapter.HolderCallback exposurePlugin) {
        if (null != adapter) {
            adapter.setHolderCallback(exposurePlugin);
        }
    }

    /**
     * maxDisplayCount
     *
     * @param maxDisplayCount maxDisplayCount
     */
    public void setMaxDisplayCount(int maxDisplayCount) {
        // Caps the rows shown; see the adapter's getItemCount for how the cap counts the more
        // card.
        adapter.setMaxItemCount(maxDisplayCount);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
        // Set on the inner layout too, so taps there reach the same listener as taps on this view.
        interceptLayout.setOnClickListener(onClickListener);
    }

    /**
     * onClickMoreListener
     *
     * @param clickMoreListener clickMoreListener
     */
    public void setOnClickMoreListener(View.OnClickListener clickMoreListener) {
        // Kept so later bindData calls give it to their new more card; updateMoreCard also shows
        // the current card at index 0 unless it is already visible, in which case it returns
        // before setting the listener.
        moreClickListener = clickMoreListener;
        adapter.updateMoreCard(serviceName, clickMoreListener);
    }

    /**
     * setOnEmpty
     * @param onEmpty onEmpty
     */
    public void setOnEmpty(EmptyListener onEmpty) {
        this.emptyListener = onEmpty;
    }

    /**
     * 请求失败
     *
     * @param onError onError
     */
    public void setOnError(ErrorListener onError) {
        this.errorListener = onError;
    }

    /**
     * 加载更多回调
     *
     * @param onLoadMoreListener onLoadMoreListener
     */
    public void setOnLoadMore(LoadMoreListener onLoadMoreListener) {
        this.loadMoreListener = onLoadMoreListener;
    }

    /**
     * 请求成功
     *
     * @param onSuccess onSuccess
     */
    public void setOnSuccess(ContentSearchView.SuccessListener onSuccess) {
        this.successListener = onSuccess;
    }

    /**
     * 设置请求需要分页，每页请求数量
     *
     * @param size pageSize
     */
    public void setRequestPerPageCount(int size) {
        // Sent unchanged as eachPageCount with each load-more request.
        this.pageSize = size;
    }

    /**
     * 处理加载更多的请求结果
     */
    private void handleResult(@Nullable SearchResult2 result) {
        Logger2.d(TAG, "answer result: " + result);
        if (result != null) {
            // Any code other than 200 counts as failure: the load view switches to its error state
            // and nothing is appended.
            if (result.getCode() != 200) {
                onRequestError(result);
            } else {
                handleSuccess(result);
            }
        }
        // Done for success, failure and null alike, so the touch listener can start another load.
        touchListener.resetLoading();
    }

    /**
     * 根据返回的数据更新UI状态
     *
     * @param searchResult 返回的结果
     */
    private void updateEmptyState(@NonNull SearchResult2 searchResult) {
        /// 收到的data是空的时候 不再显示“更多卡片”
        if (ListUtils.isEmpty(searchResult.getItems())) {
            // An empty first result hides the whole container and keeps the more card hidden.
            container.setVisibility(View.GONE);
            adapter.hideMoreCard();
        } else {
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 计算返回页数
     *
     * @param searchResult searchResult
     * @return pageCount
     */
    private int computePageCount(@NonNull SearchResult2 searchResult) {
        // Takes the smaller of the reported page count and MAX_INCREMENT_COUNT, e.g. 35 becomes
        // 20.
        return searchResult.getPageCount() > MAX_INCREMENT_COUNT ? MAX_INCREMENT_COUNT : searchResult.getPageCount();
    }

    /**
     * onRequestError
     *
     * @param result result
     */
    private void onRequestError(@NonNull SearchResult2 result) {
        // Only the error view is shown; the result's contents are not read.
        showErrorLoading();
    }

    /**
     * 上拉加载更多，加载失败
     */
    private void showErrorLoading() {
        Logger2.d(TAG, "errorIncrementLoading");
        loadView.updateState(LoadState.builder().state(-1).build());
        // The load view stays visible so it can be tapped to retry.
        loadView.setVisibility(View.VISIBLE);
    }

    private void handleSuccess(@NonNull SearchResult2 result) {
        // maxPage is recomputed from each page, so a changed page count from the server takes
        // effect for the next request.
        maxPage = computePageCount(result);
        // With maxPage 3 after bindData: page 2 arrives and the counter becomes 2, page 3 arrives
        // and it becomes 3, and nextPage then returns NO_MORE_PAGE.
        pageCounter.incrementAndGet();
        adapter.addItems(result.getItems());
        hideLoading();
    }

    /**
     * 隐藏加载更多视图
     */
    private void hideLoading() {
        Logger2.d(TAG, "finishIncrementLoading");
        loadView.setVisibility(View.GONE);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // Without a listener no page is requested and the loading state is not shown.
        if ( null == loadMoreListener ) {
            return;
        }
        int reqPage = nextPage();
        Logger2.d(TAG, "load more data, keyword: " + keyword + " reqPage: " + reqPage);
        if (reqPage == ContentSearchView.NO_MORE_PAGE) {
            return;
        }
        showLoading();
        // The request carries the keyword of the last bindData, the next page number and the
        // current pageSize.
        this.loadMoreListener.onLoadMore(keyword, reqPage, getRequestPerPageCount());
    }

    private int nextPage() {
        // The counter is not advanced here, only when a page succeeds, so repeated pulls before an
        // answer ask for the same page.
        if (pageCounter.get() >= maxPage) {
            return NO_MORE_PAGE;
        }
        return pageCounter.get() + 1;
    }

    /**
     * 上拉加载更多，加载中
     */
    private void showLoading() {
        Logger2.d(TAG, "startIncrementLoading");
        loadView.updateState(LoadState.builder().state(1).build());
        loadView.setVisibility(View.VISIBLE);
    }

    @FunctionalInterface
    public interface EmptyListener {
        /**
         * 收到的data是空的时候的回调给外部
         */
        void onEmpty();
    }

    @FunctionalInterface
    public interface ErrorListener {
        /**
         * 请求失败
         */
        void onError();
    }

    @FunctionalInterface
    public interface LoadMoreListener {
        /**
         * 用于加载更多
         */
        void onLoadMore(@NonNull String keyword, int reqPage, int eachPageCount);
    }

    @FunctionalInterface
    public interface SuccessListener {
        /**
         * 请求成功
         */
        void success();
    }
}
