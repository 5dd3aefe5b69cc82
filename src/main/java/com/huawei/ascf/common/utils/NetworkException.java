/*
 * A network-specific IOException, which callers can catch separately or as an IOException.
 */
package com.huawei.ascf.common.utils;

import java.io.IOException;

/**
 * 自定义网络异常
 */
public class NetworkException extends IOException {

    /**
     * 构造方法
     */
    public NetworkException() {
        super();
    }

    /**
     * 构造方法
     *
     * @param message 信息
     */
    public NetworkException(String message) {
        super(message);
    }

}
