/*
 * Contract for a screen that reports its title, switches between a list and two empty states, and
 * refreshes.
 */
package com.huawei.fastapp.app.management.ui.activity;

public interface StateView {
    String getTitleText();

    void setViewState(StateView.ViewState state);

    void refresh();

    public static enum ViewState {
        LIST,
        CONTENT_EMPTY,
        SEARCH_EMPTY;

        private ViewState() {
        }
    }
}
