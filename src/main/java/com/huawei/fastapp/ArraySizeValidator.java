/*
 * Checks that an array's length lies within the min and max of a KfsSize constraint; initialize
 * must run before isValid and also builds the failure message.
 */
package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsSize;

/**
 * {@link KfsSize} 验证器
 *
 */
public class ArraySizeValidator implements ConstraintValidator<KfsSize, Object[]> {
    public int min;

    public int max;

    public String message;

    @Override
    public void initialize(String attrName, KfsSize constraints) throws KfsValidationException {
        KfsSizeValidator2.validate(constraints);
        min = constraints.min();
        max = constraints.max();
        message = MessageFormatter.formatSizeMessage(constraints, attrName);
    }

    @Override
    public boolean isValid(Object[] values) {
        // A null array passes; e.g. with min 1 and max 3, length 0 fails and length 3 passes.
        if (values == null) {
            return true;
        }
        int count = values.length;
        return count >= min && count <= max;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
