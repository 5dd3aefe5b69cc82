package com.huawei.appgallery.foundation.ui.framework.cardkit.listener;

import com.huawei.appgallery.jsonkit.api.JsonBean;

/**
 * 创建卡片时需要使用的配置；
 * 类似于CardBean，需要被具体的卡片组件继承扩展
 *
 */
public abstract class IDisplayConfig extends JsonBean {
}
