package com.huawei.ascf.framework.control.hianalytics.constant;

/**
 * BI类打点常量
 */
public interface BIOperationConstant {
}
