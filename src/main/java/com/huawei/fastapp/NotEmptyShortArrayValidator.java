/*
 * Checks that a short array is non-empty for a KfsNotEmpty constraint, holding the message built
 * at initialize.
 */
package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.validation.constrains.KfsNotEmpty;

/**
 * short数组数据非空校验
 */
public class NotEmptyShortArrayValidator implements ConstraintValidator<KfsNotEmpty, short[]> {
    public String message;

    @Override
    public void initialize(String field, KfsNotEmpty parameters) {
        this.message = MessageFormatter.buildMessage(parameters, field);
    }

    @Override
    public boolean isValid(short[] arr) {
        // A null array passes; only a present, zero-length array fails.
        if (arr == null) {
            return true;
        }

        return arr.length > 0;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
