package com.huawei.fastapp;

/**
 * 响应状态码
 */
public interface StatusCodes5 {

    /**
     * S_CODE200
     */
    int STATUS_OK = 200;

    /**
     * S_CODE202
     */
    int STATUS_ACCEPTED = 202;
}
