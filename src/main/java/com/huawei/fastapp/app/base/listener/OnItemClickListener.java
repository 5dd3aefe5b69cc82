package com.huawei.fastapp.app.base.listener;

import android.view.View;

/**
 * 列表点击监听器接口
 *
 */
public interface OnItemClickListener {

    /**
     * 点击回调事件
     *
     * @param view 事件的视图
     * @param i    位置
     */
    void onItemClick(View view, int i);

}
