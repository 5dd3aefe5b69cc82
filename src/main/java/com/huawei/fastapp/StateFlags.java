/*
 * Callers must compare against these exact strings.
 */
package com.huawei.fastapp;

/**
 * 常用中间状态变量，T/F 或者 1/0
 *
 */
public interface StateFlags {

    String FLAG_FALSE = "0";

    String FLAG_TRUE = "1";

}
