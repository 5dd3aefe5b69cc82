/*
 * Empty base class extended by FieldItem and MethodItem.
 */
package com.huawei.ascf.annotations.metadata;

public class BaseItem {
}
