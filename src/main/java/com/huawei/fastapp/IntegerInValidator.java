/*
 * initialize copies the allowed ints from the annotation and builds a message that lists them.
 * isValid then scans that array in order.
 */
package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.validation.constrains.KfsIn;

import java.util.Arrays;

/**
 * An Integer under KfsIn must be one of intArr; null passes.
 */
public class IntegerInValidator implements ConstraintValidator<KfsIn, Integer> {
    public String message;

    public int[] allowedValues;

    @Override
    public void initialize(String paramName, KfsIn constraintAnnotation) {
        allowedValues = constraintAnnotation.intArr();
        message = MessageFormatter.format(constraintAnnotation.message(),
                paramName + " must in intArr:" + Arrays.toString(allowedValues));
    }

    @Override
    public boolean isValid(Integer value) {
        if (value == null) {
            return true;
        }
        for (int allowed : allowedValues) {
            // The Integer is unboxed for this comparison. With intArr {1, 3}, the value 3 matches
            // the second element and 2 reaches false. With an empty intArr, only null passes.
            if (allowed == value) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
