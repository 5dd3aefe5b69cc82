package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.validation.constrains.KfsNotEmpty;

/**
 * A char array under KfsNotEmpty must hold at least one element; null passes.
 */
public class NotEmptyCharArrayValidator implements ConstraintValidator<KfsNotEmpty, char[]> {
    public String message;

    @Override
    public void initialize(String field, KfsNotEmpty annotation) {
        this.message = MessageFormatter.buildMessage(annotation, field);
    }

    @Override
    public boolean isValid(char[] arr) {
        return arr == null || arr.length > 0;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
