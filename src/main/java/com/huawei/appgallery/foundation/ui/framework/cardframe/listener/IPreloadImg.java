/*
 * Single-method contract through which a component hands over image addresses to fetch early.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.listener;

import java.util.List;

public interface IPreloadImg {

    /**
     * 获取预加载图片地址列表
     * @return 图片地址列表
     */
    List<String> getPreloadImg();

}
