package com.huawei.appgallery.foundation.ui.framework.transition;

import android.content.Context;
import android.transition.Transition;

import java.util.List;

/**
 * Supplies the transition for switching between columns, optionally with an accompanying
 * animation.
 */
public interface FragmentTransitionListener {

    /**
     * 获取栏目转场动画
     *
     * @param isNeedaccompanyAnimation 是否需要启动伴生动画
     * @param context  上下文
     * @param tag      tag
     * @return transition
     */
    Transition getCustomTransition(boolean isNeedaccompanyAnimation,
                                   Context context,
                                   List<String> tag);
}
