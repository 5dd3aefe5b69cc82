/*
 * Walks a shared list of validators. Each chain holds the current value and an index; proceed
 * copies that value into a new chain with the next index and passes it to the validator at this
 * index, which may change the value before calling proceed itself. Past the last validator,
 * proceed returns an ok result.
 */
package com.huawei.ascf.common.utils.validator;

import java.util.List;

public class ValidateChain {

    private Object value;
    private final List<Validator> validators;
    private final int index;
    private final String name;

    public ValidateChain(List<Validator> validators, int index, String name, Object value) {
        this.value = value;
        this.validators = validators;
        this.index = index;
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public ValidateResult proceed() {
        if (index >= validators.size()) {
            return ValidateResult.ok(value);
        }

        ValidateChain chain = new ValidateChain(validators, index + 1, name, value);
        return validators.get(index).validate(chain);
    }

    public String getName() {
        return name;
    }
}
