/*
 * Mirrors page indices for right-to-left locales so that subclasses keep working in logical order
 * while the pager lays pages out in reverse. Each callback that takes a position maps position p
 * to getCount() - p - 1 before handing it to the FragmentPagerAdapter base. For example, with 5
 * pages, pager position 0 reaches the base, and so getItem, as 4. The direction is re-read on
 * every call through isRtl.
 */
package com.huawei.appgallery.foundation.ui.framework.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import androidx.fragment.app.FragmentPagerAdapter;
import com.huawei.appmarket.sdk.runtime.app.ConnectivityHelper;
import com.huawei.appgallery.foundation.global.GlobalizationUtil;

public abstract class FixFragmentPagerAdapter extends FragmentPagerAdapter {
    public FixFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, isRtl() ? getCount() - position - 1 : position, object);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        super.destroyItem(container, isRtl() ? getCount() - position - 1 : position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        int position = super.getItemPosition(object);
        if (isRtl()) {
            // In RTL a concrete index from the base is mirrored, while POSITION_UNCHANGED is
            // turned into POSITION_NONE. As a result, a notifyDataSetChanged after the direction
            // flips makes the pager re-place every page instead of keeping its old slot.
            if (position != PagerAdapter.POSITION_UNCHANGED && position != PagerAdapter.POSITION_NONE) {
                position = getCount() - position - 1;
            } else {
                position = PagerAdapter.POSITION_NONE;
            }
        }
        return position;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(isRtl() ? getCount() - position - 1 : position);
    }

    @Override
    public float getPageWidth(int position) {
        return super.getPageWidth(isRtl() ? getCount() - position - 1 : position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, isRtl() ? getCount() - position - 1 : position);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        return super.instantiateItem(container, isRtl() ? getCount() - position - 1 : position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, isRtl() ? getCount() - position - 1 : position, object);
    }

    /**
     * Uses the global locale direction of the application context rather than this pager's own
     * layout direction.
     */
    protected boolean isRtl() {
        return GlobalizationUtil.isRTL(ConnectivityHelper.getInstance().getContext());
    }

}
