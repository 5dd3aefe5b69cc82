package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.validation.constrains.KfsNotEmpty;

/**
 * A float array under KfsNotEmpty must hold at least one element; null passes.
 */
public class NotEmptyFloatArrayValidator implements ConstraintValidator<KfsNotEmpty, float[]> {
    public String message;

    @Override
    public void initialize(String field, KfsNotEmpty annotation) {
        this.message = MessageFormatter.buildMessage(annotation, field);
    }

    @Override
    public boolean isValid(float[] arr) {
        return arr == null || arr.length > 0;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
