// Stand-in for the ROM's exception thrown when an extension API is absent (a device API).
package com.huawei.android.util;

public class NoExtAPIException extends RuntimeException {
    public NoExtAPIException(String message) {
        super(message);
    }
}
