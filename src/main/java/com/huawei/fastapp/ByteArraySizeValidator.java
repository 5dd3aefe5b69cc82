/*
 * Checks that a byte array's length lies within the min and max of a KfsSize constraint.
 * initialize must run first: it checks the constraint, then copies its bounds and formatted
 * message. After that, isValid accepts null and any length from min to max inclusive.
 */
package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsSize;

public class ByteArraySizeValidator implements ConstraintValidator<KfsSize, byte[]> {
    public int min;

    public int max;

    public String message;

    @Override
    public void initialize(String name, KfsSize size) throws KfsValidationException {
        KfsSizeValidator2.validate(size);
        min = size.min();
        max = size.max();
        message = MessageFormatter.format(size, name);
    }

    @Override
    public boolean isValid(byte[] data) {
        if (data == null) {
            return true;
        }
        int len = data.length;
        return len >= min && len <= max;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
