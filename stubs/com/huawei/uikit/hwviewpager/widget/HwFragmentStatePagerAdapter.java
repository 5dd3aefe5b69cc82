// Stand-in for the maker's UI kit pager adapter (outside code): an HwPagerAdapter that keeps its pages as
// fragments by handing the page work to androidx's FragmentStatePagerAdapter.
package com.huawei.uikit.hwviewpager.widget;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Every page operation goes to a wrapped androidx FragmentStatePagerAdapter. Its getItem and
 * getCount call back into this adapter, so subclasses supply the fragments and the count, and the
 * androidx adapter handles state saving and restoring.
 */
public abstract class HwFragmentStatePagerAdapter extends HwPagerAdapter {
    private final FragmentStatePagerAdapter pages;

    public HwFragmentStatePagerAdapter(FragmentManager fragmentManager) {
        pages = new FragmentStatePagerAdapter(fragmentManager) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return HwFragmentStatePagerAdapter.this.getItem(position);
            }

            @Override
            public int getCount() {
                return HwFragmentStatePagerAdapter.this.getCount();
            }
        };
    }

    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        pages.startUpdate(container);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return pages.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        pages.destroyItem(container, position, object);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        pages.setPrimaryItem(container, position, object);
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        pages.finishUpdate(container);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return pages.isViewFromObject(view, object);
    }

    @Override
    public Parcelable saveState() {
        return pages.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        pages.restoreState(state, loader);
    }
}
