/*
 * Turns ViewPager2 page selections into onFragmentSelected calls that subclasses implement. The
 * page's fragment is looked up through the FragmentManager by the tag "f" plus the page index.
 * When a manager is set but no fragment is found yet, the call is posted to run 50 ms later
 * through a Handler, without checking again. Otherwise it fires at once. Selections are also
 * recorded as analytic steps, starting from the first selection of a page other than 0.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.listener;

import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.fastapp.AnalyticStepTracker;

public abstract class ViewPager2ChangeCallBack extends ViewPager2.OnPageChangeCallback {
    private static final int DELAY_TIME = 50;
    private FragmentManager mFragmentManager;
    private boolean hasChangedPage = false;

    public ViewPager2ChangeCallBack(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public Fragment getCurrentFragment(int page) {
        if (mFragmentManager == null) {
            return null;
        }

        Fragment fragment = mFragmentManager.findFragmentByTag("f" + page);
        return fragment;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // getCurrentFragment can be overridden, so a subclass lookup decides whether the call is
        // deferred. A null manager skips the deferral and selects at once.
        if (mFragmentManager != null && getCurrentFragment(position) == null) {
            Handler handler = new Handler();
            handler.postDelayed(new TabRunnable(position), DELAY_TIME);
        } else {
            onFragmentSelected(position);
        }

        // Example: selections 0, 0, 2, 0 add steps only for the third and fourth, because the flag
        // stays true once set.
        if (position > 0 || hasChangedPage) {
            hasChangedPage = true;
            AnalyticStepTracker.addStep("ViewPager2ChangeCallBack onPageSelected");
        }
    }

    public abstract void onFragmentSelected(int position);

    public class TabRunnable implements Runnable {
        private int index;

        public TabRunnable(int index) {
            this.index = index;
        }

        @Override
        public void run() {
            onFragmentSelected(index);
        }
    }
}
