/*
 * A node that shows one horizontal row of big app item cards and trims its chunk's data to that
 * row. A static cache keyed by dataId keeps a copy of the full data list the first time a chunk is
 * seen. Later setData calls with the same key start again from that copy, so repeated trimming
 * never shrinks it further. onDestroy puts the cached list back into the chunk and drops the
 * entry, which needs setData to have run first.
 */
package com.huawei.fastapp.app.appmarket.service.store.awk.node;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.huawei.appgallery.aguikit.card.CardParameterForColumnSystem;
import com.huawei.appgallery.foundation.card.base.node.BaseDistNode;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.CardResources;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appgallery.foundation.ui.framework.widget.SpaceEx;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.card.HorizontalAppBigItemCard;
import com.huawei.fastapp.StringUtils;
import com.huawei.fastapp.CardLayoutConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * node
 */
public class LargeAppListNode extends BaseDistNode {
    /**
     * Shared by all instances and guarded by LargeAppListNode.class; each entry holds the
     * untrimmed list for one dataId.
     */
    public static final ConcurrentHashMap<String, List<CardBean>> dataCache = new ConcurrentHashMap<>();
    
    /**
     * Reassigned on each loop pass in createChildNode, so it ends up referring to the last card
     * created.
     */
    public HorizontalAppBigItemCard card;
    public static final String TAG = "LargeAppListNode";
    public CardChunk chunk;
    /**
     * Built by setData from the chunk id, its hashCode and its URI; null until setData runs.
     */
    public String dataId;

    public LargeAppListNode(Context context) {
        super(context, CardParameterForColumnSystem.getLargeCardNumberPreLine());
    }

    @Override
    public boolean createChildNode(ViewGroup container, ViewGroup children) {
        if (container == null) {
            return false;
        }
        // Cards are added to the horizontal row returned here, which may be the container itself.
        ViewGroup viewGroup = setRootLayout2(container);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        int itemWidth = container.getContext().getResources().getDimensionPixelSize(R.dimen.ns_award_item_width);
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < getCardNumberPreLine(); i++) {
            card = new HorizontalAppBigItemCard(context);
            LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.horizontal_big_image_card_item_third, null);
            card.bindCard(layout);
            // Spacers and cards both go into viewGroup, so the spacers sit between the cards.
            // With n cards, n-1 spacers are added.
            if (i != 0){
                viewGroup.addView(new SpaceEx(context), itemLayoutParams);
            }
            addCard(card);
            // Zero width with weight 1 splits the row's free width evenly among the cards.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            Configuration configuration = context.getResources().getConfiguration();
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams.setMarginStart(0);
                layoutParams.setMarginEnd(0);
            }
            viewGroup.addView(layout, layoutParams);
            new StringBuilder().append("createChildNode()--->,getCardNumberPreLine:").append(getCardNumberPreLine()).append("----container.getChildCount()：").append(viewGroup.getChildCount());
        }
        return true;
    }

    public final boolean isHorizontalLayout(View view) {
        return view != null && view instanceof LinearLayout && ((LinearLayout) view).getOrientation() == LinearLayout.HORIZONTAL;
    }

    @NonNull
    public final LinearLayout setRootLayout2(ViewGroup root) {
        Resources resource = CardResources.getResources(context);
        int paddingStart = CardLayoutConfig.getScreenPaddingStart();
        int paddingEnd = CardLayoutConfig.getScreenPaddingEnd();
        int paddingTop = CardLayoutConfig.getScreenPaddingStart();
        int paddingBottom = CardLayoutConfig.getScreenPaddingEnd();
        // Top and bottom padding fall back to the screen start and end paddings only when card
        // resources are unavailable.
        if (resource != null) {
            paddingTop = resource.getDimensionPixelSize(R.dimen.ns_padding_bottom_s);
            paddingBottom = resource.getDimensionPixelSize(R.dimen.ns_padding_bottom_s);
        }
        int dividerPadding = CardLayoutConfig.getHorizontalMargin();
        LinearLayout dest;
        if (!isHorizontalLayout(root)) {
            dest = new LinearLayout(context);
            dest.setOrientation(LinearLayout.HORIZONTAL);
            root.addView(dest, new LinearLayout.LayoutParams(-1, -1));
        } else {
            dest = (LinearLayout) root;
        }
        dest.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
        dest.setDividerPadding(dividerPadding);
        new StringBuilder().append("setRootLayout()--->,getCardNumberPreLine:").append(getCardNumberPreLine()).append("----container.getChildCount()：").append(dest.getChildCount());
        return dest;
    }

    @Override
    public int getCardNumberPreLine() {
        return CardParameterForColumnSystem.getLargeCardNumberPreLine();
    }

    @Override
    public ArrayList<String> getExposureDetail() {
        // Only the last card created reports its names, since card holds just that one.
        if (card != null) {
            return card.getNames();
        }
        return null;
    }

    @Override
    public boolean isCompositeComponent() {
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // chunk is null when setData has not run, so the size is read only when it is set.
        new StringBuilder().append("onDestroy()--->,getCardNumberPreLine:").append(getCardNumberPreLine()).append("----dataSource.size：").append(chunk == null ? 0 : chunk.dataSource.size());
        new StringBuilder().append("onDestroy()--->,mDataId:").append(dataId);
        try {
            // Locks on the class because dataCache is shared with setData of every instance.
            synchronized (LargeAppListNode.class) {
                if (dataId != null) {
                    // 重置数据
                    final List<CardBean> list = dataCache.get(dataId);
                    // The cached list itself, not a copy, becomes the chunk's data again, and the
                    // entry is removed so a later setData with the same key caches afresh.
                    if (list != null) {
                        chunk.dataSource = list;
                        dataCache.remove(dataId);
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public boolean setData(final CardChunk block, ViewGroup rootView) {
        // A missing chunk or data list cannot be shown, so false is returned without touching the
        // cache.
        if (block == null || block.dataSource == null) {
            return false;
        }
        try {
            this.chunk = block;
            // For example, an id of top, a hashCode of 42 and a URI string u give top-42-u.
            this.dataId = chunk.id + "-" + chunk.hashCode() + "-" + StringUtils.toSafeString(chunk.getUri());
            new StringBuilder().append("setData()---->,mDataId:").append(dataId);
            new StringBuilder().append("setData()---->,getCardNumberPreLine:").append(getCardNumberPreLine()).append("----dataSource.size：").append(chunk.dataSource.size());
            synchronized (LargeAppListNode.class) {
                final List<CardBean> find = dataCache.get(dataId);
                // A hit replaces the data with a fresh copy of the full cached list; a miss stores
                // a copy of the current full list, so the cache never holds the trimmed view.
                if (find != null) {
                    chunk.dataSource = new ArrayList<>(find);
                } else {
                    dataCache.put(dataId, new ArrayList<>(chunk.dataSource));
                }
            }
            // Keep at most one line of cards
            if (chunk.dataSource.size() > 0 && getCardNumberPreLine() < chunk.dataSource.size()) {
                // With 5 items and 3 cards per line this keeps items 0 to 2; subList returns a
                // view backed by the list it came from.
                chunk.dataSource = chunk.dataSource.subList(0, getCardNumberPreLine());
            }
            if (chunk.dataSource.size() > 0) {
                new StringBuilder().append("setData() mDataItem count -----> : ").append(chunk.dataSource.size());
                return super.setData(chunk, rootView);
            } else {
                // An empty list after caching yields false, and the base node gets no data.
                return false;
            }
        } catch (Exception exception) {
            // Any exception falls back to the base binding with the chunk as it stands at that
            // point, possibly untrimmed.
            return super.setData(chunk, rootView);
        }
    }

    @Override
    public void setOnClickListener(CardEventListener cardEventListener) {
        for (int i = 0; i < getCardSize(); i++) {
            BaseCard baseCard = getItem(i);
            // The loop returns at the first card of another type.
            if (baseCard instanceof HorizontalAppBigItemCard) {
                HorizontalAppBigItemCard horizontalAppBigItemCard = (HorizontalAppBigItemCard) baseCard;
                horizontalAppBigItemCard.setOnClickListener(cardEventListener);
            } else {
                return;
            }
        }
    }
}
