/*
 * Checked exception carrying a failed validation's message.
 */
package com.huawei.ascf.common.utils.validator;

public class ValidateException extends Exception {
    public ValidateException(String message) {
        super(message);
    }
}
