/*
 * Validates KfsNotEmpty maps: null counts as valid and only an empty map fails. initialize must
 * run first, or getMessage returns null.
 */
package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.validation.constrains.KfsNotEmpty;

import java.util.Map;

public class NotEmptyMapValidator implements ConstraintValidator<KfsNotEmpty, Map> {
    public String errorMessage;

    @Override
    public void initialize(String message, KfsNotEmpty annotation) {
        this.errorMessage = MessageFormatter.formatMessage(annotation, message);
    }

    @Override
    public boolean isValid(Map value) {
        if (value == null) {
            return true;
        } else {
            return value.size() > 0;
        }
    }

    @Override
    public String getMessage() {
        return this.errorMessage;
    }
}
