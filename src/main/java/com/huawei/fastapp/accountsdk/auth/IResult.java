package com.huawei.fastapp.accountsdk.auth;

/**
 * Interface of result callback
 *
 */
public interface IResult<T> {
    /**
     * Result callback
     *
     * @param t Result
     */
    void onResult(T t);
}
