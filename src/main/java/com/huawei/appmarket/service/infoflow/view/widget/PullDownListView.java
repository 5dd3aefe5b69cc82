package com.huawei.appmarket.service.infoflow.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.appgallery.foundation.ui.framework.widget.PullUpListView;

/**
 * The info-flow list: a PullUpListView that refreshes by its own pull-down, so PullUpListView and
 * BaseListFragment give it no refresh header.
 */
public class PullDownListView extends PullUpListView {
    public PullDownListView(Context context) {
        super(context);
    }

    public PullDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullDownListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
