/*
 * Base row node for a card list: one node owns the cards that make up one adapter row, filled left
 * to right up to cardNumberPreLine columns. The adapter calls createContainer first and then
 * createChildNode, which is expected to build the cards and register them with addCard. After
 * that, setData spreads a CardChunk's beans over those cards by column index. The listener,
 * position and attach/detach methods fan one call out to every registered card. A lifecycle
 * observer that holds only a weak reference calls onDestroy when the owning lifecycle is
 * destroyed.
 */
package com.huawei.appgallery.foundation.ui.framework.cardkit.node;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.huawei.appgallery.aguikit.device.HwDisplaySafeInsetsUtils;
import com.huawei.appgallery.foundation.CardFrameLog;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.listener.IRefreshListener;
import com.huawei.appgallery.foundation.ui.framework.cardkit.listener.IViewPreloadManager;
import androidx.lifecycle.LifecycleOwner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 元节点抽象基类，一个元节点对应一行数据或者多列数据
 * 具体的卡片继承此类即可。
 *
 */
public abstract class AbsNode {
    private static final String TAG = "AbsNode";

    /**
     * Stays -1 until a subclass or a caller sets it; getCardType returns it unchanged.
     */
    public int cardType = -1;
    /**
     * Copied into every CardBean as its page-selected state on each setData; the adapter
     * overwrites it from the lazy-loaded page's visibility.
     */
    public boolean fragmentSelected = true;

    /**
     * Number of columns setData tries to fill; it can exceed the number of cards, because missing
     * indexes are skipped.
     */
    protected int cardNumberPreLine = 1;

    /**
     * Overwritten from the chunk id on every setData call, then passed to each bean as a string.
     */
    public long layoutId;

    /** 利用弱引用来持有节点，生命周期销毁时回调节点的onDestroy */
    public static class LifecycleObserverImpl implements LifecycleEventObserver {
        /**
         * Weak so that registering on a long-lived lifecycle does not keep the node alive; if the
         * node has already been collected, ON_DESTROY does nothing.
         */
        private WeakReference<AbsNode> nodeRef;

        public LifecycleObserverImpl(AbsNode node) {
            nodeRef = new WeakReference<>(node);
        }

        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            // Only the destroy event is acted on; every other lifecycle event is ignored.
            if (event == Lifecycle.Event.ON_DESTROY) {
                if (nodeRef == null) {
                    return;
                }
                AbsNode node = nodeRef.get();
                if (node == null) {
                    return;
                }
                node.onDestroy();
            }
        }
    }

    /**
     * 用于存储列表数据的卡片；
     */
    private ArrayList<AbsCard> mCards = new ArrayList<>();

    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Returns true when the child views were built; the adapter wires listeners, sets the tag and
     * calls onCreate only on true.
     */
    public abstract boolean createChildNode(ViewGroup itemLayout, ViewGroup parent);

    public abstract ViewGroup createContainer(LayoutInflater inflater, ViewGroup parent);

    /**
     * Null is dropped, so the order of non-null adds defines the column index that setData pairs
     * with chunk data index.
     */
    public void addCard(AbsCard c) {
        if (null != c) {
            mCards.add(c);
        }
    }

    /**
     * Returns null for any index outside the list instead of throwing, which lets callers loop
     * past the card count.
     */
    public AbsCard getCard(int i) {
        if (null != mCards && i >= 0 && i < mCards.size()) {
            return mCards.get(i);
        }
        return null;
    }

    public int getCardNumberPreLine() {
        return cardNumberPreLine;
    }

    public int getCardSize() {
        return mCards.size();
    }

    public int getCardType() {
        return cardType;
    }

    /**
     * Reads the display's start and end safe insets at call time, so each call can reflect the
     * current orientation.
     */
    public OffsetDimensions getOffsetDimensions() {
        int startDimension = HwDisplaySafeInsetsUtils.getInstance().getDisplaySafeInsetsStart();
        int endDimension = HwDisplaySafeInsetsUtils.getInstance().getDisplaySafeInsetsEnd();
        return new OffsetDimensions.Builder().startDimension(startDimension).endDimension(endDimension).build();
    }

    /**
     * Starts at 0 and is updated by the adapter on each bind; notifyUpdateCurrentPage uses it to
     * look up the row's chunk.
     */
    private int positionInAdapter = 0;

    public int getPositionInAdapter() {
        return positionInAdapter;
    }

    /**
     * Base nodes return false; subclasses can override it.
     */
    public boolean isCombineKey() {
        return false;
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }

    /**
     * Forwards the attach event to each card in index order, skipping null slots.
     */
    public void onViewAttachedToWindow() {
        for (int i = 0; i < getCardSize(); i++) {
            AbsCard card = getCard(i);
            if (card != null) {
                card.onCardAttached();
            }
        }
    }

    public void onViewDetachedFromWindow() {
        for (int i = 0; i < getCardSize(); i++) {
            AbsCard card = getCard(i);
            if (card != null) {
                card.onCardDetached();
            }
        }
    }

    /**
     * Hook with no default behavior; the adapter calls it with the container before
     * createChildNode.
     */
    public void setBackground(View view) {

    }

    /**
     * Pushes the manager down to the cards. Contrast setViewPreloadManager, which is the node's
     * own hook and is called before any cards exist.
     */
    public void setCardsViewPreloadManager(IViewPreloadManager manager) {
        for (int i = 0; i < getCardSize(); i++) {
            AbsCard card = getCard(i);
            if (card != null) {
                card.setViewPreloadManager(manager);
            }
        }
    }

    /**
     * For each column i below cardNumberPreLine, pairs card i with chunk data i and stamps the
     * bean with page, layout and chunk metadata before binding it. Example: with 3 columns, 2
     * cards and a chunk holding 1 bean, card 0 is bound and shown, card 1 gets no data and is made
     * invisible, and index 2 is skipped because getCard returns null.
     */
    public boolean setData(CardChunk cardChunk, ViewGroup parent) {
        int cardNumberPreLine = getCardNumberPreLine();
        layoutId = cardChunk.getId();
        String layoutName = cardChunk.getCardName();
        CardBean cardBean = null;
        for (int i = 0; i < cardNumberPreLine; i++) {
            AbsCard card = getCard(i);
            if (card == null) {
                continue;
            }
            // A failure in getData is logged and treated as missing data, so that column is hidden
            // instead of failing the whole row.
            try {
                cardBean = cardChunk.getData(i);
            } catch (Exception e) {
                CardFrameLog.LOG.e(TAG, "getData error name = " + layoutName);
                cardBean = null;
            }
            if (cardBean != null) {
                cardBean.setPageSelected(fragmentSelected);
                cardBean.setLayoutID(layoutId + "");
                cardBean.setLayoutName(layoutName);
                cardBean.setInstallBtnStyle(cardChunk.getInstallBtnStyle());
                cardBean.setPageUri(cardChunk.getPageUri());
                cardBean.setFirstChunk(cardChunk.isFirstCard());
                card.setData(cardBean, parent);
                card.setCardChunk(cardChunk);
                setViewVisibility(card.getContainer(), View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE, so an empty column still takes up its space and the
                // other columns keep their widths.
                setViewVisibility(card.getContainer(), View.INVISIBLE);
            }
        }
        // Always reports success; callers cannot detect empty or failed columns from the return
        // value.
        return true;
    }

    /** 供子类获取fragment的生命周期持有者 */
    public void setFragmentLifecycleOwner(LifecycleOwner lifecycleOwner) {
    }

    /** 关联fragment的生命周期，在其销毁时回调onDestroy */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Null is ignored. Each non-null call adds a separate observer, and subclasses receive the
        // owner through setFragmentLifecycleOwner.
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().addObserver(new LifecycleObserverImpl(this));
            setFragmentLifecycleOwner(lifecycleOwner);
        }
    }

    public void setOnClickListener(CardEventListener onItemClickListener) {
        for (int i = 0; i < getCardSize(); i++) {
            AbsCard card = getCard(i);
            if (card != null) {
                card.setOnClickListener(onItemClickListener);
            }
        }
    }

    /**
     * Every card in the row gets the same row position, not a per-column index.
     */
    public void setPosition(int position) {
        for (int i = 0; i < getCardSize(); i++) {
            AbsCard card = getCard(i);
            if (card != null) {
                card.setPosition(position);
            }
        }
    }

    /**
     * Subclasses that override this must call super, or getPositionInAdapter keeps a stale value.
     */
    @CallSuper
    public void setPositionInAdapter(int position) {
        this.positionInAdapter = position;
    }

    public void setRefreshListener(IRefreshListener listener) {
        for (int i = 0; i < getCardSize(); i++) {
            AbsCard card = getCard(i);
            if (card != null) {
                card.setRefreshListener(listener);
            }
        }
    }

    public void setViewPreloadManager(IViewPreloadManager manager) {
    }

    @Override
    public String toString() {
        // The builder starts with room for 64 chars; longer text simply grows it.
        return new StringBuilder(64).append(this.getClass().getName())
                .append(" {mCards: ")
                .append(mCards)
                .append(", cardNumberPreLine: ")
                .append(cardNumberPreLine)
                .append(", cardType: ")
                .append(cardType)
                .append('}')
                .toString();
    }

    /**
     * Values can only be set through the Builder; fields left unset stay 0.
     */
    public static class OffsetDimensions {
        private int startDimension;
        private int endDimension;

        public int getEndDimension() {
            return endDimension;
        }

        public int getStartDimension() {
            return startDimension;
        }

        public static class Builder {
            private int startDimension;
            private int endDimension;

            public OffsetDimensions build() {
                OffsetDimensions offsetDimensions = new OffsetDimensions();
                offsetDimensions.startDimension = startDimension;
                offsetDimensions.endDimension = endDimension;
                return offsetDimensions;
            }

            public Builder endDimension(int endDimension) {
                this.endDimension = endDimension;
                return this;
            }

            public Builder startDimension(int startDimension) {
                this.startDimension = startDimension;
                return this;
            }
        }
    }
}
