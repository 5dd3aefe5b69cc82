package com.huawei.ascf.framework.app.page;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Holds the page web view and forwards its own scroll changes to one optional listener.
 */
public class WebviewContainerView extends FrameLayout {
    private OnPageScrollListener scrollListener;

    public WebviewContainerView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangeListener(OnPageScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
