/*
 * Collects fixed integer codes and one default code that is taken from PermissionUtils3.
 */
package com.huawei.fastapp;

/**
 * 常量类
 *
 */
public interface CodeConstants {
    int CODE_201 = 201;
    int CODE_205 = 205;
    int CODE_220 = 220;
    int CODE_1001 = 1001;
    int CODE_1002 = 1002;
    int CODE_1003 = 1003;
    int CODE_1004 = 1004;
    int CODE_1005 = 1005;
    int CODE_1006 = 1006;

    /**
     * A method call is not a compile-time constant, so this value is computed once, when the
     * interface is initialized.
     */
    int DEFAULT_CODE = PermissionUtils3.getPermissionVersion();
}
