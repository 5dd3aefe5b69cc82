package com.huawei.fastapp;

/**
 * 获得标签
 *
 */
public abstract class LabelProvider {
    /**
     * 获得标签
     *
     * @return 标签
     */
    public abstract String getLabel();
}
