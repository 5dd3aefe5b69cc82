package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.validation.constrains.KfsNotBlank;

/**
 * A string under KfsNotBlank must hold a character other than white space.
 */
public class NotBlankValidator implements ConstraintValidator<KfsNotBlank, String> {
    public String message;

    @Override
    public void initialize(String field, KfsNotBlank annotation) {
        this.message = MessageFormatter.buildMessage(annotation, field);
    }

    @Override
    public boolean isValid(String value) {
        return value != null && !value.trim().isEmpty();
    }

    @Override
    public String getMessage() {
        return message;
    }
}
