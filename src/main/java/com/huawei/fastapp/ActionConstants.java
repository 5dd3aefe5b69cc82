package com.huawei.fastapp;

/**
 * Actions of the store's local broadcasts.
 */
public final class ActionConstants {
    private ActionConstants() {
    }

    /**
     * Local broadcasts that the card lists receive: REMOVE_CARD removes a card from the list,
     * SWITCH_TAB selects the sub-tab named by the extra "TAB_ID_ACTION_PARAM".
     */
    public static final class Broadcast {
        public static final String REMOVE_CARD = "com.huawei.appmarket.card.remove.action";

        public static final String SWITCH_TAB = "com.huawei.appmarket.tab.switch.action";

        private Broadcast() {
        }
    }
}
