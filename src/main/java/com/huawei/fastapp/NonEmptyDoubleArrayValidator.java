/*
 * Validates double arrays for the KfsNotEmpty constraint, formatting its error message once in
 * initialize.
 */
package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.validation.constrains.KfsNotEmpty;

/**
 * validate whether double array is empty
 */
public class NonEmptyDoubleArrayValidator implements ConstraintValidator<KfsNotEmpty, double[]> {
    public String errorMessage;

    @Override
    public void initialize(String field, KfsNotEmpty annotation) {
        errorMessage = MessageFormatter.format(annotation, field);
    }

    @Override
    public boolean isValid(double[] data) {
        // Null passes; only a non-null array of length zero fails.
        return data == null || data.length > 0;
    }

    @Override
    public String getMessage() {
        return errorMessage;
    }
}
