package com.huawei.ascf.annotations;

/**
 * 注解目标的类型
 * 目前包括:
 * COMPONENT: 表示目标类为QAComponent
 * MODULE: 表示目标类为QAModule
 * REGISTRY: 表示目标类为Registry
 * DEFAULT: 默认类型
 */
public enum TargetType {
    // QA组件
    COMPONENT,
    // QA模块
    MODULE,
    // QA注册器
    REGISTRY,
    // 默认类型
    DEFAULT
}
