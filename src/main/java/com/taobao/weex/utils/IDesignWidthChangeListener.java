/*
 * Implementations receive the previous and new design width, both as strings.
 */
package com.taobao.weex.utils;

/**
 * @Description 设计基准尺寸变更通知
 */
public interface IDesignWidthChangeListener {
    void onDesignWidthChange(String oldWidth,String newWidth);
}
