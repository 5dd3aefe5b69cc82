/*
 * Checks a string's length against the min and max of a KfsStringRange annotation. isValid tests
 * null first, then the minimum, then the maximum, and records a message only when a check fails.
 * initialize sets no message, so getMessage returns null until a check fails. After a later
 * success, it still returns the text of the last failure.
 */
package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsStringRange;

public class StringLengthValidator implements ConstraintValidator<KfsStringRange, String> {
    public int minLength;
    public int maxLength;
    public String message;
    public String fieldName;

    @Override
    public void initialize(String fieldName, KfsStringRange annotation) throws KfsValidationException {
        minLength = annotation.min();
        maxLength = annotation.max();
        this.fieldName = fieldName;
    }

    @Override
    public boolean isValid(String value) {
        if (value == null) {
            message = new StringBuilder().append(fieldName).append(" is null").toString();
            return false;
        }
        // Length counts UTF-16 chars. Example: with min 2 and max 5, "a" fails here with "length
        // must >= 2", while "abcdef" passes here and then fails the max check.
        if (value.length() < minLength) {
            message = new StringBuilder().append(fieldName).append(" length must >= ").append(minLength).toString();
            return false;
        }
        if (value.length() > maxLength) {
            message = new StringBuilder().append(fieldName).append(" length must <= ").append(maxLength).toString();
            return false;
        }
        return true;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
