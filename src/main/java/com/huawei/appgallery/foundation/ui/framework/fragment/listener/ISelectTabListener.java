package com.huawei.appgallery.foundation.ui.framework.fragment.listener;

/**
 * Call the select tab listener.
 *
 * 
 */
public interface ISelectTabListener {
    /**
     * call when select next tab.
     */
    void onSelectNextTab();

    /**
     * call when select previous tab.
     */
    void onSelectPreviousTab();

    /**
     * query if the current tab is the first tab.
     */
    boolean onFirstTab();

    /**
     * query if the current tab is the last tab.
     */
    boolean onLastTab();

    /**
     * query the next tab name.
     */
    String onNextTabName();

    /**
     * query the previous tab name.
     */
    String onPreviousTabName();
}
