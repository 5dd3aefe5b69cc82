/*
 * Checks that a map's entry count lies within a KfsSize constraint's bounds; the failure message
 * is built once in initialize.
 */
package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsSize;

import java.util.Map;

public class MapSizeValidator implements ConstraintValidator<KfsSize, Map> {
    public int minSize;

    public int maxSize;

    public String message;

    @Override
    public void initialize(String propertyName, KfsSize kfsSize) throws KfsValidationException {
        // Runs before the bounds are read, so if it throws, the fields keep their earlier values.
        KfsSizeValidator2.validate(kfsSize);
        minSize = kfsSize.min();
        maxSize = kfsSize.max();
        message = MessageFormatter.buildSizeMessage(kfsSize, propertyName);
    }

    @Override
    public boolean isValid(Map map) {
        // A null map passes; both bounds are inclusive, so min 1 and max 3 accept sizes 1 to 3.
        if (map == null) {
            return true;
        }
        int valueSize = map.size();
        return valueSize >= minSize && valueSize <= maxSize;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
