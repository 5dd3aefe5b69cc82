/*
 * Tracks the selected page of a ViewPager2 and passes selection changes to the fragments. On each
 * selection it tells the new fragment and the previous one about the column change, if they listen
 * for it. It also makes the new fragment's lazy-loaded view visible and hides the previous one.
 * Fragments come from the adapter set through setFragmentProvider, or from the base class when
 * none is given.
 */
package com.huawei.fastapp;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.bean.ILazyLoadedPage;
import com.huawei.appgallery.foundation.ui.framework.fragment.listener.ViewPager2ChangeCallBack;
import com.huawei.appgallery.foundation.ui.framework.listener.OnColumnChangeListener;

public class LazyFragmentChangeCallBack extends ViewPager2ChangeCallBack {

    /**
     * Decides whether a newly shown fragment gets onColumnSelected or onColumnUnselected.
     */
    public boolean columnSelected = false;

    /**
     * Previously selected fragment; null before the first selection, which the instanceof checks
     * skip.
     */
    public Fragment selectedFragment;

    public MultiTabsTabHostAdapter fragmentProvider;

    public LazyFragmentChangeCallBack(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public void onFragmentSelected(int position) {
        Fragment currentFragment = getCurrentFragment(position);
        // Re-selecting the same fragment does nothing, so listeners are not notified twice.
        if (selectedFragment != currentFragment) {
            if (currentFragment instanceof OnColumnChangeListener) {
                if (columnSelected) {
                    ((OnColumnChangeListener) currentFragment).onColumnSelected(position);
                } else {
                    ((OnColumnChangeListener) currentFragment).onColumnUnselected();
                }
            }

            if (selectedFragment instanceof OnColumnChangeListener) {
                ((OnColumnChangeListener) selectedFragment).onColumnUnselected();
            }

            setLazyViewVisible(currentFragment, View.VISIBLE);
            setLazyViewVisible(selectedFragment, View.INVISIBLE);

            selectedFragment = currentFragment;
        }
    }

    public final void setLazyViewVisible(Fragment fragment, int visibility) {
        if (fragment instanceof ILazyLoadedPage) {
            ILazyLoadedPage page = (ILazyLoadedPage) fragment;
            // Writes only on change, so a page that is already visible or hidden is not set again.
            if (page.getVisibility() != visibility) {
                page.setVisibility(visibility);
            }
        }
    }

    public void setFragmentProvider(MultiTabsTabHostAdapter fragmentProvider) {
        this.fragmentProvider = fragmentProvider;
    }

    @Override
    public Fragment getCurrentFragment(int position) {
        Fragment fragment = null;
        if (fragmentProvider != null) {
            fragment = fragmentProvider.getFragment(position);
        }
        // Falls back to the base lookup when no provider is set or it has no fragment at that
        // position.
        return fragment == null ? super.getCurrentFragment(position) : fragment;
    }
}
