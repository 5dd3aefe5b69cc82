/*
 * Turns a debounced view click into a CardEventListener callback that carries the card and the
 * list position captured when the listener was built.
 */
package com.huawei.fastapp.app.card.node;

import android.view.View;

import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.fastapp.DebouncedClickListener;

/**
 * Card group node the button event listening
 *
 */
public class CardClickListener extends DebouncedClickListener {
    private final CardEventListener listener;
    private final BaseCard card;
    private final int position;

    public CardClickListener(CardEventListener listener, BaseCard card, int position) {
        this.listener = listener;
        this.card = card;
        this.position = position;
    }

    @Override
    public void onSingleClick(View v) {
        // If the listener or the card is missing, the click is dropped with no callback and no
        // error.
        if (listener == null || card == null) {
            return;
        }
        listener.onClick(position, card);
    }
}
