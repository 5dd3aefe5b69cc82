package com.huawei.appgallery.internal.applistfragment;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;
import com.huawei.appgallery.foundation.ui.applist.Param;

/**
 * 列表页Fragment接口
 */
@DefaultImpl(DefaultListFragmentRouter.class)
public interface IListFragment extends IApi {
    /**
     * 获取列表页Fragment
     */
    Fragment getFragment(Activity activity, Param param);
}
