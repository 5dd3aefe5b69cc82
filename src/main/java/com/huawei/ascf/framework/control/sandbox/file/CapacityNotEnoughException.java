/*
 * An IOException thrown by sandbox output streams when a write would exceed the remaining sandbox
 * capacity.
 */
package com.huawei.ascf.framework.control.sandbox.file;

import java.io.IOException;

/**
 * 存储空间不足异常定义
 */
public class CapacityNotEnoughException extends IOException {
    /**
     * The detail message stays null, as with IOException's no-argument constructor.
     */
    public CapacityNotEnoughException() {
        super();
    }

    public CapacityNotEnoughException(String message) {
        super(message);
    }
}
