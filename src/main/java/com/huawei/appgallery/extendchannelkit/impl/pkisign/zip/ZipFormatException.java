/*
 * Checked exception for malformed zip data; it carries only a detail message and has no
 * constructor taking a cause.
 */
package com.huawei.appgallery.extendchannelkit.impl.pkisign.zip;

/**
 * 解析zip异常类。
 *
 */
public class ZipFormatException extends Exception {

    /**
     * 版本号。
     */
    private static final long serialVersionUID = 1L;

    /**
     * 创建一个详细消息的ZipFormatException。
     *
     * @param message
     * 详细消息
     */
    public ZipFormatException(String message) {
        super(message);
    }
}
