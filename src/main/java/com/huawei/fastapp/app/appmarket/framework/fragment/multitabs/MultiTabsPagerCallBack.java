/*
 * Tracks which ViewPager2 page fragment is currently selected and moves column selection and
 * lazy-load visibility from the old fragment to the new one. Each time the base callback reports a
 * position, the fragment found for it is compared by identity with the stored one. Only on a
 * change is the old fragment told it was unselected and the new one that it was selected, the new
 * one made visible and the old one invisible. The stored fragment is then replaced.
 */
package com.huawei.fastapp.app.appmarket.framework.fragment.multitabs;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.bean.ILazyLoadedPage;
import com.huawei.appgallery.foundation.ui.framework.listener.OnColumnChangeListener;
import com.huawei.fastapp.app.appmarket.framework.fragment.listener.ViewPager2ChangeCallBack;

public class MultiTabsPagerCallBack extends ViewPager2ChangeCallBack {

    private Fragment selectedFragment;

    public MultiTabsPagerCallBack(FragmentManager fragmentManager) {
        super(fragmentManager);
    }


    /**
     * Visibility is set only on ILazyLoadedPage fragments whose current value differs, so
     * reselecting the same state triggers no second update. Null and other fragments are ignored.
     */
    private void setLazyViewVisible(Fragment fragment, int visibility) {
        if (fragment instanceof ILazyLoadedPage) {
            ILazyLoadedPage oldLazyFragment = (ILazyLoadedPage) fragment;
            if (oldLazyFragment.getVisibility() != visibility) {
                oldLazyFragment.setVisibility(visibility);
            }
        }
    }

    @Override
    public void onFragmentSelected(int position) {
        Fragment newFragment = getCurrentFragment(position);
        // When the lookup finds no fragment, newFragment is null. The old fragment is still
        // unselected and hidden, and the stored fragment becomes null.
        if (selectedFragment != newFragment) {
            if (selectedFragment instanceof OnColumnChangeListener) {
                OnColumnChangeListener oldChangeFragment = (OnColumnChangeListener) selectedFragment;
                oldChangeFragment.onColumnUnselected();
            }
            if (newFragment instanceof OnColumnChangeListener) {
                OnColumnChangeListener newChangeFragment = (OnColumnChangeListener) newFragment;
                newChangeFragment.onColumnSelected(position);
            }

            // Showing the new page before hiding the old one means that, when both refer to the
            // same lazy page object, it ends up invisible.
            setLazyViewVisible(newFragment, View.VISIBLE);
            setLazyViewVisible(selectedFragment, View.INVISIBLE);
            selectedFragment = newFragment;
        }
    }

}
