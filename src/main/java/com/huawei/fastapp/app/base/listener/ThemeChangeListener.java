package com.huawei.fastapp.app.base.listener;

/**
 * 一个简单的接口，用于切换主题使用
 *
 */
public interface ThemeChangeListener {
    /**
     * 主题改变的回调
     *
     * @param dark true表示深色主题
     */
    void onThemeChanged(boolean dark);

}
