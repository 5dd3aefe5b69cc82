package com.huawei.ascf.annotations;

/**
 * registry的注册方式
 * 目前包括:
 * BATCH: 批量注册
 * DEFAULT: 单个注册
 */
public enum RegisterType {
    // 批量注册
    BATCH,
    // 单个注册
    DEFAULT
}
