/*
 * Names three clearing choices and holds no logic of its own.
 */
package com.huawei.ascf.components.map;

public enum ClearType {
    CLEAR_ALL, NO_CLEAR, CLEAR_NOT_EXIST
}
