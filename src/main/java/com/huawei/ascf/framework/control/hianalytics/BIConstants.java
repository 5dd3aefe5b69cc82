package com.huawei.ascf.framework.control.hianalytics;

/**
 * BI日志常量
 */
public interface BIConstants {

}
