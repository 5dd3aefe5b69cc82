/*
 * Checks that a Long is at least the minimum from a KfsMin annotation; initialize must run first
 * to set the minimum and the message.
 */
package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.validation.constrains.KfsMin;

public class MinLongValidator implements ConstraintValidator<KfsMin, Long> {

    public long minValue;

    public String message;

    @Override
    public void initialize(String property, KfsMin kfsMin) {
        this.message = MessageFormatter.buildMessage(kfsMin, property);
        this.minValue = kfsMin.value();
    }

    @Override
    public boolean isValid(Long value) {
        // Null passes; with a minimum of 5, 4 fails while 5 and 6 pass.
        if (value == null) {
            return true;
        }
        if (value.compareTo(minValue) < 0) {
            return false;
        }
        return true;
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}
