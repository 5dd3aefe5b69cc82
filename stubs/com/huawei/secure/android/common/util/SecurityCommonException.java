// Stand-in for the secure SDK's checked exception: a security rule refused the operation.
package com.huawei.secure.android.common.util;

public class SecurityCommonException extends Exception {
    public SecurityCommonException(String message) {
        super(message);
    }
}
