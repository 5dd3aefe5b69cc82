/*
 * Page-change callback for ViewPager2 that reports a selected page only once that page's fragment
 * can be found through the FragmentManager. When the fragment is missing, the report is retried
 * once, 50 ms later, on a Handler, and then made even if the fragment is still absent. Subclasses
 * get the position in onFragmentSelected and look the fragment up with getCurrentFragment.
 */
package com.huawei.fastapp.app.appmarket.framework.fragment.listener;

import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

public abstract class ViewPager2ChangeCallBack extends ViewPager2.OnPageChangeCallback {
    private static final int SELECT_DELAY_MS = 50;
    private FragmentManager fragmentManager;

    public ViewPager2ChangeCallBack(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract void onFragmentSelected(int position);

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // the page's fragment may not be added yet, so select it after a short delay
        if (fragmentManager != null && getCurrentFragment(position) == null) {
            new Handler().postDelayed(new SelectFragmentTask(position), SELECT_DELAY_MS);
        } else {
            onFragmentSelected(position);
        }
    }

    public Fragment getCurrentFragment(int position) {
        if (fragmentManager == null) {
            return null;
        }
        // FragmentStateAdapter tags each fragment "f" plus its item id, which equals the position
        // unless item ids are overridden.
        return fragmentManager.findFragmentByTag("f" + position);
    }

    private class SelectFragmentTask implements Runnable {
        private int position = 0;

        public SelectFragmentTask(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            onFragmentSelected(position);
        }
    }
}
