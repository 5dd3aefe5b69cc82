/*
 * Keeps per-tab fragments informed as ViewPager2 pages change. The newly shown fragment gets
 * onColumnSelected or onColumnUnselected depending on isSelected, and the previously shown one
 * gets onColumnUnselected. Lazily loaded pages have their visibility switched to match. Fragments
 * are resolved through the adapter first, then by the base class tag lookup. The previous fragment
 * is remembered between calls, so selecting the same fragment again does nothing. An optional lazy
 * page, held weakly, gates whether the new fragment is made visible.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.multitabs;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.bean.ILazyLoadedPage;
import com.huawei.appgallery.foundation.ui.framework.fragment.listener.ViewPager2ChangeCallBack;
import com.huawei.appgallery.foundation.ui.framework.listener.OnColumnChangeListener;

import java.lang.ref.WeakReference;

public class MultiTabsPagerCallBack extends ViewPager2ChangeCallBack {
    /**
     * Read on each selection. When false, even the newly shown fragment receives
     * onColumnUnselected rather than onColumnSelected.
     */
    public boolean isSelected = false;
    private Fragment mPreFragment;
    private WeakReference<ILazyLoadedPage> iLazyLoadedPageRef;
    private MultiTabsFragmentTabHostAdapter adapter;

    public MultiTabsPagerCallBack(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * True when no lazy page is registered, when its referent has been collected, or when it is
     * VISIBLE. After destroy() this is therefore always true.
     */
    private boolean isVisibilityLazyPage() {
        ILazyLoadedPage lazyLoadedPage =
                iLazyLoadedPageRef != null ? iLazyLoadedPageRef.get() : null;
        return lazyLoadedPage == null || lazyLoadedPage.getVisibility() == View.VISIBLE;
    }

    /**
     * Only touches fragments implementing ILazyLoadedPage, so null is ignored by the instanceof
     * check. The setter is skipped when the visibility already matches.
     */
    private void setLazyViewVisible(Fragment fragment, int visibility) {
        if (fragment instanceof ILazyLoadedPage) {
            ILazyLoadedPage iLazyLoadedPage = ((ILazyLoadedPage) fragment);
            if (iLazyLoadedPage.getVisibility() != visibility) {
                iLazyLoadedPage.setVisibility(visibility);
            }
        }
    }

    public void destroy() {
        iLazyLoadedPageRef = null;
    }

    /**
     * The base onPageSelected also calls this, so a fragment known to the adapter avoids the 50 ms
     * deferral even before the manager holds it under its tag.
     */
    @Override
    public Fragment getCurrentFragment(int page) {
        Fragment fragment = adapter != null ? adapter.getFragment(page) : null;

        if (fragment == null) {
            fragment = super.getCurrentFragment(page);
        }
        return fragment;
    }

    @Override
    public void onFragmentSelected(int position) {
        Fragment curFragment = getCurrentFragment(position);
        // Example: moving from page 0 to 1 with isSelected true calls onColumnSelected(1) on page
        // 1's fragment and onColumnUnselected on page 0's. It then hides page 0's lazy view and
        // remembers page 1's fragment. If the lookup returns null, the old fragment is still
        // unselected and mPreFragment becomes null.
        if (mPreFragment != curFragment) {
            if (curFragment instanceof OnColumnChangeListener) {
                if (isSelected) {
                    ((OnColumnChangeListener) curFragment).onColumnSelected(position);
                } else {
                    ((OnColumnChangeListener) curFragment).onColumnUnselected();
                }
            }

            if (mPreFragment instanceof OnColumnChangeListener) {
                ((OnColumnChangeListener) mPreFragment).onColumnUnselected();
            }

            int lazyViewVisible = isVisibilityLazyPage() ? View.VISIBLE : View.INVISIBLE;
            setLazyViewVisible(curFragment, lazyViewVisible);
            setLazyViewVisible(mPreFragment, View.INVISIBLE);
            mPreFragment = curFragment;
        }
    }

    public void setAdapter(MultiTabsFragmentTabHostAdapter adapter) {
        this.adapter = adapter;
    }

    public void setLazyLoadedPage(ILazyLoadedPage iLazyLoadedPage) {
        this.iLazyLoadedPageRef = new WeakReference<>(iLazyLoadedPage);
    }
}
