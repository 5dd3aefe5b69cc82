/*
 * Shows a horizontally scrolling list of child item cards inside one card, pages more items in
 * from the server when the list is pulled past its end, and records which items were exposed so
 * they can be reported. bindCard builds the RecyclerView, adapter, layout manager and listeners,
 * and setData then fills the shared CardListModel from the card bean and restores the saved scroll
 * position. Scroll events, parent-list scrolling and attach/detach drive exposure tracking through
 * background tasks and timers that write percentages into the beans. bindCard must run before
 * setData, preSetData or attach, because those dereference data, layoutManager and adapter without
 * null checks.
 */
package com.huawei.fastapp.app.card.widget.horizon;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetailInfo;
import com.huawei.appgallery.foundation.card.base.normal.bean.NormalCardBean;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.foundation.store.bean.detail.DetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardFactory;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.app.card.bean.BaseHorizontalCardBean;
import com.huawei.fastapp.app.card.bean.horizon.HorizonCardRequest;
import com.huawei.fastapp.app.management.view.BounceHorizontalRecyclerView;
import com.huawei.fastapp.AnalyticStepTracker;
import com.huawei.fastapp.BaseTask2;
import com.huawei.fastapp.CardListModel;
import com.huawei.fastapp.ExposureRecordSet;
import com.huawei.fastapp.ExposureTask;
import com.huawei.fastapp.FormatUtils;
import com.huawei.fastapp.ListUtils3;
import com.huawei.fastapp.Logger6;
import com.huawei.fastapp.NameProvider;
import com.huawei.fastapp.R;
import com.huawei.fastapp.ServerRequestHelper;
import com.huawei.fastapp.SmoothSnapHelper;
import com.huawei.fastapp.ViewUtils3;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;

/**
 * Generic over the child bean type; implements LoadingChecker so the adapter can ask whether a
 * page request is in flight.
 */
public abstract class BaseHorizonCard<T extends NormalCardBean> extends BaseCard
        implements BaseHorizonCardAdapter.LoadingChecker {
    public static final String TAG = "BaseHorizonCard";

    /**
     * Created in initRecyclerView; its exposure flag, show time and percent are switched on and
     * off by attach, detach and showExposure.
     */
    public BaseHorizonCardAdapter adapter;

    /**
     * Shared list model holding the child beans, paging cursor, layout metadata from preSetData,
     * and the exposure list collected on detach.
     */
    public CardListModel<T> data;

    /**
     * Card bean given to setData; RequestCallback writes the merged list and paging state back
     * into it so a later setData restores them.
     */
    public BaseHorizontalCardBean<T> horizontalBean;

    public LinearLayoutManager layoutManager;

    public BounceHorizontalRecyclerView horizonRecyclerView;

    public CardEventListener eventListener;

    /**
     * 曝光追踪对象
     */
    public ExposureRecordSet exposureSet = new ExposureRecordSet();

    /**
     * Loading item appended by LoadMoreListener and removed by identity in RequestCallback; stays
     * null or keeps its old value if createPlaceholderItem fails.
     */
    public T placeholderBean;

    /**
     * Holds only the most recently created exposure task; each startShowTimer or
     * scheduleExposureRefresh call overwrites it.
     */
    public BaseTask2 timerTask;

    /**
     * Created lazily by getExposureDetailIds, which uses it only for view and position lookups.
     */
    public DefaultExposureProvider exposureProvider;

    /**
     * 卡片上一次处理滑动事件的时间，此条处理需要节流
     */
    public long lastScrollEventTime;

    /**
     * 存储水平滚动状态
     */
    public int scrollState;

    /**
     * Time of the last handled parent-list scroll; 0 until the throttled branch of
     * onPullUpListViewScrolled first runs, and the showExposure calls there wait for a nonzero
     * value.
     */
    public long lastPullUpTime;

    /**
     * Retry timer for item visibility; at most one is live because startVisibilityTimer cancels
     * any earlier one first.
     */
    public Timer timer = null;
    public VisibilityNotifyTask visibilityTask = null;

    /**
     * True until the first updateVisibleExposure call, which never starts a retry timer even when
     * no positions are laid out.
     */
    public boolean pendingFirstExposure = true;
    /**
     * Future of the delayed ExposureCheckTask; detach cancels it if the card was shown too
     * briefly.
     */
    public ScheduledFuture exposureFuture;

    /**
     * initLayout runs from this constructor, after this class's field initializers but before any
     * subclass field initializers have run.
     */
    public BaseHorizonCard(Context context) {
        super(context);
        initLayout();
    }

    /**
     * Subclasses inflate their layout here; the view reaches initRecyclerView through bindCard.
     */
    public abstract void initLayout();

    /**
     * Wires the list view: page size, adapter, horizontal layout manager, snap helper, scroll
     * listener and load-more listener, in that order.
     */
    private void initRecyclerView(View view) {
        this.horizonRecyclerView =
                (BounceHorizontalRecyclerView)view.findViewById(R.id.app_manager_horizon_recycler_view);
        if (this.data == null) {
            this.data = new CardListModel<>();
        }

        // collectDetailIds multiplies positions by this page size when picking detail ids.
        this.data.setPageSize(this.getItemsPerPage());
        this.adapter = new BaseHorizonCardAdapter(this.mContext, this.data,
                this.exposureSet, this, isSingleItemMode());
        this.attachAdapterToView(this.adapter, this.horizonRecyclerView);
        // Orientation 0 is RecyclerView's HORIZONTAL constant; the layout is not reversed by
        // default.
        this.layoutManager = new LinearLayoutManager(view.getContext(), 0, false);
        this.horizonRecyclerView.setLayoutManager(this.layoutManager);
        // On tablets the direction is pinned to left-to-right and the layout is reversed, so item
        // 0 is placed at the right edge.
        if (FormatUtils.isTablet(ApplicationWrapper.d().b())) {
            this.horizonRecyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            this.layoutManager.setReverseLayout(true);
        }

        this.horizonRecyclerView.setAdapter(this.adapter);
        // The snap helper is attached after setAdapter and setLayoutManager, since it works
        // through the RecyclerView's layout manager.
        SmoothSnapHelper snapHelper = new SmoothSnapHelper();
        snapHelper.attachToRecyclerView(this.horizonRecyclerView);
        this.horizonRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                BaseHorizonCard.this.scrollState = newState;
                // State 0 is RecyclerView's idle state. Idle events less than 200 ms after the
                // last handled one are dropped; for example, with one handled at 1000 ms, an event
                // at 1150 is ignored and one at 1250 runs. A handled stop refreshes exposure,
                // saves the scroll position into the bean, then calls the subclass hook.
                if (newState == 0) {
                    long now = System.currentTimeMillis();
                    if (now - BaseHorizonCard.this.lastScrollEventTime < 200L) {
                        return;
                    }

                    BaseHorizonCard.this.lastScrollEventTime = now;
                    BaseHorizonCard.this.scheduleExposureRefresh(false);
                    BaseHorizonCard.this.updateBeanPosition();
                    BaseHorizonCard.this.onScrollEnd();
                } else if (1 == newState) {
                    BaseHorizonCard.this.showExposure();
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Passes the state last stored by onScrollStateChanged, since onScrolled itself
                // receives no state.
                BaseHorizonCard.this.onHorizonScrolled(BaseHorizonCard.this.scrollState);
            }
        });
        // The recycler calls this listener when pulled past its end, and the listener decides
        // whether to start loading the next page.
        this.horizonRecyclerView.setOnLoadListener(new BaseHorizonCard.LoadMoreListener());
    }

    /**
     * Requests the next page using the layout title set by preSetData as the URI plus the paging
     * cursor from the bean; RequestCallback receives the result.
     */
    private void loadMoreData() {
        HorizonCardRequest request = new HorizonCardRequest();
        request.setUri(this.data.getLayoutTitle());
        request.setReqPageNum(this.data.getNextPage());
        request.setLayoutId(this.horizontalBean.getLayoutID());
        request.setTrace(this.horizontalBean.getTrace_());
        request.setMaxResults(this.horizontalBean.getFirstPageNum());
        request.setServiceType_(28);
        request.setVersion(DeviceInfoUtil.getClientVersionNameTop3(ApplicationWrapper.d().b()));
        request.setBlockIfProtocolNotAgreed(false);
        ServerAgent.invokeServer(request, new BaseHorizonCard.RequestCallback());
    }

    /**
     * Saves where the list stands into the card bean so setData can restore it with
     * scrollToPositionWithOffset after the view is rebound.
     */
    private void updateBeanPosition() {
        CardBean cardBean = this.getBean();
        if (cardBean instanceof BaseHorizontalCardBean) {
            BaseHorizontalCardBean horizontalCardBean = (BaseHorizontalCardBean)cardBean;
            // Reached end means the last completely visible item is the last adapter item. If that
            // item is the loading placeholder, the saved position steps back one; with 10 items
            // plus placeholder and index 10 fully visible, 9 is saved. Otherwise the first partly
            // visible item is saved. In both cases the offset is the recycler's own left
            // coordinate.
            boolean reachedEnd = this.layoutManager.findLastCompletelyVisibleItemPosition() == this.layoutManager.getItemCount() - 1;
            int lastPosition = this.layoutManager.findLastCompletelyVisibleItemPosition();
            int left = this.getRecyclerView().getLeft();
            int firstPosition = this.layoutManager.findFirstVisibleItemPosition();
            if (reachedEnd) {
                if (this.data != null && lastPosition < this.data.getCardList().size() && ((NormalCardBean)this.data.getCardList().get(lastPosition)).getItemViewType() == 1) {
                    --lastPosition;
                }

                horizontalCardBean.setPosition(lastPosition);
                horizontalCardBean.setOffset(left);
            } else {
                horizontalCardBean.setOffset(left);
                horizontalCardBean.setPosition(firstPosition);
            }
        }

    }

    public BaseHorizontalCardBean<T> getHorizontalBean() {
        return this.horizontalBean;
    }

    public void onHorizonScrolled(int state) {
    }

    public void onScrollEnd() {
    }

    public BaseHorizonCardAdapter getHorizonAdapter() {
        return this.adapter;
    }

    public void setHorizonAdapter(BaseHorizonCardAdapter adapter) {
        this.adapter = adapter;
    }

    public void attachAdapterToView(RecyclerView.Adapter adapter, RecyclerView recyclerView) {
    }

    public void setHorizontalBean(BaseHorizontalCardBean<T> horizontalBean) {
        this.horizontalBean = horizontalBean;
    }

    public CardEventListener getEventListener() {
        return this.eventListener;
    }

    public void setEventListener(CardEventListener eventListener) {
        this.eventListener = eventListener;
        if (this.adapter != null) {
            this.adapter.setCardEventListener(eventListener);
        }

    }

    /**
     * Raises the card's exposure area to the recycler's current visible-area percent and never
     * lowers it within one show window. For example, with 40 stored and 70 measured it becomes 70,
     * and a later 30 keeps 70. Detach resets it to -1, so any measurement of 0 or more replaces it
     * next time.
     */
    public final void updateExposureArea() {
        int visibleArea = ViewUtils3.getVisibleAreaPercent(this.horizonRecyclerView);
        StringBuilder builder = new StringBuilder();
        builder.append("setHorizonCardExposureVerticalArea = ");
        builder.append(visibleArea);
        int areaPercent = Math.max(visibleArea, this.getExposureAreaPercent());
        this.setExposureAreaPercent(areaPercent);
        if (this.bean != null) {
            this.bean.setExposureAreaPercent(areaPercent);
            this.bean.setExposureVerticalPercent(areaPercent);
        }

        this.adapter.setExposurePercent(areaPercent);
    }

    /**
     * Builds the list of item detail ids considered exposed, with items before the subclass's
     * extra ids. When no position is laid out, or no item passes the checks, only the extra ids
     * are returned, and these may be null.
     */
    public ArrayList<String> getExposureDetailIds() {
        ArrayList<String> extraIds = this.getExtraDetailIds();
        int[] positions;
        if (this.exposureProvider == null) {
            this.exposureProvider = new BaseHorizonCard.DefaultExposureProvider(false);
        }

        positions = this.exposureProvider.getPositions();
        int start = positions[0];
        int end = positions[1];
        // findFirst/LastVisibleItemPosition return -1 when nothing is laid out, and getPositions
        // also returns -1 on failure.
        if (start >= 0 && end >= 0) {
            // Without the fully-visible rule, edge items under 50% visible are trimmed. For
            // example, visible range 3..7 with item 3 at 30% and item 7 at 40% becomes 4..6.
            if (!this.isFullyVisibleRequired()) {
                // A single visible item under 50% leaves nothing to report.
                if (start == end && ViewUtils3.getVisiblePercent(this.exposureProvider.getViewAt(start)) < 50) {
                    return extraIds;
                }

                if (ViewUtils3.getVisiblePercent(this.exposureProvider.getViewAt(start)) < 50) {
                    ++start;
                }

                if (ViewUtils3.getVisiblePercent(this.exposureProvider.getViewAt(end)) < 50) {
                    --end;
                    // canExpandRange is false for this horizontal layout, so if the item before a
                    // trimmed end is also under 50%, only the extra ids are returned.
                    if (!this.exposureProvider.canExpandRange()
                            && ViewUtils3.getVisiblePercent(this.exposureProvider.getViewAt(end)) < 50) {
                        return extraIds;
                    }
                }
            }

            ArrayList<String> detailIds = this.collectDetailIds(this.exposureProvider, start,
                    end);
            // collectDetailIds returns null when data or its list is null, and this check treats
            // that the same as an empty list.
            if (ListUtils3.isNullOrEmpty(detailIds)) {
                return extraIds;
            } else if (ListUtils3.isNullOrEmpty(extraIds)) {
                return detailIds;
            } else {
                detailIds.addAll(extraIds);
                return detailIds;
            }
        } else {
            return extraIds;
        }
    }

    /**
     * Walks positions from the given one to end, clamped to the last list index, over a copy of
     * the card list. Each position either contributes ids from its item card or the detail ids of
     * up to pageSize list entries starting at position times pageSize. Returns null when no list
     * exists.
     */
    public final ArrayList<String> collectDetailIds(HorizonExposureProvider provider,
                                               int position, int end) {
        if (this.data != null && this.data.getCardList() != null) {
            List cardList = new ArrayList<>();
            cardList.addAll(this.data.getCardList());
            int lastIndex = cardList.size() - 1;
            int pageSize = this.data.getPageSize();
            ArrayList<String> detailIds = new ArrayList<>();

            while(position <= end && position <= lastIndex) {
                // An item card that supplies its own names replaces the default ids for that
                // position.
                if (!this.collectItemDetailIds(detailIds, position)) {
                    BaseCardBean itemBean = (BaseCardBean)cardList.get(position);
                    // item view type 1 marks the loading placeholder
                    boolean isRealItem = itemBean != null && itemBean.getItemViewType() != 1;
                    // With no provider the item counts as visible; the provider check only matters
                    // when isFullyVisibleRequired is true.
                    boolean isExposed = provider != null ? provider.isItemFullyVisible(position) : true;
                    if (isRealItem && (!this.isFullyVisibleRequired() || isExposed)) {
                        // With page size 1 this is just the item itself; with page size 3,
                        // position 2 takes entries 6, 7 and 8. The loop stops early at the end of
                        // the list, and null entries add nothing.
                        int firstIndex = position * pageSize;
                        StringBuilder builder = new StringBuilder(256);

                        for(int offset = 0; offset < pageSize && firstIndex + offset != cardList.size(); ++offset) {
                            BaseCardBean pageBean = (BaseCardBean)cardList.get(firstIndex + offset);
                            if (pageBean != null) {
                                builder.delete(0, builder.length());
                                builder.append(pageBean.getDetailId_());
                                detailIds.add(builder.toString());
                            }
                        }
                    }
                }

                ++position;
            }

            return detailIds;
        } else {
            return null;
        }
    }

    /**
     * Hook for ids that are reported alongside the item ids; the base card has none.
     */
    public ArrayList<String> getExtraDetailIds() {
        return null;
    }

    public ExposureRecordSet getExposureSet() {
        return this.exposureSet;
    }

    public void setExposureSet(ExposureRecordSet exposureSet) {
        this.exposureSet = exposureSet;
    }

    public CardListModel<T> getCardDataList() {
        return this.data;
    }

    public void setCardDataList(CardListModel<T> data) {
        this.data = data;
    }

    public BounceHorizontalRecyclerView getRecyclerView() {
        return this.horizonRecyclerView;
    }

    public void setRecyclerView(BounceHorizontalRecyclerView recyclerView) {
        this.horizonRecyclerView = recyclerView;
    }

    /**
     * Default of one list entry per page, applied to the model's page size in initRecyclerView.
     */
    public int getItemsPerPage() {
        return 1;
    }

    /**
     * Tells each bound item card in the range whether it is visible. Positions without a view
     * holder are skipped. The range starts one earlier when RecyclerView still holds a view holder
     * for the position before start, so 4..6 becomes 3..6 if 3 is bound.
     */
    public final void notifyItemsVisibility(int start, int end, boolean visible) {
        int position = start;
        if (start != 0) {
            position = start;
            if (this.horizonRecyclerView.findViewHolderForLayoutPosition(start - 1) != null) {
                position = start - 1;
            }
        }

        while(position <= end) {
            RecyclerView.ViewHolder holder = this.horizonRecyclerView.findViewHolderForLayoutPosition(position);
            if (holder instanceof BaseHorizonCardAdapter.CardViewHolder) {
                ((BaseHorizonCardAdapter.CardViewHolder)holder).updateExposure(visible);
            }

            ++position;
        }

    }

    /**
     * Builds the loading placeholder from the item bean class registered for the chunk's card
     * name, which preSetData stored as the next URL. An unknown type or a failed construction is
     * logged and leaves placeholderBean unchanged.
     */
    public final void createPlaceholderItem() {
        try {
            Class beanClass = CardFactory.getHorizonItemCardBeanClass(this.data.getNextUrl());
            if (beanClass == null) {
                StringBuilder builder = new StringBuilder();
                builder.append("Don't support card type:");
                builder.append(this.data.getTotalSize());
                Logger6.error("BaseHorizonCard", builder.toString());
                return;
            }

            // The bean class needs a public no-argument constructor; any reflection failure falls
            // into the catch below.
            this.placeholderBean = (T)beanClass.getConstructor().newInstance();
            // item view type 1 marks the loading placeholder shown at the end of the list
            this.placeholderBean.setItemViewType(1);
        } catch (Exception e) {
            StringBuilder builder = new StringBuilder();
            builder.append("createNode error, card type:");
            builder.append(this.data.getTotalSize());
            builder.append(" , ");
            builder.append(e.toString());
            Logger6.error("BaseHorizonCard", builder.toString());
        }

    }

    /**
     * When true, edge trimming in getExposureDetailIds is skipped, collectDetailIds requires each
     * item to be at least 50% visible, and the provider treats the card and its views as visible.
     */
    public boolean isFullyVisibleRequired() {
        return false;
    }

    /**
     * Handed to the adapter when it is built; later overrides have no effect on an adapter already
     * created.
     */
    public boolean isSingleItemMode() {
        return false;
    }

    @Override
    public boolean isLoading() {
        // False until bindCard has created the recycler.
        return this.horizonRecyclerView != null ? this.horizonRecyclerView.isLoading() : false;
    }

    /**
     * Notifies the laid-out items of visibility, or, if nothing is laid out yet, retries through
     * the visibility timer. Before the first call has completed, no retry is started.
     */
    public final void updateVisibleExposure(boolean visible) {
        int firstPosition = this.layoutManager.findFirstVisibleItemPosition();
        int lastPosition = this.layoutManager.findLastVisibleItemPosition();
        // The range counts as laid out if either end is not -1.
        if (-1 != firstPosition || -1 != lastPosition) {
            this.notifyItemsVisibility(firstPosition, lastPosition, visible);
        } else if (!this.pendingFirstExposure) {
            this.startVisibilityTimer(visible);
        }

        this.pendingFirstExposure = false;
    }

    /**
     * Can be called repeatedly and from the visibility task itself; both references are nulled so
     * a later start creates fresh objects.
     */
    public final void cancelVisibilityTimer() {
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.timer = null;
        if (this.visibilityTask != null) {
            this.visibilityTask.cancel();
            this.visibilityTask = null;
        }

    }

    /**
     * Replaces any running timer, then runs the task at once and every 200 ms after, on the
     * Timer's own background thread, until the task cancels it.
     */
    public final void startVisibilityTimer(boolean visible) {
        this.cancelVisibilityTimer();
        this.timer = new Timer();
        this.visibilityTask = new BaseHorizonCard.VisibilityNotifyTask(this, visible);
        this.timer.schedule(this.visibilityTask, 0L, 200L);
    }

    /**
     * Re-enables horizontal exposure only when it is currently off and the card has a show time
     * above 0, then marks visible items visible. Detach sets the show time to 0, so this does
     * nothing while the card is detached.
     */
    public final void showExposure() {
        if (this.adapter != null && !this.adapter.isHorizonExposureEnabled()) {
            if (this.bean != null && this.bean.getCardShowTime() > 0L) {
                this.adapter.setHorizonExposureEnabled(true);
                this.adapter.setHorizonShowTime(this.bean.getCardShowTime());
                this.updateVisibleExposure(true);
            }

        }
    }

    /**
     * Marks a middle item, one lying fully within the horizontal range, as 100% horizontally
     * exposed and raises its area percent to the given value. The item card's first item bean is
     * updated as well, and area percents are only ever raised.
     */
    public final void updateHorizonItemExposure(int position, int areaPercent) {
        RecyclerView.ViewHolder holder = this.horizonRecyclerView.findViewHolderForLayoutPosition(position);
        if (holder instanceof BaseHorizonCardAdapter.CardViewHolder) {
            BaseHorizonCardAdapter.CardViewHolder cardHolder =
                    (BaseHorizonCardAdapter.CardViewHolder)holder;
            BaseHorizonItemCard itemCard = cardHolder.getCard();
            CardBean itemBean = itemCard.getBean();
            List itemBeans;
            // When the card bean is absent or already at least this exposed, only the first item
            // bean is touched: its areas are recomputed if item views exist, or else its area
            // percent is raised directly.
            if (itemBean != null && itemBean.getExposureAreaPercent() < areaPercent) {
                itemBean.setExposureAreaPercent(areaPercent);
                itemBean.setExposureHorizonPercent(100);
                itemCard.setExposureAreaPercent(areaPercent);
                if (!ListUtils3.isNullOrEmpty(itemCard.getItemBeans())) {
                    ((CardBean)itemCard.getItemBeans().get(0)).setExposureHorizonPercent(100);
                    itemCard.updateAllItemAreas();
                }
            } else {
                itemBeans = itemCard.getItemBeans();
                if (!ListUtils3.isNullOrEmpty(itemBeans)) {
                    ((CardBean)itemBeans.get(0)).setExposureHorizonPercent(100);
                    if (!ListUtils3.isNullOrEmpty(cardHolder.getCard().getItemViews())) {
                        itemCard.updateAllItemAreas();
                    } else if (((CardBean)itemBeans.get(0)).getExposureAreaPercent() < areaPercent) {
                        ((CardBean)itemBeans.get(0)).setExposureAreaPercent(areaPercent);
                    }
                }
            }
        }

    }

    /**
     * Looks up by adapter position, unlike the layout-position lookups elsewhere. Returns true for
     * a name-providing item card even when it has no names, so the caller adds no default ids for
     * it.
     */
    public final boolean collectItemDetailIds(ArrayList<String> detailIds, int position) {
        RecyclerView.ViewHolder holder = this.horizonRecyclerView.findViewHolderForAdapterPosition(position);
        if (holder instanceof BaseHorizonCardAdapter.CardViewHolder) {
            BaseHorizonCardAdapter.CardViewHolder cardHolder =
                    (BaseHorizonCardAdapter.CardViewHolder)holder;
            BaseHorizonItemCard itemCard = cardHolder.getCard();
            if (itemCard instanceof NameProvider) {
                ArrayList<String> names = ((NameProvider)itemCard).getNames();
                if (!ListUtils3.isNullOrEmpty(names)) {
                    detailIds.addAll(names);
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Updates an edge item that may be only partly visible horizontally. Area percent is the
     * card's vertical percent scaled by the item's horizontal percent; for example, 80% vertical
     * and 50% horizontal gives 40. Both values are clamped at 0 and only ever raised.
     */
    public final void updateItemExposureAt(int position) {
        RecyclerView.ViewHolder holder = this.horizonRecyclerView.findViewHolderForLayoutPosition(position);
        int horizonPercent = Math.max(ViewUtils3.getHorizontalVisiblePercent(this.layoutManager.findViewByPosition(position)), 0);
        // Integer arithmetic: a reset vertical percent of -1 with 50% horizontal gives -50 / 100 =
        // 0.
        int areaPercent = Math.max(this.bean.getExposureVerticalPercent() * horizonPercent / 100, 0);
        if (holder instanceof BaseHorizonCardAdapter.CardViewHolder) {
            BaseHorizonItemCard itemCard = ((BaseHorizonCardAdapter.CardViewHolder)holder).getCard();
            if (itemCard.getBean() != null) {
                if (itemCard.getBean().getExposureHorizonPercent() < horizonPercent) {
                    itemCard.getBean().setExposureHorizonPercent(horizonPercent);
                }

                if (itemCard.getBean().getExposureAreaPercent() < areaPercent) {
                    itemCard.getBean().setExposureAreaPercent(areaPercent);
                    itemCard.setExposureAreaPercent(areaPercent);
                }

                if (!ListUtils3.isNullOrEmpty(itemCard.getItemViews()) && !ListUtils3.isNullOrEmpty(itemCard.getItemBeans())) {
                    if (((CardBean)itemCard.getItemBeans().get(0)).getExposureHorizonPercent() < horizonPercent) {
                        ((CardBean)itemCard.getItemBeans().get(0)).setExposureHorizonPercent(horizonPercent);
                    }

                    itemCard.updateAllItemAreas();
                }
            } else if (!ListUtils3.isNullOrEmpty(itemCard.getItemBeans())) {
                if (((CardBean)itemCard.getItemBeans().get(0)).getExposureHorizonPercent() < horizonPercent) {
                    ((CardBean)itemCard.getItemBeans().get(0)).setExposureHorizonPercent(horizonPercent);
                }

                if (!ListUtils3.isNullOrEmpty(itemCard.getItemViews())) {
                    itemCard.updateAllItemAreas();
                } else if (((CardBean)itemCard.getItemBeans().get(0)).getExposureAreaPercent() < areaPercent) {
                    ((CardBean)itemCard.getItemBeans().get(0)).setExposureAreaPercent(areaPercent);
                }
            }
        }

    }

    /**
     * Copies chunk metadata into the model: the URI later used by loadMoreData, the chunk id used
     * as the exposure layout id, and the card name used to build the placeholder. Needs data to
     * exist already.
     */
    public void preSetData(CardChunk chunk, int totalSize) {
        if (chunk == null) {
            Logger6.error("BaseHorizonCard", "preSetData dataItem == null");
        } else {
            this.data.setCssRule(chunk.getCSSRule());
            this.data.setLayoutTitle(chunk.getUri());
            this.data.setTimestamp(chunk.id);
            this.data.setTotalSize(totalSize);
            this.data.setNextUrl(chunk.getCardName());
        }
    }

    /**
     * Must precede setData and attach, which use the layout manager and adapter created here.
     */
    @Override
    public BaseCard bindCard(View view) {
        this.setContainer(view);
        this.initRecyclerView(view);
        return this;
    }

    /**
     * Opens a new show window: clears recorded exposures, enables item exposure, stamps begin and
     * show times, marks visible items, and schedules the delayed exposure check.
     */
    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        this.data.clearExposures();
        this.adapter.setHorizonExposureEnabled(true);
        long now = System.currentTimeMillis();
        this.setExposureBeginTime(now);
        if (this.bean != null) {
            this.bean.setCardShowTime(now);
            this.adapter.setHorizonShowTime(this.bean.getCardShowTime());
            this.bean.setStep(AnalyticStepTracker.getStep());
        }

        this.updateVisibleExposure(true);
        // The check task is timed from the show time stamped above.
        this.startShowTimer();
    }

    /**
     * The returned future is kept so detach can cancel a check that has not yet run.
     */
    public void startShowTimer() {
        this.timerTask = new BaseHorizonCard.ExposureCheckTask();
        this.exposureFuture = this.timerTask.schedule();
    }

    /**
     * Runs once on the shared exposure executor rather than on a schedule.
     */
    public void scheduleExposureRefresh(boolean fullRefresh) {
        this.timerTask = new BaseHorizonCard.ExposureRefreshTask(fullRefresh);
        ExposureTask.getExecutor().execute(this.timerTask);
    }

    /**
     * Called as the parent list scrolls. Once the card is fully visible vertically, only
     * showExposure is retried. Otherwise work is throttled to one pass per 200 ms; for example,
     * with the last pass at 4900 ms an event at 5000 is skipped and one at 5150 runs.
     */
    @Override
    public void onPullUpListViewScrolled() {
        super.onPullUpListViewScrolled();
        if (this.bean != null && this.bean.getExposureVerticalPercent() == 100) {
            // When the card was already at 100% on its first scroll, lastPullUpTime stays 0 and
            // this branch never calls showExposure.
            if (!this.pendingFirstExposure && 0L != this.lastPullUpTime) {
                this.showExposure();
                this.lastPullUpTime = System.currentTimeMillis();
            }
        } else {
            long now = System.currentTimeMillis();
            long lastTime = this.lastPullUpTime;
            if (now - lastTime > 200L) {
                if (!this.pendingFirstExposure && 0L != lastTime) {
                    this.showExposure();
                }

                this.scheduleExposureRefresh(true);
                this.lastPullUpTime = now;
            }
        }

    }

    /**
     * Updates exposure for the whole visible range. The two edge items are measured for partial
     * horizontal visibility, and the items between them count as fully exposed horizontally. For
     * example, visible 2..5 with item 1 still bound gives edges 1 and 5 and middle items 2, 3 and
     * 4.
     */
    public final void updateVisibleItemsExposure() {
        int firstPosition = this.layoutManager.findFirstVisibleItemPosition();
        int lastPosition = this.layoutManager.findLastVisibleItemPosition();
        int startPosition = firstPosition;
        if (firstPosition != 0) {
            startPosition = firstPosition;
            if (this.horizonRecyclerView.findViewHolderForLayoutPosition(firstPosition - 1) != null) {
                startPosition = firstPosition - 1;
            }
        }

        StringBuilder builder = new StringBuilder();
        builder.append("startPos = ");
        builder.append(startPosition);
        builder.append(", endPos  = ");
        builder.append(lastPosition);
        this.updateItemExposureAt(startPosition);
        this.updateItemExposureAt(lastPosition);

        // The middle items take the card's vertical percent, or the card's own area percent when
        // there is no bean.
        for(int position = startPosition + 1; position < lastPosition; ++position) {
            if (this.bean != null) {
                this.updateHorizonItemExposure(position, this.bean.getExposureVerticalPercent());
            } else {
                this.updateHorizonItemExposure(position, this.getExposureAreaPercent());
            }
        }

    }

    /**
     * Closes the show window: marks items invisible, stamps the end time, hands the collected
     * exposure list to the card and reports it, then resets every percent and time so the next
     * attach starts from scratch.
     */
    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        this.adapter.setHorizonExposureEnabled(false);
        this.updateVisibleExposure(false);
        long now = System.currentTimeMillis();
        long shownDuration = now - this.getExposureBeginTime();
        this.setExposureEndTime(now);
        // A card shown for under 995 ms loses its pending check; cancel(false) does not interrupt
        // a check that is already running.
        if (shownDuration < 995L && this.exposureFuture != null) {
            this.exposureFuture.cancel(false);
        }

        this.exposureFuture = null;
        if (this.data != null) {
            ArrayList<ExposureDetailInfo> exposureList = this.data.getExposureList();
            this.setExposureDetailInfos(exposureList);
            if (exposureList != null && exposureList.size() > 0) {
                StringBuilder builder = new StringBuilder();
                builder.append("ExposureDetailInfos size = ");
                builder.append(exposureList.size());

                ExposureDetailInfo info;
                for(Iterator<ExposureDetailInfo> iterator = exposureList.iterator(); iterator.hasNext(); builder.append(info)) {
                    info = iterator.next();
                    builder = new StringBuilder();
                    builder.append("ExposureDetailInfos : ");
                }
            }

            this.reportExposure();
        }

        // -1 resets the running maximum kept by updateExposureArea.
        this.setExposureAreaPercent(-1);
        this.adapter.setExposurePercent(-1);
        this.setExposureBeginTime(0L);
        if (this.bean != null) {
            this.bean.setCardShowTime(0L);
            this.bean.setExposureAreaPercent(-1);
            this.bean.setExposureVerticalPercent(-1);
            this.adapter.setHorizonShowTime(this.bean.getCardShowTime());
        }

        // Stops any visibility retry that is still pending, because the card is no longer shown.
        this.cancelVisibilityTimer();
    }

    /**
     * Loads a new card bean into the list and restores its saved scroll position. The child beans
     * replace the model's list, each child is tagged with the card's layout id, and a fresh
     * placeholder is prepared for paging.
     */
    @Override
    public void setData(CardBean cardBean) {
        super.setData(cardBean);
        if (cardBean instanceof BaseHorizontalCardBean) {
            this.horizontalBean = (BaseHorizontalCardBean)cardBean;
            this.layoutManager.scrollToPositionWithOffset(this.horizontalBean.getPosition(), this.horizontalBean.getOffset());
            this.data.setHasMore(this.horizontalBean.isHasMore());
            this.data.setNextPage(this.horizontalBean.getNextPageNum());
            this.data.setCursor(this.horizontalBean.getTrace_());
            // Paging stops if there are no children, fewer children than the keep count, or
            // hasNextPage is 0. For example, a keep count of 10 with 7 children means no further
            // page.
            if (ListUtils3.isNullOrEmpty(this.horizontalBean.getChildBeans()) || this.horizontalBean.getChildBeans().size() < this.horizontalBean.getKeepCount() || this.horizontalBean.getHasNextPage() == 0) {
                this.data.setHasMore(false);
            }

            // Cleared before refilling, so beans left over from a recycled view do not remain.
            this.data.getCardList().clear();
            if (!ListUtils3.isNullOrEmpty(this.horizontalBean.getChildBeans())) {
                Iterator iterator = this.horizontalBean.getChildBeans().iterator();

                while(iterator.hasNext()) {
                    NormalCardBean childBean = (NormalCardBean)iterator.next();
                    childBean.setLayoutID(this.horizontalBean.getLayoutID());
                }

                this.data.getCardList().addAll(this.horizontalBean.getChildBeans());
            }

            this.createPlaceholderItem();
            this.adapter.notifyDataSetChanged();
        }

    }

    /**
     * Delayed exposure check started on attach; it updates areas only while the card is not yet
     * fully visible vertically.
     */
    public class ExposureCheckTask extends BaseTask2 {
        @Override
        public void run() {
            if (this.isReady() && BaseHorizonCard.this.bean.getExposureVerticalPercent() != 100) {
                BaseHorizonCard.this.updateExposureArea();
                BaseHorizonCard.this.updateVisibleItemsExposure();
            }
        }

        /**
         * The delay is measured from the card's show time, or from the exposure begin time when
         * there is no bean.
         */
        @Override
        public long getBaseTime() {
            return BaseHorizonCard.this.bean != null ? BaseHorizonCard.this.bean.getCardShowTime() :
                BaseHorizonCard.this.getExposureBeginTime();
        }
    }

    /**
     * One-shot refresh used by scroll stops and parent-list scrolling.
     */
    public class ExposureRefreshTask extends BaseTask2 {
        public boolean fullRefresh;

        public ExposureRefreshTask(boolean fullRefresh) {
            this.fullRefresh = fullRefresh;
        }

        @Override
        public void run() {
            // A scroll-stop refresh always re-measures the card area. A parent-scroll refresh
            // skips that once the card is at 100% vertically, but item percents are updated in
            // both cases.
            if (!this.fullRefresh) {
                BaseHorizonCard.this.updateExposureArea();
            } else if (BaseHorizonCard.this.bean.getExposureVerticalPercent() != 100) {
                BaseHorizonCard.this.updateExposureArea();
            }

            BaseHorizonCard.this.updateVisibleItemsExposure();
        }

        /**
         * Returns 0 because this task is executed directly, not scheduled.
         */
        @Override
        public long getBaseTime() {
            return 0L;
        }
    }

    /**
     * Consulted when the list is pulled past its end.
     */
    public class LoadMoreListener implements BounceHorizontalRecyclerView.LoadListener {
        @Override
        public boolean shouldLoadMore() {
            if (BaseHorizonCard.this.data != null && BaseHorizonCard.this.data.getCardList() != null &&
                BaseHorizonCard.this.data.hasMore()) {
                // With 10 items the placeholder lands at index 10, and that index is reported as
                // inserted before the request is sent.
                BaseHorizonCard.this.data.getCardList().add(BaseHorizonCard.this.placeholderBean);
                BaseHorizonCard.this.adapter.
                    notifyItemInserted(BaseHorizonCard.this.data.getCardList().size() - 1);
                BaseHorizonCard.this.loadMoreData();
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Handles the page response. It removes the placeholder, merges a successful page into the
     * model and mirrors it into the card bean, then refreshes the list and clears the loading flag
     * whatever the outcome.
     */
    public class RequestCallback implements IServerCallBack {
        @Override
        public void notifyResult(RequestBean requestBean, ResponseBean responseBean) {
            // This drops the last list entry when it is the loading placeholder that loadMore
            // appended before the request. The new size is the old last index, so with 10 items
            // plus the placeholder, index 10 is removed and reported.
            List<?> entries = BaseHorizonCard.this.data.getCardList();
            if (!entries.isEmpty() && entries.get(entries.size() - 1) == BaseHorizonCard.this.placeholderBean) {
                entries.remove(entries.size() - 1);
                BaseHorizonCard.this.adapter.notifyItemRemoved(entries.size());
            }
            // Both the transport code and the returned code must be 0; any other result leaves the
            // list as it was, without the placeholder.
            if (responseBean instanceof DetailResponse && responseBean.getResponseCode() == 0) {
                DetailResponse response = (DetailResponse)responseBean;
                if (response.getRtnCode_() == 0) {
                    BaseHorizonCard.this.data.handleResponse(response);
                    // The bean's child list becomes a copy of the merged model list, so a later
                    // setData restores every page loaded so far.
                    BaseHorizonCard.this.horizontalBean.getChildBeans().clear();
                    BaseHorizonCard.this.horizontalBean.getChildBeans().addAll(BaseHorizonCard.this.data.getCardList());
                    BaseHorizonCard.this.horizontalBean.setHasMore(BaseHorizonCard.this.data.hasMore());
                    BaseHorizonCard.this.horizontalBean.setNextPageNum(BaseHorizonCard.this.data.getNextPage());
                    List cardList = BaseHorizonCard.this.data.getCardList();
                    if (!ListUtils3.isNullOrEmpty(cardList)) {
                        Iterator iterator = cardList.iterator();

                        while(iterator.hasNext()) {
                            NormalCardBean itemBean = (NormalCardBean)iterator.next();
                            itemBean.setLayoutID(BaseHorizonCard.this.horizontalBean.getLayoutID());
                        }
                    }
                }
            }

            // The loading flag is cleared so another pull can trigger the next page.
            BaseHorizonCard.this.adapter.notifyDataSetChanged();
            BaseHorizonCard.this.getRecyclerView().setLoading(false);
        }

        @Override
        public int onProgressUpdate(int progress, RequestBean requestBean, ResponseBean responseBean) {
            return ServerRequestHelper.performRequest(this, progress, requestBean, responseBean);
        }

        @Override
        public void prePostResult(RequestBean requestBean, ResponseBean responseBean) {
        }
    }

    /**
     * Timer task that keeps retrying item visibility until positions are laid out. It holds the
     * card weakly, so a pending timer does not keep a discarded card alive.
     */
    public static class VisibilityNotifyTask extends TimerTask {
        public static final int INTERVAL_MS = 200;
        public static final int MAX_RETRY = 3;
        public WeakReference<BaseHorizonCard> cardRef;
        public boolean visible;
        public int retryCount;

        public VisibilityNotifyTask(BaseHorizonCard card, boolean visible) {
            this.cardRef = new WeakReference<>(card);
            this.visible = visible;
            this.retryCount = 0;
        }

        @Override
        public void run() {
            BaseHorizonCard card;
            // If the card has been collected, the task cancels itself, since there is no card
            // whose timer it could stop.
            if (this.cardRef == null) {
                card = null;
            } else {
                card = this.cardRef.get();
            }

            if (card != null) {
                // Without a show time the task does nothing and falls through to stop the timer.
                if (card.bean != null && card.bean.getCardShowTime() > 0L) {
                    try {
                        int firstPosition = card.layoutManager.findFirstVisibleItemPosition();
                        int lastPosition = card.layoutManager.findLastVisibleItemPosition();
                        StringBuilder builder = new StringBuilder();
                        builder.append("NotifyItemCardVisibilityTask startPos: ");
                        builder.append(firstPosition);
                        builder.append(" lastPos: ");
                        builder.append(lastPosition);
                        builder.append(" retryTimes: ");
                        builder.append(this.retryCount);
                        builder.append(" visibility: ");
                        builder.append(this.visible);
                        // Success is one-shot: the items are notified and the timer is stopped
                        // below.
                        if (-1 != firstPosition || -1 != lastPosition) {
                            card.notifyItemsVisibility(firstPosition, lastPosition, this.visible);
                        } else {
                            ++this.retryCount;
                            // Runs at 0, 200 and 400 ms; the third empty run, with retryCount 3,
                            // gives up and turns off item exposure until showExposure re-enables
                            // it.
                            if (3 > this.retryCount) {
                                return;
                            }

                            card.adapter.setHorizonExposureEnabled(false);
                        }
                    } catch (Exception e) {
                    }
                }

                // Reached on success, give-up, a missing show time or a swallowed exception, and
                // it stops the card's timer.
                card.cancelVisibilityTimer();
            } else {
                this.cancel();
            }
        }
    }

    /**
     * Exposure task that answers view, position and visibility queries from this card's layout
     * manager and builds the exposure detail for the card.
     */
    public class HorizonExposureProvider extends ExposureTask {
        public boolean includeExtra;

        public HorizonExposureProvider(boolean includeExtra) {
            this.includeExtra = includeExtra;
        }

        /**
         * Returns null when there is no layout manager or the lookup throws, and callers treat
         * that as not visible.
         */
        @Override
        public View getViewAt(int position) {
            if (BaseHorizonCard.this.layoutManager == null) {
                return null;
            } else {
                try {
                    return BaseHorizonCard.this.layoutManager.findViewByPosition(position);
                } catch (Exception e) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("getViewByPosition error:");
                    builder.append(e.toString());
                    Logger6.warn("BaseHorizonCard", builder.toString());
                    return null;
                }
            }
        }

        @Override
        public int[] getPositions() {
            // Returns -1 for both ends when no layout manager exists or the lookup fails, and
            // getExposureDetailIds treats that as nothing visible.
            int[] positions = new int[]{-1, -1};
            if (BaseHorizonCard.this.layoutManager == null) {
                return positions;
            } else {
                try {
                    positions[0] = BaseHorizonCard.this.layoutManager.findFirstVisibleItemPosition();
                    positions[1] = BaseHorizonCard.this.layoutManager.findLastVisibleItemPosition();
                    return positions;
                } catch (Exception e) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("findFirstVisibleItemPosition error:");
                    builder.append(e.toString());
                    Logger6.warn("BaseHorizonCard", builder.toString());
                    return positions;
                }
            }
        }

        @Override
        public boolean isViewVisible(int position) {
            return BaseHorizonCard.this.isFullyVisibleRequired() ? true : super.isViewVisible(position);
        }

        /**
         * An item counts as visible here when at least half of it is visible; a missing view
         * counts as not visible.
         */
        public final boolean isItemFullyVisible(int position) {
            View view = this.getViewAt(position);
            return view == null ? false : ViewUtils3.getVisiblePercent(view) >= 50;
        }

        /**
         * Returns an empty list when the card is under 50% visible and there are no extra ids.
         * Otherwise it returns one detail holding the item ids and then the extras, and that list
         * may be empty when no item qualifies.
         */
        @Override
        public List<ExposureDetail> getExposureDetails(int start, int end) {
            boolean cardVisible;
            if (!BaseHorizonCard.this.isFullyVisibleRequired() && ViewUtils3.getVisiblePercent(BaseHorizonCard.this.horizonRecyclerView) < 50) {
                cardVisible = false;
            } else {
                cardVisible = true;
            }

            ArrayList<ExposureDetail> details = new ArrayList<>();
            ArrayList<String> detailIds = new ArrayList<>();
            ArrayList<String> extraIds;
            if (this.includeExtra) {
                extraIds = BaseHorizonCard.this.getExtraDetailIds();
            } else {
                extraIds = null;
            }

            if (!cardVisible && ListUtils3.isNullOrEmpty(extraIds)) {
                return details;
            } else {
                if (cardVisible) {
                    ArrayList<String> itemIds = BaseHorizonCard.this.collectDetailIds(this, start, end);
                    if (!ListUtils3.isNullOrEmpty(itemIds)) {
                        detailIds.addAll(itemIds);
                    }
                }

                if (!ListUtils3.isNullOrEmpty(extraIds)) {
                    detailIds.addAll(extraIds);
                }

                ExposureDetail detail = new ExposureDetail();
                detail.setDetailIdList_(detailIds);
                String layoutId;
                // The layout id is the chunk id stored by preSetData.
                if (BaseHorizonCard.this.data != null) {
                    layoutId = String.valueOf(BaseHorizonCard.this.data.getTimestamp());
                } else {
                    layoutId = null;
                }

                detail.setLayoutId_(layoutId);
                detail.setTs_(System.currentTimeMillis());
                details.add(detail);
                return details;
            }
        }

        /**
         * Matches the service type set on page requests in loadMoreData.
         */
        @Override
        public int getExposureType() {
            return 28;
        }

        /**
         * Uses the card's exposure end time, which is stamped on detach.
         */
        @Override
        public long getStartTime() {
            return BaseHorizonCard.this.getExposureEndTime();
        }

        /**
         * Orientation 1 is the VERTICAL constant, so this returns false once the horizontal layout
         * manager exists.
         */
        @Override
        public boolean canExpandRange() {
            return BaseHorizonCard.this.layoutManager == null ? true : BaseHorizonCard.this.layoutManager.getOrientation() == 1;
        }
    }

    /**
     * Its run does nothing, so getExposureDetailIds uses it only for its position and view
     * queries.
     */
    public class DefaultExposureProvider extends HorizonExposureProvider {
        @Override
        public void run() {
        }

        public DefaultExposureProvider(boolean includeExtra) {
            super(includeExtra);
        }
    }
}
