/*
 * Checks a field against KfsNotNull, where any non-null value passes. initialize must run before
 * getMessage, which returns null until then.
 */
package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.validation.constrains.KfsNotNull;

/**
 * 非空校验器
 *
 */ 
public class NotNullValidator implements ConstraintValidator<KfsNotNull, Object> {
    public String message;

    @Override
    public boolean isValid(Object field) {
        return field != null;
    }

    @Override
    public void initialize(String param, KfsNotNull constraintAnnotation) {
        // The annotation's message is formatted together with a default such as "id can't be null"
        // for param "id".
        this.message = MessageFormatter.format(constraintAnnotation.message(), (param + " can't be null"));
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}
