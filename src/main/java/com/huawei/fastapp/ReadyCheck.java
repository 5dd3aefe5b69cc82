package com.huawei.fastapp;

/**
 * 就绪状态检查
 *
 */
public interface ReadyCheck {
    /**
     * 判断是否就绪
     *
     * @return 是否就绪
     */
    boolean isReady();
}
