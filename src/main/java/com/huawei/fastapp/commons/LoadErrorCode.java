/*
 * Integer result codes for loading: zero for success, then codes for user refusal, repeated
 * request and cancellation.
 */
package com.huawei.fastapp.commons;

@Deprecated
public interface LoadErrorCode {

    int SUCCESS = 0;

    /**
     * 用户拒绝提示
     */
    int USER_DISAGREE_AGREEMENT = 13;

    /**
     * 重复请求
     */
    int REPEAT_REQUEST = 10008;

    /**
     * 用户取消
     */
    int USER_CANCEL_ERROR = 7;
}
