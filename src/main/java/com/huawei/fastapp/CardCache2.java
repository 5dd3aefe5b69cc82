/*
 * Keeps quick-card beans in one static map keyed by card id, shared by every instance, with each
 * access guarded by the static LOCK array. getCard never returns null: on a miss it returns a
 * fresh empty bean without storing it, so hasCard stays false until putCard is called.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class CardCache2 {
    public static final Map<String, QuickCardBean> cards = new HashMap<>(6);

    public static final byte[] LOCK = new byte[0];

    @NonNull
    public QuickCardBean getCard(@NonNull String cardId) {
        QuickCardBean card;
        synchronized (LOCK) {
            card = cards.get(cardId);
            if (card == null) {
                card = new QuickCardBean();
            }
        }
        return card;
    }

    public boolean hasCard(@NonNull String cardId) {
        synchronized (LOCK) {
            return cards.containsKey(cardId);
        }
    }

    public void putCard(@NonNull QuickCardBean card) {
        synchronized (LOCK) {
            cards.put(card.getCardId(), card);
        }
    }

    public void removeCard(@NonNull String cardId) {
        synchronized (LOCK) {
            cards.remove(cardId);
        }
    }

    public void clearCards() {
        synchronized (LOCK) {
            cards.clear();
        }
    }
}
