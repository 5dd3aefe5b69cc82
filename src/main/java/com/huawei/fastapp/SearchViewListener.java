package com.huawei.fastapp;

import com.huawei.uikit.phone.hwsearchview.widget.HwSearchView;

/**
 * Search View Listener
 */
public interface SearchViewListener {
    /**
     * callable after hwSearchView is ready
     *
     * @param searchView hwSearchView instance
     */
    void onSearchViewReady(HwSearchView searchView);
}
