package com.huawei.fastapp;

/**
 * The common type of the function interfaces of this package (any arity); it has no members.
 */
public interface FunctionBase {
}
