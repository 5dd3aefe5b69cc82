package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsSize;

/**
 * Validator for {@link KfsSize}.
 */
public class KfsSizeValidator implements ConstraintValidator<KfsSize, String> {
    public String message;

    public int minSize;

    public int maxSize;

    /**
     * A string's length must lie in the bounds of its KfsSize annotation; null passes.
     */
    @Override
    public void initialize(String fieldName, KfsSize size) throws KfsValidationException {
        validateSize(size);
        this.minSize = size.min();
        this.maxSize = size.max();
        this.message = MessageFormatter.buildSizeMessage(size, fieldName);
    }

    @Override
    public boolean isValid(String value) {
        return value == null || (value.length() >= minSize && value.length() <= maxSize);
    }

    @Override
    public String getMessage() {
        return message;
    }

    /**
     * validate size
     * @param size element size
     * @throws KfsValidationException if fails to validate
     */
    public static void validateSize(KfsSize size) throws KfsValidationException {
        int max = size.max();
        int min = size.min();
        // Checked in this order, so a negative min is reported before a negative max. max equal to
        // min passes.
        if (min < 0) {
            throw new KfsValidationException("min can't be negative");
        } else if (max < 0) {
            throw new KfsValidationException("max can't be negative");
        } else if (max < min) {
            throw new KfsValidationException("max should be bigger than min");
        }
    }
}
