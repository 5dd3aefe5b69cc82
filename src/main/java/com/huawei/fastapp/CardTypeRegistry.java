package com.huawei.fastapp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The layout type of each store card name: FastAppCardRegistry tags the horizontal cards and the list
 * card when it registers them, and the card actions (load more) read the tag to know where a layout
 * keeps its paging flag. A name that was never tagged is a normal card.
 */
public final class CardTypeRegistry {
    /** The layout types a card name can have. */
    public enum CardType {
        NORMAL_CARD, HORIZON_CARD, LIST_CARD
    }

    private static final Map<String, CardType> TYPES = new ConcurrentHashMap<>();

    private CardTypeRegistry() {
    }

    public static void register(String layoutName, CardType type) {
        if (layoutName != null && type != null) {
            TYPES.put(layoutName, type);
        }
    }

    /**
     * The type the layout name was tagged with; NORMAL_CARD for an untagged or null name.
     */
    public static CardType getLayoutType(String layoutName) {
        CardType type = layoutName == null ? null : TYPES.get(layoutName);
        return type == null ? CardType.NORMAL_CARD : type;
    }
}
