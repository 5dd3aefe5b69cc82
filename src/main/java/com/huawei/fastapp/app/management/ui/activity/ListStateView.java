package com.huawei.fastapp.app.management.ui.activity;

/**
 * View capable of displaying the list content or empty states (search, no content).
 */
public interface ListStateView {

    /**
     * Set the current state for the view.
     *
     * @param state State to set.
     */
    void setState(ListState state);

    /**
     * Current search text of the view.
     */
    String getSearchKeyword();

    void refresh();

    /**
     * SEARCH_EMPTY covers an empty search result; CONTENT_EMPTY covers a list with no items.
     */
    enum ListState {
        LIST,
        CONTENT_EMPTY,
        SEARCH_EMPTY
    }
}
