/*
 * A FunctionBase that takes any number of Object arguments and returns an R.
 */
package com.huawei.fastapp;

public interface VarargCallable<R> extends FunctionBase
{
    R call(Object... args);
}
