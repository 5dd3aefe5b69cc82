/*
 * Checks long arrays under a KfsSize constraint. initialize must run first: it checks the
 * annotation and copies its bounds and message into the public fields, which isValid and
 * getMessage then read.
 */
package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsSize;

/**
 * Checks a long array's length against the bounds of its KfsSize annotation; null passes.
 */
public class LongArraySizeValidator implements ConstraintValidator<KfsSize, long[]> {
    public String message;

    public int minSize;

    public int maxSize;

    @Override
    public void initialize(String propertyName, KfsSize annotation) throws KfsValidationException {
        // When this throws, the bounds and message below are never set.
        KfsSizeValidator2.validate(annotation);
        this.minSize = annotation.min();
        this.maxSize = annotation.max();
        this.message = MessageFormatter.formatMessage(annotation, propertyName);
    }

    @Override
    public boolean isValid(long[] value) {
        if (value == null) {
            return true;
        }
        // Both bounds are inclusive: with min 1 and max 3, lengths 1 to 3 pass and an empty array
        // fails.
        return value.length >= this.minSize && value.length <= this.maxSize;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
