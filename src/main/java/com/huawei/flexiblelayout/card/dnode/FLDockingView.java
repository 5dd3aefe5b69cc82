package com.huawei.flexiblelayout.card.dnode;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * 能实现吸附能力的View
 */
public interface FLDockingView {

    /**
     * 获取要执行吸附能力的View
     *
     * @return view
     */
    @NonNull
    View getView();

    /**
     * 当View的可见性发生变化时就会被回调
     *
     * @param visible true表示可见，false则表明不可见
     */
    void onVisibilityChanged(boolean visible);
}
