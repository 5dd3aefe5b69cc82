package com.huawei.appgallery.foundation.apikit.execption;

/**
 * Thrown when an interface is called on the bus before an implementation is registered for it.
 */
public class NotRegisterExecption extends RuntimeException {
    public NotRegisterExecption(String message) {
        super(message);
    }
}
