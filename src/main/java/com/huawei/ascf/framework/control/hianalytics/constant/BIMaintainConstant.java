package com.huawei.ascf.framework.control.hianalytics.constant;

/**
 * BI类打点常量 / maintain相关
 */
public interface BIMaintainConstant {
}
