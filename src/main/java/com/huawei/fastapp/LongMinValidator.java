/*
 * Accepts a Long that is null or at least the KfsMin value; e.g. with minimum 5, values 5 and 9
 * pass while 4 fails. initialize sets the bound and the failure message.
 */
package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.validation.constrains.KfsMin;

/**
 * {@link KfsMin} 验证器
 *
 */
public class LongMinValidator implements ConstraintValidator<KfsMin, Long> {
    public long minValue;

    public String message;

    @Override
    public void initialize(String attrName, KfsMin constraints) {
        message = MessageFormatter.formatMinMessage(constraints, attrName);
        minValue = constraints.value();
    }

    @Override
    public boolean isValid(Long value) {
        if (value == null) {
            return true;
        }
        return value.compareTo(minValue) >= 0;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
