package com.huawei.quickapp.ipcapi.hooks;

/**
 * 儿童模式判断
 */
public interface IChildModeHook {

    /**
     * 是否儿童模式
     */
    boolean isChildMode();
}
