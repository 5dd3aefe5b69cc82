/*
 * Checks that a short array's length lies within the inclusive min and max bounds taken from a
 * KfsSize annotation. initialize must run first, because it validates the annotation and fills the
 * bounds and the message that getMessage returns.
 */
package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsSize;

public class ShortArraySizeValidator implements ConstraintValidator<KfsSize, short[]> {
    public String message;
    public int minSize;
    public int maxSize;

    @Override
    public void initialize(String propertyName, KfsSize annotation) throws KfsValidationException {
        KfsSizeValidator2.validate(annotation);
        this.minSize = annotation.min();
        this.maxSize = annotation.max();
        this.message = MessageFormatter.formatMessage(annotation, propertyName);
    }

    @Override
    public boolean isValid(short[] value) {
        // A null array passes, so null must be rejected by a separate constraint if it is not
        // allowed.
        if (value == null) {
            return true;
        }
        int size = value.length;
        // Both bounds are inclusive: with min 2 and max 4, lengths 2 to 4 pass and length 5 fails.
        return size >= this.minSize && size <= this.maxSize;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
