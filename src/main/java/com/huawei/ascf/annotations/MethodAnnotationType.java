package com.huawei.ascf.annotations;

/**
 * 方法需要添加的注解类型, 目前包括:
 * JSMETHOD: 表示方法需要添加JSMethod注解
 * QACOMPONENTPROP: 表示方法是QAComponent的入参, 需要添加QAComponentProp注解
 */
public enum MethodAnnotationType {
    // JsMethod类型的方法
    JSMETHOD,
    // 组件方法入参
    QACOMPONENTPROP
}
