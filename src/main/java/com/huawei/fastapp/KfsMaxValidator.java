/*
 * Checks that a Long is at most the KfsMax annotation's value. initialize must run first to store
 * the limit and build the message through MessageFormatter. isValid accepts null and any value up
 * to the limit, so with 10 it accepts 10 and rejects 11.
 */
package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.validation.constrains.KfsMax;

/**
 *  KfsMax校验器
 *
 */
public class KfsMaxValidator implements ConstraintValidator<KfsMax, Long> {

    public String message;
    public long maxValue;

    @Override
    public void initialize(String field, KfsMax vk) {
        this.message = MessageFormatter.buildMessage(vk, field);
        this.maxValue = vk.value();
    }

    @Override
    public boolean isValid(Long value) {
        if (value == null) {
            // value为空则返回true
            return true;
        }
        // value值大于maxValue则返回false，否则，返回true
        return value.compareTo(maxValue) <= 0;
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}
