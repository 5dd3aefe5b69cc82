package com.huawei.fastapp;

/**
 * Posted on the host's event bus when the service panel hands out its recent-card list view: the
 * card (by its path) whose view is recycled.
 */
public class CardRecycleEvent {
    private String cardId;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }
}
