/*
 * Checks that a byte array's length lies within the inclusive min and max of a KfsSize annotation.
 * initialize must run first to copy the bounds and build the error message.
 */
package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsSize;

public class SizeValidator implements ConstraintValidator<KfsSize, byte[]> {
    public int minSize;

    public int maxSize;

    public String message;

    @Override
    public void initialize(String fieldName, KfsSize constraintAnnotation) throws KfsValidationException {
        // Runs before the bounds are copied, so an exception here leaves minSize, maxSize and
        // message unset.
        KfsSizeValidator.validateSize(constraintAnnotation);
        minSize = constraintAnnotation.min();
        maxSize = constraintAnnotation.max();
        message = MessageFormatter.buildMessage(constraintAnnotation, fieldName);
    }

    @Override
    public boolean isValid(byte[] value) {
        // Because of @NotNull is to check value is null or not,if needed.
        // @KfsSize will only check the length of value
        if (value == null) {
            return true;
        }

        int length = value.length;
        // Both ends are inclusive: with min 4 and max 16, lengths 4 and 16 pass, while 3 and 17
        // fail.
        return !(length < minSize || length > maxSize);
    }

    @Override
    public String getMessage() {
        return message;
    }
}
