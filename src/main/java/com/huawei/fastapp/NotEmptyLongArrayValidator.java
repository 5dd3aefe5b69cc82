package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.validation.constrains.KfsNotEmpty;

/**
 * A long array under KfsNotEmpty must hold at least one element; null passes.
 */
public class NotEmptyLongArrayValidator implements ConstraintValidator<KfsNotEmpty, long[]> {
    public String message;

    @Override
    public void initialize(String field, KfsNotEmpty annotation) {
        this.message = MessageFormatter.buildMessage(annotation, field);
    }

    @Override
    public boolean isValid(long[] arr) {
        return arr == null || arr.length > 0;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
