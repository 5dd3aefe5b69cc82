package com.huawei.fastapp.app.ui.refresh;

/**
 * The callbacks of the pull-to-refresh layout, one for each moment of a pull that a page may follow.
 */
public final class RefreshListeners {
    private RefreshListeners() {
    }

    /**
     * The pull went past the refresh distance and was released: the page reloads.
     */
    public interface SwipeRefreshListener {
        void onRefresh();
    }

    /**
     * The refreshing animation starts.
     */
    public interface StartRefreshListener {
        void onStartRefresh();
    }

    /**
     * The header has gone back after a refresh.
     */
    public interface RefreshOverListener {
        void onRefreshOver();
    }

    /**
     * The pull has just reached the refresh distance.
     */
    public interface PullToRefreshListener {
        void onPullToRefresh();
    }

    /**
     * The content was pulled up past its end.
     */
    public interface OverScrollUpListener {
        void onOverScrollUp();
    }

    /**
     * The content moved by the given number of pixels.
     */
    public interface ScrollListener {
        void onScrolled(int dy);
    }
}
