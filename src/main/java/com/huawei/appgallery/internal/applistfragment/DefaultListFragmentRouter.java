/*
 * Fallback for IListFragment that ignores its arguments and returns a new, empty Fragment on every
 * call.
 */
package com.huawei.appgallery.internal.applistfragment;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.huawei.appgallery.foundation.ui.applist.Param;

public class DefaultListFragmentRouter implements IListFragment {

    @Override
    public Fragment getFragment(Activity activity, Param param) {
        return new Fragment();
    }
}
