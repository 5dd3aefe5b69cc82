/*
 * Implements the KfsIn check: initialize reads the allowed strings and builds the failure message
 * once, and isValid then tests a whole array against them.
 */
package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.validation.constrains.KfsIn;

import java.util.Arrays;
import java.util.List;

/**
 * Every element of a string array under KfsIn must be one of strArr; a null array passes.
 */
public class StringInValidator implements ConstraintValidator<KfsIn, String[]> {
    public String message;

    public List<String> allowedValues;

    @Override
    public void initialize(String paramName, KfsIn constraintAnnotation) {
        // containsAll compares each element with equals, so matching is case-sensitive, an empty
        // array passes and duplicates need no handling.
        allowedValues = Arrays.asList(constraintAnnotation.strArr());
        message = MessageFormatter.format(constraintAnnotation.message(),
                paramName + " must in strArr:" + Arrays.toString(constraintAnnotation.strArr()));
    }

    @Override
    public boolean isValid(String[] values) {
        return values == null || allowedValues.containsAll(Arrays.asList(values));
    }

    @Override
    public String getMessage() {
        return message;
    }
}
