/*
 * Validates a string under KfsNotEmpty: initialize builds the failure message from the annotation
 * and field once, isValid judges each value, and getMessage returns the stored message.
 */
package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.validation.constrains.KfsNotEmpty;

/**
 * A string under KfsNotEmpty must not be empty; null passes.
 */
public class NotEmptyStringValidator implements ConstraintValidator<KfsNotEmpty, String> {
    public String message;

    @Override
    public void initialize(String field, KfsNotEmpty annotation) {
        this.message = MessageFormatter.buildMessage(annotation, field);
    }

    @Override
    public boolean isValid(String value) {
        // Whitespace such as " " passes; only a string of length zero fails.
        return value == null || !value.isEmpty();
    }

    @Override
    public String getMessage() {
        return message;
    }
}
