package com.huawei.ascf.components.pagecontainer;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view of a q-page-container: a plain frame that holds the container's content.
 */
public class PageContainerView extends FrameLayout {
    public PageContainerView(Context context) {
        super(context);
    }

    /**
     * Drops the content when the component is destroyed.
     */
    public void release() {
        removeAllViews();
    }
}
