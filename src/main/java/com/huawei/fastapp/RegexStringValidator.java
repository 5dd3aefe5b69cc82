/*
 * Checks a string against the regex that initialize reads from its KfsStringRegex annotation, and
 * records why the last check failed so getMessage can report it.
 */
package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsStringRegex;

public class RegexStringValidator implements ConstraintValidator<KfsStringRegex, String> {
    public String message;
    public String regex;

    @Override
    public void initialize(String name, KfsStringRegex annotation) throws KfsValidationException {
        regex = annotation.regex();
    }

    @Override
    public boolean isValid(String value) {
        if (value == null) {
            message = "string is null";
            return false;
        }
        // String.matches needs the whole value to match, not a substring, and a passing check
        // leaves any earlier failure message in place.
        if (value.matches(regex)) {
            return true;
        } else {
            message = "value is not match";
            return false;
        }
    }

    @Override
    public String getMessage() {
        return message;
    }
}
