package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsSize;

/**
 * Validator for {@link KfsSize}.
 */
public class KfsSizeValidator {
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
