/*
 * Checks an Integer field against the limit of a KfsMax annotation and keeps the built message for
 * failures.
 */
package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.validation.constrains.KfsMax;

public class MaxValueValidator implements ConstraintValidator<KfsMax, Integer> {
    public String message;

    public long maxValue;

    @Override
    public void initialize(String fieldName, KfsMax maxValue) {
        message = MessageFormatter.buildMessage(maxValue, fieldName);
        this.maxValue = maxValue.value();
    }

    @Override
    public boolean isValid(Integer fieldValue) {
        if (fieldValue == null) {
            // A null value always passes.
            return true;
        }
        // A limit at or above Integer.MAX_VALUE admits every int, so the comparison is skipped.
        if (maxValue >= Integer.MAX_VALUE) {
            return true;
        }
        // For example, with limit 10 the value 10 passes and 11 fails.
        return fieldValue.compareTo(Integer.parseInt(maxValue + "")) <= 0;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
