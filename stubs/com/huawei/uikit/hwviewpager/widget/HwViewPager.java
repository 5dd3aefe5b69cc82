// Stand-in for the maker's UI kit widget (outside code): the plain Android widget it extends.
package com.huawei.uikit.hwviewpager.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class HwViewPager extends ViewPager {
    public HwViewPager(Context context) {
        super(context);
    }

    public HwViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** ViewPager takes no default style; the kit's style attribute is not used here. */
    public HwViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    /** The kit's pager holds only kit adapters; any other adapter reads as none. */
    @Override
    public HwPagerAdapter getAdapter() {
        return super.getAdapter() instanceof HwPagerAdapter ? (HwPagerAdapter) super.getAdapter() : null;
    }
}
