/*
 * Builds a list fragment by looking up the IListFragment implementation through
 * InterfaceBusManager on each call and handing it the activity and Param.
 */
package com.huawei.appgallery.foundation.ui.applist;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.internal.applistfragment.IListFragment;

public class ListFragmentRouter {
    public Fragment getFragment(final Activity context, final Param param) {
        // The lookup runs on every call, and nothing is cached in this router.
        final IListFragment fragmentApi = InterfaceBusManager.callMethod(IListFragment.class);
        return fragmentApi.getFragment(context, param);
    }
}
