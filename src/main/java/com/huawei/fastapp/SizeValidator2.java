/*
 * Checks that a Map's entry count lies within the min and max of a KfsSize constraint; initialize
 * must run before isValid, because both bounds start at zero until it does.
 */
package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsSize;

import java.util.Map;

public class SizeValidator2 implements ConstraintValidator<KfsSize, Map> {

    public int minSize;

    public int maxSize;

    public String message;

    @Override
    public void initialize(String objectName, KfsSize kfsSize) throws KfsValidationException {

        KfsSizeValidator.validateSize(kfsSize);

        minSize = kfsSize.min();
        maxSize = kfsSize.max();
        message = MessageFormatter.buildMessage(kfsSize, objectName);

    }

    @Override
    public boolean isValid(Map map) {
        if (map == null) {
            return true;
        }

        int mapSize = map.size();
        // Both bounds are inclusive: with min 1 and max 3, sizes 1 to 3 pass while 0 and 4 fail; a
        // null map always passes.
        return !(mapSize < minSize || mapSize > maxSize);
    }

    @Override
    public String getMessage() {
        return message;
    }
}
