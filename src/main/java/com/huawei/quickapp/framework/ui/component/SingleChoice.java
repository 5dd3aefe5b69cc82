/*
 * Lets RootComponent.handleSingleChoice uncheck one item when another joins its ref.
 */
package com.huawei.quickapp.framework.ui.component;

/**
 * 单选接口
 */
public interface SingleChoice {

    void setChecked(boolean checked);
}
