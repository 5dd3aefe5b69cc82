package com.huawei.appgallery.foundation.ui.framework.cardkit.listener;

import android.view.View;

import androidx.annotation.LayoutRes;

/**
 * 预加载viewHolder
 */
public interface IViewPreloadManager {

    /**
     * 获取预加载的view
     *
     * @param scope 作用域
     * @param layoutId 布局
     * @return 布局的缓存对象
     */
    View getPreloadView(String scope, @LayoutRes int layoutId);
}
