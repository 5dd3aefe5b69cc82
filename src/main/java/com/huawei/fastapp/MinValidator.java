package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.validation.constrains.KfsMin;

public class MinValidator implements ConstraintValidator<KfsMin, Integer> {
    public long minValue;

    public String message;

    @Override
    public void initialize(String propertyName, KfsMin kfsMin) {
        message = MessageFormatter.buildMinMessage(kfsMin, propertyName);
        minValue = kfsMin.value();
    }

    @Override
    public boolean isValid(Integer value) {
        // Null is treated as valid.
        if (value == null) {
            return true;
        }
        // A minimum above Integer.MAX_VALUE rejects every value, so the parse below only sees
        // minimums within int range.
        if (minValue > Integer.MAX_VALUE) {
            return false;
        }
        return value.compareTo(Integer.parseInt(minValue + "")) >= 0;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
