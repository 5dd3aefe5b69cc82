package com.huawei.fastapp.api.view.viewpager;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager under the tab content view; the page order is the adapter's, in either layout direction.
 */
public class DirectionViewPager extends ViewPager {
    public DirectionViewPager(Context context) {
        super(context);
    }
}
