/*
 * One step of a ValidateChain: checks the value, then proceeds or returns a result.
 */
package com.huawei.ascf.common.utils.validator;

public interface Validator {
    ValidateResult validate(ValidateChain chain);
}
