/*
 * Declares a public class with no fields or methods.
 */
package com.huawei.ascf.common.constant;

public class NavigationConstants {
}
