package com.huawei.fastapp;

import android.view.View;

/**
 * A click in the union menu's card panel: the event type (0 for an item), the clicked view, the
 * clicked item (a menu item, app or service; null for the card itself) and its card.
 */
public interface CardClickListener {
    void onClick(int eventType, View view, Object data, CardBean2 bean);

    /**
     * The cards report item clicks under this name too.
     */
    default void onCardClick(int eventType, View view, Object data, CardBean2 bean) {
        onClick(eventType, view, data, bean);
    }
}
