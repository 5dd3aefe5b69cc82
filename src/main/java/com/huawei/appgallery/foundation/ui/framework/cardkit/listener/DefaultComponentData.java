package com.huawei.appgallery.foundation.ui.framework.cardkit.listener;

/**
 * 默认刷新数据
 */
public class DefaultComponentData extends IComponentData {
}
