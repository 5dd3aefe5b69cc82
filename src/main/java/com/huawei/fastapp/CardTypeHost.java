package com.huawei.fastapp;

/**
 * The screen that hosts the store's cards (the home, FastAppCenterActivity): which of its tabs is in front,
 * whether its bottom bar and search are on, and that a popup was shown over it.
 */
public interface CardTypeHost {
    int getCurrentTabIndex();

    boolean isBottomNavEnabled();

    boolean isSearchEnabled();

    void onPopupShown();

    /**
     * The event id a card jump reports for this host: the tab in front.
     */
    default int getEventId() {
        return getCurrentTabIndex();
    }
}
