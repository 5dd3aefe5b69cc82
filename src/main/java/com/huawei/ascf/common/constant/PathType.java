/*
 * Four path kinds, carrying no values or behavior.
 */
package com.huawei.ascf.common.constant;

public enum PathType {
    SANDBOX,
    PACKAGE,
    NETWORK,
    LOCAL,
}
