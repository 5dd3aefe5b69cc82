package com.huawei.fastapp.app.shortcut;

/**
 * 快捷方式接口使用Code码
 */
public interface ShortcutResultCode {

    /**
     * 成功
     */
    int CODE_SUCCESS = 0;

    /**
     * 失败
     */
    int CODE_FAILURE = 1;

    /**
     * 没有权限
     */
    int CODE_NO_PERMISSION = 2;

    /**
     * 添加失败
     */
    int CODE_NOT_ADDED = 3;
}
