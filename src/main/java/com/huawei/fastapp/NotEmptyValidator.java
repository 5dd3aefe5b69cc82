/*
 * Checks a char array against a KfsNotEmpty constraint: null passes, an empty array fails, and any
 * longer array passes. The message is built once in initialize and does not change with the value.
 */
package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.validation.constrains.KfsNotEmpty;

public class NotEmptyValidator implements ConstraintValidator<KfsNotEmpty, char[]> {
    public String message;

    @Override
    public void initialize(String fieldName, KfsNotEmpty constraintAnnotation) {
        message = MessageFormatter.formatMessage(constraintAnnotation, fieldName);
    }

    @Override
    public boolean isValid(char[] value) {
        if (value == null) {
            return true;
        }
        return value.length > 0;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
