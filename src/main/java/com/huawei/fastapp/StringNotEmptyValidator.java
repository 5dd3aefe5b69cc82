/*
 * Implements the KfsStringNotEmpty check. initialize builds the message from the annotation and
 * field name before isValid is used.
 */
package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.validation.constrains.KfsStringNotEmpty;

/**
 * A string under KfsStringNotEmpty must be neither null nor empty.
 */
public class StringNotEmptyValidator implements ConstraintValidator<KfsStringNotEmpty, String> {
    public String message;

    @Override
    public void initialize(String field, KfsStringNotEmpty annotation) {
        this.message = MessageFormatter.buildMessage(annotation, field);
    }

    @Override
    public boolean isValid(String value) {
        // A string of only spaces has length, so it passes.
        return value != null && !value.isEmpty();
    }

    @Override
    public String getMessage() {
        return message;
    }
}
