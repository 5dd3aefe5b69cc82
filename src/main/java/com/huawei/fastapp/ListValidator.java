/*
 * Accepts a Long only when it appears in the int array of the annotation, or when it is null.
 * initialize must run first: until then the allowed list is null.
 */
package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.validation.constrains.KfsIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *  Custom Validator.
 */
public class ListValidator implements ConstraintValidator<KfsIn, Long> {
    public List<Long> allowedValues;
    public String message;

    @Override
    public void initialize(String parameterName, KfsIn constraintAnnotation) {
        int[] intArr = constraintAnnotation.intArr();
        allowedValues = new ArrayList<>();
        for (int i : intArr) {
            // Widened to Long because Long.equals never matches an Integer. Without this, contains
            // would be false for 5L against 5.
            allowedValues.add((long) i);
        }
        message = MessageFormatter.format(
            constraintAnnotation.message(), parameterName + " must in intArr:" + Arrays.toString(intArr));
    }

    @Override
    public boolean isValid(Long value) {
        if (value == null) {
            // A missing value counts as valid, so only values that are present are checked.
            return true;
        }
        return allowedValues.contains(value);
    }

    @Override
    public String getMessage() {
        return message;
    }

}
