package com.huawei.fastapp.webapp.view;

import android.content.Context;
import android.widget.ScrollView;

/**
 * The scroll view laid over a page's web view that holds the page's native components.
 */
public class NaRootViewScrollView extends ScrollView {
    public NaRootViewScrollView(Context context) {
        super(context);
    }
}
