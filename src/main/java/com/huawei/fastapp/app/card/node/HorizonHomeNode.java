/*
 * Hosts one HorizonHomeCard that fills its row and also serves as that card's layout and uri
 * provider. getName answers with the uri saved by the last setData, and getTimeNanos with the
 * inherited layoutId. setData also copies the chunk's CSS rule into the card's adapter, and
 * refresh restarts the card's exposure timer. setOnClickListener wires the more view and the click
 * listener on each held card.
 */
package com.huawei.fastapp.app.card.node;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.appgallery.foundation.card.base.node.BaseDistNode;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.node.BaseNode;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.fastapp.CardLayoutConfig;
import com.huawei.fastapp.NamedItem;
import com.huawei.fastapp.R;
import com.huawei.fastapp.TimeSource;
import com.huawei.fastapp.app.card.HorizonHomeCard;

import java.util.ArrayList;

/**
 * Horizontal home card.
 */
public class HorizonHomeNode extends BaseDistNode implements TimeSource, NamedItem {
    public boolean hideTag = false;

    /**
     * Null until the first setData call, so getName returns null before then.
     */
    public String uri;

    public HorizonHomeCard card;

    public HorizonHomeNode(Context paramContext) {
        super(paramContext, 0);
    }

    @Override
    public String getName() {
        return this.uri;
    }

    @Override
    public long getTimeNanos() {
        // The int layoutId is widened to long; no time value is computed here.
        return this.layoutId;
    }

    @Override
    public boolean createChildNode(ViewGroup paramViewGroup1, ViewGroup paramViewGroup2) {
        LinearLayout.LayoutParams localLayoutParams =
                new LinearLayout.LayoutParams(-1, -1);
        localLayoutParams.weight = 1.0f;
        card = new HorizonHomeCard(this.context);
        // The node hands itself to the card as both providers, so the card can ask it for layoutId
        // and uri after creation.
        card.setLayoutProvider(this);
        card.setUriProvider(this);
        View localView = LayoutInflater.from(this.context).inflate(getLayoutId(), null);
        card.bindCard(localView);
        addCard(card);
        // Runs only when hideTag is true, and the layout must hold a LinearLayout with the
        // mainlayout id.
        if (this.hideTag) {
            ((LinearLayout) localView.findViewById(R.id.mainlayout)).setTag(null);
        }
        paramViewGroup1.addView(localView, localLayoutParams);
        return true;
    }

    public void refresh() {
        // Does nothing before createChildNode has created the card.
        if (card != null) {
            card.startExposureTimer();
        }
    }

    public int getLayoutId() {
        return R.layout.card_horizon_home_without_padding;
    }

    public void setHideTag(boolean paramBoolean) {
        hideTag = paramBoolean;
    }

    @Override
    public int getCardNumberPreLine() {
        return CardLayoutConfig.getTabletSpan();
    }

    @Override
    public ArrayList<String> getExposureDetail() {
        if (card != null) {
            return card.getVisibleDetailIds();
        }
        return new ArrayList<>();
    }

    @Override
    public boolean isCompositeComponent() {
        return true;
    }

    @Override
    public void setOnClickListener(CardEventListener paramCardEventListener) {
        for (int index = 0; index < getCardSize(); index++) {
            BaseCard card = getItem(index);
            // The first card that is not a HorizonHomeCard ends the loop, so cards after it get no
            // listener.
            if (!(card instanceof HorizonHomeCard)) {
                return;
            }
            HorizonHomeCard horizonCard = (HorizonHomeCard) card;
            BaseNode.MoreClickListener localMoreClickListener =
                    new BaseNode.MoreClickListener(paramCardEventListener, horizonCard);
            horizonCard.getMoreView().setOnClickListener(localMoreClickListener);
            horizonCard.setClickListener(paramCardEventListener);
        }
    }

    @Override
    public boolean setData(CardChunk paramCardChunk, ViewGroup paramViewGroup) {
        // The CSS rule is copied only when both the card and its adapter exist; otherwise the
        // adapter keeps its old rule.
        if (card != null && card.adapter != null) {
            card.adapter.cssRule = paramCardChunk.getCSSRule();
        }
        // The uri is saved before the base setData, so getName already returns the new value while
        // the base runs.
        uri = paramCardChunk.getUri();
        return super.setData(paramCardChunk, paramViewGroup);
    }
}
