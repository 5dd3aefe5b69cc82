package com.huawei.appgallery.foundation.ui.framework.titleframe;

import android.view.ViewGroup;

/**
 * @description 表明自己是预布局框架的能力
 */
public interface ITitlePreInflate {

    /**
     * 根据消息ID获取已经预加载好的View
     *
     * @return 具体卡片的View
     */
    ViewGroup getInflatedViewGroup(int vId);
}
