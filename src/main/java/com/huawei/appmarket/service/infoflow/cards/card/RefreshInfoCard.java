/*
 * Binds a tap handler to the card's root view that calls the current refresh listener's
 * onRefreshCards; the listener is set separately and may arrive before or after binding.
 */
package com.huawei.appmarket.service.infoflow.cards.card;

import android.content.Context;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.listener.IRefreshListener;

/**
 * The info flow's refresh row: a tap asks the list that holds it to refresh its cards.
 */
public class RefreshInfoCard extends BaseCard<ViewDataBinding> {
    private IRefreshListener refreshListener;

    public RefreshInfoCard(Context context) {
        super(context);
    }

    @Override
    public BaseCard bindCard(View cardRoot) {
        super.bindCard(cardRoot);
        // The lambda reads the field at tap time, so a listener set after bindCard still receives
        // taps; with none set, a tap does nothing.
        cardRoot.setOnClickListener(view -> {
            if (refreshListener != null) {
                refreshListener.onRefreshCards();
            }
        });
        return this;
    }

    @Override
    public void setRefreshListener(IRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }
}
