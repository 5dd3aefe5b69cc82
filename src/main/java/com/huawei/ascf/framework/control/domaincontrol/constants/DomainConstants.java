package com.huawei.ascf.framework.control.domaincontrol.constants;

/**
 * 常量定义
 */
public class DomainConstants {
}
