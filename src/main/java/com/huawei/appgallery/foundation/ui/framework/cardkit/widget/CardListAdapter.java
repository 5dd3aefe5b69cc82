/*
 * RecyclerView adapter that renders a CardDataProvider as rows of cards, one AbsNode per row. The
 * view type of each row is the provider's card type. onCreateViewHolder asks CardFactory for a
 * node of that type, inflates it and wires its listeners. onBindViewHolder then takes the row's
 * CardChunk, applies its CSS and passes it to node.setData. The constructor registers the adapter
 * with the provider as its data, clear and current-page listener. Provider updates reach
 * onDataUpdated, which refreshes the whole list and defers that refresh while layout is being
 * computed. notifyUpdateCurrentPage instead rebinds only the visible rows in place. Card event,
 * refresh and preload listeners are copied into nodes only when views are created, so they must be
 * set before rows are built.
 */
package com.huawei.appgallery.foundation.ui.framework.cardkit.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.foundation.CardFrameLog;
import com.huawei.appgallery.foundation.ui.css.CSSRule;
import com.huawei.appgallery.foundation.ui.css.CSSView;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardFactory;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appgallery.foundation.ui.framework.cardkit.lifecycle.BaseRecycleViewAdapter;
import com.huawei.appgallery.foundation.ui.framework.cardkit.lifecycle.IFragmentVisible;
import com.huawei.appgallery.foundation.ui.framework.cardkit.listener.IRefreshListener;
import com.huawei.appgallery.foundation.ui.framework.cardkit.listener.IViewPreloadManager;
import com.huawei.appgallery.foundation.ui.framework.cardkit.listener.IWindowAttachListener;
import com.huawei.appgallery.foundation.ui.framework.cardkit.node.AbsNode;
import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.bean.ILazyLoadedPage;
import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.bean.OnDataRange;

import java.lang.ref.WeakReference;

/**
 * 卡片列表适配器；
 * 扩展使用了 cardChunk;
 *
 */
public class CardListAdapter extends BaseRecycleViewAdapter
        implements CardDataProvider.OnDataListener, OnDataRange, CardDataProvider.OnUpdateCurrentPageListener {
    private static final String TAG = "CardListAdapter";

    /**
     * 上下文。
     */
    protected Context context;

    /**
     * view充气工具。
     */
    private LayoutInflater inflater;

    /**
     * 数据提供类。
     */
    protected CardDataProvider provider;

    /**
     * An outside observer that is told first whenever the provider reports new data.
     */
    protected CardDataProvider.OnDataListener onDataListener;

    /**
     * 卡片点击点击监听器
     */
    protected OnItemClickListener onItemClickListener;

    /**
     * 卡片点击长按监听器
     */
    protected OnItemLongClickListener onItemLongClickListener;

    /**
     * Handed to each node's cards at view creation only; changing it later does not reach rows
     * that already exist.
     */
    private CardEventListener cardEventListener;

    private IViewPreloadManager viewPreloadManager;

    private IRefreshListener refreshListener;

    /**
     * Weak, so the adapter does not keep the page alive; once the page is gone, node selection
     * state is no longer updated.
     */
    private WeakReference<ILazyLoadedPage> lazyLoadedViewRef;

    /**
     * Last visibility read from the lazy-loaded page; it is kept as is when the page is
     * unavailable.
     */
    protected boolean currentVisibility = false;

    /**
     * Set on attach and cleared on detach. While it is null, onDataUpdated skips the notify and
     * notifyUpdateCurrentPage does nothing.
     */
    protected RecyclerView recyclerView;

    /**
     * The provider is dereferenced right away, so it must not be null. Registering this adapter as
     * three provider listeners is what connects data changes to the list.
     */
    public CardListAdapter(Context context, CardDataProvider provider) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.provider = provider;
        this.provider.setDataListener(this);
        this.provider.setDataClearListener(this);
        this.provider.setUpdateCurrentPageListener(this);
    }

    /**
     * Returns true only when the page is still reachable. Callers overwrite a node's
     * fragmentSelected only then, so otherwise the node keeps its previous value.
     */
    private boolean updateCurrentVisibility() {
        if (lazyLoadedViewRef != null) {
            ILazyLoadedPage loadedPage = lazyLoadedViewRef.get();
            if (loadedPage != null) {
                currentVisibility = loadedPage.getVisibility() == View.VISIBLE;
                return true;
            }
        }
        return false;
    }

    /**
     * Unknown card types fall back to an empty placeholder View. This path does not set layout
     * params, a background or preload managers, unlike onCreateViewHolder.
     */
    public View createItemView(int position, View convertView, ViewGroup parent) {
        AbsNode node = CardFactory.createNode(context, provider.getCardType(position));
        if (node == null) {
            CardFrameLog.LOG.w(TAG, "createItemView, node == null");
            return new View(context);
        }
        return createView(node, parent);
    }

    public View createView(AbsNode node, ViewGroup parent) {
        // Inflated without a parent; the real parent is passed to createChildNode instead.
        ViewGroup view = node.createContainer(inflater, null);
        IFragmentVisible fragmentVisible = mFragmentVisible;
        if (fragmentVisible != null) {
            node.setLifecycleOwner(fragmentVisible.getFragmentLifecycleOwner());
        }
        // Listeners, the view tag and onCreate are applied only when the child nodes were built;
        // otherwise the bare container is returned.
        if (node.createChildNode(view, parent)) {
            node.setOnClickListener(cardEventListener);
            node.setRefreshListener(refreshListener);
            view.setTag(node);
            node.onCreate();
        }
        return view;
    }

    /**
     * Does nothing when either the view or the rule is null.
     */
    public void cssRender(View view, CSSRule rule) {
        if (view != null && rule != null) {
            CSSView cssView = CSSView.wrap(view, rule);
            cssView.render();
        }
    }

    /**
     * Creates a new node on every call; nothing is cached per type.
     */
    public AbsNode getAbsNode(int type) {
        return CardFactory.createNode(context, type);
    }

    public CardEventListener getCardEventListener() {
        return cardEventListener;
    }

    public Object getItem(int position) {
        return null;
    }

    @Override
    public int getItemCount() {
        // Counts rows (lines) as computed by the provider, not individual cards.
        return provider.calculateLine();
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so an item's id changes whenever rows shift.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return provider.getCardType(position);
    }

    public IRefreshListener getRefreshListener() {
        return refreshListener;
    }

    @Override
    public boolean hasMore() {
        return provider != null && provider.isHasMore();
    }

    @Override
    public boolean isFirstPage() {
        // True when the next page number to request is 2.
        return provider.nextPageNum == 2;
    }

    @Override
    public void notifyUpdateCurrentPage() {
        // Rebinds the visible rows in place without a full notify. For example, with rows 3
        // through 6 visible, four holders get fresh chunk data. Any exception, including a layout
        // manager that is not a LinearLayoutManager, falls back to a full onDataUpdated.
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            try {
                LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                int startPos = layoutManager.findFirstVisibleItemPosition();
                int endPos = layoutManager.findLastVisibleItemPosition();
                for (int i = startPos; i <= endPos; i++) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                    if (viewHolder instanceof CardViewHolder) {
                        CardViewHolder cardViewHolder = (CardViewHolder)viewHolder;
                        // Uses the position stored on the node at its last bind to find the chunk,
                        // not the loop index.
                        CardChunk cardChunk = provider.getCardChunk(cardViewHolder.node.getPositionInAdapter());
                        if (updateCurrentVisibility()) {
                            cardViewHolder.node.fragmentSelected = currentVisibility;
                        }
                        cardViewHolder.node.setData(cardChunk, cardViewHolder.parent);
                    }
                }
            } catch (Exception e) {
                onDataUpdated();
                CardFrameLog.LOG.e(TAG, "notifyUpdateCurrentPage error: " + e.toString());
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        // The base class runs its bind logic before the card-specific binding below.
        super.onBindViewHolder(viewHolder, position);
        if (viewHolder instanceof CardViewHolder) {
            final CardViewHolder cardViewHolder = (CardViewHolder)viewHolder;
            // The click listener is attached only if one is set at bind time. The position is read
            // at click time so that it reflects where the holder is now.
            if (onItemClickListener != null) {
                cardViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int positionInAdapter = cardViewHolder.getLayoutPosition();
                        onItemClickListener.onItemClick(cardViewHolder.itemView, positionInAdapter);
                    }
                });
            }

            // Always installed, and it returns true so the long press is consumed even when no
            // listener is set.
            cardViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (onItemLongClickListener != null) {
                        int positionInAdapter = cardViewHolder.getLayoutPosition();
                        onItemLongClickListener.onItemLongClick(cardViewHolder.itemView, positionInAdapter);
                    }
                    return true;
                }
            });

            // 此处每行只取一个chunk
            CardChunk cardChunk = provider.getCardChunk(position);
            // With no chunk, CSS is not applied and the node keeps its earlier data.
            if (cardChunk != null) {
                cardChunk.setNextPageNum(provider.nextPageNum);
                // Only row 0 is marked as the first card. Both branches set the flag, so a chunk
                // that was marked true earlier is cleared.
                if (position == 0) {
                    cardChunk.setFirstCard(true);
                } else {
                    cardChunk.setFirstCard(false);
                }
                cssRender(cardViewHolder.itemView, cardChunk.getCSSRule());
            }
            AbsNode node = cardViewHolder.node;
            if (updateCurrentVisibility()) {
                node.fragmentSelected = currentVisibility;
            }
            if (node != null) {
                // Stored before setData so that notifyUpdateCurrentPage can later find this row's
                // chunk again.
                node.setPositionInAdapter(position);
                if (cardChunk != null) {
                    node.setData(cardChunk, cardViewHolder.parent);
                }
                node.setPosition(position);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An unknown type yields a plain holder that is not a CardViewHolder, so onBindViewHolder
        // skips it.
        AbsNode node = getAbsNode(viewType);
        if (node == null) {
            CardFrameLog.LOG.w(TAG, "onCreateViewHolder, node == null");
            return new RecyclerView.ViewHolder(new View(context)) {
            };
        }
        // Given to the node before the container exists; the cards receive the same manager only
        // after createChildNode succeeds.
        node.setViewPreloadManager(viewPreloadManager);
        ViewGroup view = node.createContainer(inflater, null);
        // Rows fill the list's width and size their height to their content.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        IFragmentVisible fragmentVisible = mFragmentVisible;
        if (fragmentVisible != null) {
            node.setLifecycleOwner(fragmentVisible.getFragmentLifecycleOwner());
        }
        node.setBackground(view);
        if (node.createChildNode(view, parent)) {
            node.setOnClickListener(cardEventListener);
            node.setRefreshListener(refreshListener);
            node.setCardsViewPreloadManager(viewPreloadManager);
            view.setTag(node);
            node.onCreate();
        }
        // A CardViewHolder is returned even when createChildNode failed, so binding still reaches
        // the node.
        return new CardViewHolder(view, node, parent);
    }

    @Override
    public void onDataUpdated() {
        // The outer listener is called first, then the base class is marked as changed, then the
        // list is refreshed.
        if (onDataListener != null) {
            onDataListener.onDataUpdated();
        }
        setDataChanged(true);
        if (recyclerView != null) {
            // Calling notifyDataSetChanged while the RecyclerView is computing layout throws
            // IllegalStateException, so the call is posted to the main looper. If it still throws
            // at that point, the error is logged and dropped.
            if (!recyclerView.isComputingLayout()) {
                notifyDataSetChanged();
            } else {
                // 正在计算布局时，推迟到主线程再刷新
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            notifyDataSetChanged();
                        } catch (IllegalStateException e) {
                            CardFrameLog.LOG.e(TAG, "notifyDataSetChanged IllegalStateException!");
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Cleared before calling super, so later refresh calls see no RecyclerView and do nothing.
        this.recyclerView = null;
        super.onDetachedFromRecyclerView(recyclerView);
    }

    public void setCardEventListener(CardEventListener cardEventListener) {
        this.cardEventListener = cardEventListener;
    }

    /**
     * Only a weak reference is kept; updateCurrentVisibility reads the page through it.
     */
    public void setLazyLoadedPage(ILazyLoadedPage loadedPage) {
        lazyLoadedViewRef = new WeakReference<>(loadedPage);
    }

    public void setOnDataUpdateListener(CardDataProvider.OnDataListener listener) {
        this.onDataListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setRefreshListener(IRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setViewPreloadManager(IViewPreloadManager manager) {
        this.viewPreloadManager = manager;
    }

    /**
     * card view holder
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder implements IWindowAttachListener {
        AbsNode node;

        View itemView;

        /**
         * The RecyclerView that created this holder; setData receives it as the cards' parent.
         */
        ViewGroup parent;

        public CardViewHolder(@NonNull View itemView, AbsNode absNode, ViewGroup parent) {
            super(itemView);
            this.node = absNode;
            this.itemView = itemView;
            this.parent = parent;
        }

        /**
         * Forwards to the node, which passes the event on to each of its cards.
         */
        @Override
        public void onViewAttachedToWindow() {
            if (node != null) {
                node.onViewAttachedToWindow();
            }
        }

        @Override
        public void onViewDetachedFromWindow() {
            if (node != null) {
                node.onViewDetachedFromWindow();
            }
        }
    }

    /**
     * Card item click event interface.
     */
    public interface OnItemClickListener {
        /**
         * the event method.
         */
        void onItemClick(View v, int pos);
    }

    /**
     * Card item long click event listener.
     */
    public interface OnItemLongClickListener {
        /**
         * the event method.
         */
        void onItemLongClick(View v, int pos);
    }
}
