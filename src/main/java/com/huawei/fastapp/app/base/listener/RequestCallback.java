package com.huawei.fastapp.app.base.listener;

/**
 * 一个简单的接口，请求回调
 *
 */
public interface RequestCallback<T> {
    /**
     * 请求响应成功
     *
     * @param t 数据
     */
    void onSuccess(T t);

    /**
     * 请求错误
     *
     * @param code 状态码
     * @param msg  错误信息
     */
    void onError(int code, String msg);
}
