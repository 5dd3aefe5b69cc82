/*
 * Checks a Collection against a KfsSize constraint. initialize must run first to load min, max and
 * the message; before that both bounds are 0.
 */
package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsSize;

import java.util.Collection;

public class KfsSizeValidator3 implements ConstraintValidator<KfsSize, Collection> {
    public String message;

    public int max;

    public int min;

    @Override
    public void initialize(String fieldName, KfsSize kfsSize) throws KfsValidationException {
        // This check may throw KfsValidationException before any field is set.
        KfsSizeValidator2.validate(kfsSize);
        min = kfsSize.min();
        max = kfsSize.max();
        message = MessageFormatter.buildMessage(kfsSize, fieldName);
    }

    @Override
    public boolean isValid(Collection collection) {
        // A null collection passes; only non-null collections are size-checked.
        if (null == collection) {
            return true;
        } else {
            int size = collection.size();
            // Both bounds are inclusive: with min=1 and max=3, sizes 1 to 3 pass, while 0 and 4
            // fail.
            return size >= min && size <= max;
        }
    }

    @Override
    public String getMessage() {
        return message;
    }
}
