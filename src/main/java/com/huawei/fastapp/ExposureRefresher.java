package com.huawei.fastapp;

import com.huawei.appgallery.foundation.ui.framework.widget.PullUpListView;

/**
 * Re-checks which cards of a list are exposed once the list has been laid out again (after a
 * change of the window width), so that the exposure report follows the cards now on screen.
 */
public class ExposureRefresher {
    private final PullUpListView listView;

    public ExposureRefresher(PullUpListView listView) {
        this.listView = listView;
    }

    public void refreshExposure() {
        if (listView == null) {
            return;
        }
        listView.post(() -> listView.checkExposure(true));
    }

    /**
     * The cards are laid out for the given active width; their exposure is checked again at it.
     */
    public void refreshCards(int activeWidth) {
        if (activeWidth <= 0) {
            return;
        }
        refreshExposure();
    }
}
