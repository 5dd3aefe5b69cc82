/*
 * Checks an Integer against the inclusive min and max read from a KfsIntegerRange annotation,
 * recording a message that names the field on failure.
 */
package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsIntegerRange;

public class IntegerRangeValidator implements ConstraintValidator<KfsIntegerRange, Integer> {
    public int min;

    public int max;

    public String message;

    public String fieldName;

    @Override
    public void initialize(String fieldName, KfsIntegerRange constraintAnnotation) throws KfsValidationException {
        min = constraintAnnotation.min();
        max = constraintAnnotation.max();
        this.fieldName = fieldName;
    }

    /**
     * Example: min 1 and max 10 reject 0 with "must >= 1" and 11 with "must <= 10", and accept 1
     * and 10; a passing value does not reset an earlier message.
     */
    @Override
    public boolean isValid(Integer value) {
        if (value == null) {
            message = fieldName + " is null";
            return false;
        }
        if (min > value) {
            message = fieldName + " must >= " + min;
            return false;
        }
        if (max < value) {
            message = fieldName + " must <= " + max;
            return false;
        }
        return true;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
