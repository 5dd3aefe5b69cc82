/*
 * Checks a Long against a KfsLongRange. initialize rejects an inverted range and stores the bounds
 * and message. After that, isValid compares values and getMessage reports the stored text.
 */
package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsLongRange;

/**
 * A Long under KfsLongRange must lie in [min, max], both inclusive; null passes.
 */
public class LongRangeValidator implements ConstraintValidator<KfsLongRange, Long> {
    public String message;

    public long min;

    public long max;

    @Override
    public void initialize(String fieldName, KfsLongRange annotation) throws KfsValidationException {
        // Equal bounds are allowed and accept exactly one value; only a max below min throws.
        if (annotation.max() < annotation.min()) {
            throw new KfsValidationException("max should be bigger than min");
        }
        this.min = annotation.min();
        this.max = annotation.max();
        // The second argument is the text built from the field name and bounds, e.g. "count must
        // be between 0 and 10". How it combines with the annotation's own message is up to
        // MessageFormatter.
        this.message = MessageFormatter.format(annotation.message(),
                fieldName + " must be between " + min + " and " + max);
    }

    @Override
    public boolean isValid(Long value) {
        // A null value skips the range check and counts as valid; any other value is unboxed and
        // compared.
        return value == null || (value >= min && value <= max);
    }

    @Override
    public String getMessage() {
        return message;
    }
}
