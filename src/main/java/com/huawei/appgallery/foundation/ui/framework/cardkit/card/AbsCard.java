/*
 * Base for one card in a card list. It holds the card's bean and turns attach and detach
 * notifications into at most one onViewAttachedToWindow/onViewDetachedFromWindow pair per showing.
 * The bean's show time doubles as the shown/not-shown marker, so a bean must be set through
 * setData before onCardAttached can fire anything. It also gives default no-op hooks and
 * shared-element answers.
 */
package com.huawei.appgallery.foundation.ui.framework.cardkit.card;

import android.view.View;
import android.view.ViewGroup;

import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appgallery.foundation.ui.framework.cardkit.listener.CardSharedElement;
import com.huawei.appgallery.foundation.ui.framework.cardkit.listener.IRefreshListener;
import com.huawei.appgallery.foundation.ui.framework.cardkit.listener.IViewPreloadManager;
import com.huawei.appgallery.foundation.ui.framework.cardkit.listener.ShareElementInfo;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsCard implements CardSharedElement {

    protected CardBean bean;

    public CardBean getBean() {
        return bean;
    }

    /**
     * A show time of 0 means not shown. The time is stamped before the callback, so a second
     * attach while already shown does nothing, and a null bean skips everything.
     */
    public void onCardAttached() {
        if (bean != null && bean.getCardShowTime() == 0L) {
            bean.setCardShowTime(System.currentTimeMillis());
            onViewAttachedToWindow();
        }
    }

    public void onCardDetached() {
        // The callback runs before the show time is cleared to 0, so the subclass can still read
        // when the card was shown; a detach without a prior attach does nothing.
        if (bean != null && bean.getCardShowTime() != 0L) {
            onViewDetachedFromWindow();
            bean.setCardShowTime(0L);
        }
    }

    public abstract void onViewAttachedToWindow();

    public abstract void onViewDetachedFromWindow();

    /**
     * These hooks are empty defaults; subclasses override only the ones they need.
     */
    public void setCardChunk(CardChunk cardChunk) {
    }

    public void setFragmentLifecycleOwner(LifecycleOwner lifecycleOwner) {
    }

    public void setViewPreloadManager(IViewPreloadManager manager) {
    }

    /**
     * A plain card shares no elements and names no target holder; its data is its own bean.
     */
    @Override
    public List<ShareElementInfo> getShareElements(int position) {
        return new ArrayList<>();
    }

    @Override
    public String getTargetViewHolder(int position) {
        return null;
    }

    @Override
    public CardBean transferData(int position) {
        return bean;
    }

    public abstract void setOnClickListener(CardEventListener cardEventListener);

    public abstract void setRefreshListener(IRefreshListener iRefreshListener);

    public abstract void setPosition(int i);

    public abstract View getContainer();

    public void setData(CardBean cardBean) {
        bean = cardBean;
    }

    /**
     * The view group is ignored; routing through setData(CardBean) means overriding that one
     * method covers both entry points.
     */
    public void setData(CardBean cardBean, ViewGroup viewGroup) {
        setData(cardBean);
    }
}
