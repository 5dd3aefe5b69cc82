package com.huawei.fastapp;

/**
 * 结果回调接口
 *
 */
public interface ResultCallback10 {
    /**
     * 回调函数
     * 
     * @param result 是否成功
     * @param errorResult 错误码
     */
    void onResult(boolean result, int errorResult);
}
