package com.huawei.fastapp;

/**
 * The layouts of the union menu's fixed items and the menu's card modes.
 *
 * <p>Each fixed item has one id: the id the service-panel rule names it by (its layout/card id) and the id the
 * menu keeps it under, named id, layoutId, cardId, itemId, itemName or cardName by the callers. Its place in this
 * enum is its slot in UnionMenuManager's item array (slot 0 is the shortcut item).
 *
 * <p>Its resource is the item's title, which the union menu hands its item builder as setIconRes (the item's icon
 * is the day or night skin's drawable that the menu picks itself).
 *
 * <p>The service-panel rule's status picks the card mode; "0", the rule's default answer, shows every card.
 */
public final class CardLayouts {
    private CardLayouts() {
    }

    public enum CardLayout {
        SHORTCUT("shortcut", R.string.add_to_home_screen),
        SHARE("share", R.string.context_menu_share),
        REOPEN("reopen", R.string.restart),
        MANAGER("manager", R.string.manage_apps),
        AGGUARD("agguard", R.string.remove_app),
        AGLOTTERY("aglottery", R.string.lottery),
        WIDGET("widget", R.string.buoy_item_add_widget),
        PETALGAME("petalgame", R.string.buoy_menu_item_open_mini_game),
        MESSAGE("message", R.string.activity_message_box_title),
        FEEDBACK("feedback", R.string.buoy_menu_item_feedback);

        public final String id;
        public final String layoutId;
        public final String cardId;
        public final String itemId;
        public final String itemName;
        public final String cardName;
        public final int iconRes;

        CardLayout(String id, int iconRes) {
            this.id = id;
            this.layoutId = id;
            this.cardId = id;
            this.itemId = id;
            this.itemName = id;
            this.cardName = id;
            this.iconRes = iconRes;
        }

        /**
         * The layout with this id, or null.
         */
        public static CardLayout fromId(String id) {
            for (CardLayout layout : values()) {
                if (layout.id.equals(id)) {
                    return layout;
                }
            }
            return null;
        }
    }

    /**
     * The card mode of the menu, from the service-panel rule's status.
     */
    public enum CardMode {
        DEFAULT("0"),
        PART("1"),
        BASE("2"),
        RECENT("3");

        public final String value;

        CardMode(String value) {
            this.value = value;
        }

        /**
         * An unknown or missing status is the default mode.
         */
        public static CardMode parse(String status) {
            for (CardMode mode : values()) {
                if (mode.value.equals(status)) {
                    return mode;
                }
            }
            return DEFAULT;
        }
    }

    /**
     * The rule status that lists the cards of the part mode.
     */
    public enum Part {
        PART(CardMode.PART.value);

        public final String value;

        Part(String value) {
            this.value = value;
        }
    }

    /**
     * The service-panel rule's status as RedDotProxy reads it (the same values as CardMode).
     */
    public enum RuleStatus {
        DEFAULT,
        PART,
        BASE,
        RECENT;

        public static RuleStatus fromStatus(String status) {
            return valueOf(CardMode.parse(status).name());
        }
    }
}
