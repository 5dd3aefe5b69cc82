/*
 * Checks that a boolean array's length lies within the inclusive min and max of a KfsSize
 * constraint. initialize must run first, because it loads both bounds and the error message. A
 * null array always passes.
 */
package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsSize;

public class BooleanArraySizeValidator implements ConstraintValidator<KfsSize, boolean[]> {
    public String message;

    public int minLength;

    public int maxLength;

    @Override
    public void initialize(String customIos8561Format, KfsSize constraintAnnotation) throws KfsValidationException {
        KfsSizeValidator2.validate(constraintAnnotation);
        minLength = constraintAnnotation.min();
        maxLength = constraintAnnotation.max();
        message = MessageFormatter.buildMessage(constraintAnnotation, customIos8561Format);
    }

    @Override
    public boolean isValid(boolean[] value) {
        if (value == null) {
            return true;
        }
        int valueLength = value.length;
        // Both bounds are inclusive: with min 2 and max 4, lengths 2, 3 and 4 pass and 5 fails.
        return valueLength >= minLength && valueLength <= maxLength;

    }

    @Override
    public String getMessage() {
        return message;
    }
}
