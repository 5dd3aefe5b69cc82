package com.huawei.android.hms.agent.common.handler;

/**
 * Result callback of an agent API: the return code and the result data (null when the call failed).
 */
public interface ICallbackResult<R> {
    void onResult(int rtnCode, R resultData);
}
