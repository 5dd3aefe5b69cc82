/*
 * Callback type through which asynchronous results are handed back.
 */
package com.huawei.ascf.common.entity;

/**
 * 结果回调接口
 */
public interface IResult<T> {
    void onResult(T object);
}
