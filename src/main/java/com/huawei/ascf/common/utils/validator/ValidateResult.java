package com.huawei.ascf.common.utils.validator;

import androidx.annotation.NonNull;

/**
 * 参数检测结果
 */
public class ValidateResult {
    private boolean valid;
    private String message;
    private final Object value;

    public ValidateResult(boolean valid, String message, Object value) {
        this.valid = valid;
        this.message = message;
        this.value = value;
    }

    /**
     * An ok result always has a null message; only invalid results carry one.
     */
    public static ValidateResult ok(Object value) {
        return new ValidateResult(true, null, value);
    }

    /**
     * Unchecked cast: a wrong target type fails with ClassCastException at the caller's
     * assignment, not here.
     */
    public <T> T getValue() {
        return (T) value;
    }

    /**
     * The value of a valid result that holds one; else a ValidateException. An empty string is a value (a default
     * such as previewImage's "current"); the chain's notEmpty validator is what refuses it.
     */
    public <T> T notEmpty() throws ValidateException {
        if (!valid) {
            throw new ValidateException(message);
        }
        if (value == null) {
            throw new ValidateException("the value is empty");
        }
        return (T) value;
    }

    public boolean isValid() {
        return valid;
    }


    @Override
    @NonNull
    public String toString() {
        return "ValidateResult{" +
                "isValid=" + valid +
                ", message='" + message + '\'' +
                ", value=" + value +
                '}';
    }

    public static ValidateResult invalidValue(Validator validator, String name, Object value) {
        return invalid("the value of " + name + " is invalid", value);
    }
    public static ValidateResult invalid(String message, Object value) {
        return new ValidateResult(false, message, value);
    }

    public String getMessage() {
        return message;
    }
}
