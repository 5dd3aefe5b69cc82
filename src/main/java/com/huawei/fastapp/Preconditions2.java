/*
 * Argument checks that throw IllegalArgumentException on failure, even for null references, and
 * return the checked value so they can be used inline in assignments.
 */
package com.huawei.fastapp;

public class Preconditions2 {

    public static void checkArgument(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * The message is formatted only when the check fails, so passing the arguments costs nothing
     * on success.
     */
    public static void checkArgumentFormat(boolean expression, String errorMessageTemplate,
                                           Object... errorMessageArgs) {
        if (!expression) {
            throw new IllegalArgumentException(String.format(errorMessageTemplate, errorMessageArgs));
        }
    }

    public static <T extends CharSequence> T checkNotBlank(T reference, String argumentName) {
        if (reference == null) {
            throw new IllegalArgumentException(argumentName + " may not be null");
        } else if (org.apache.commons.lang3.StringUtils.isBlank(reference)) {
            throw new IllegalArgumentException(argumentName + " may not be blank");
        } else {
            return reference;
        }
    }

    public static <T extends CharSequence> T checkNotEmpty(T reference, String argumentName) {
        if (reference == null) {
            throw new IllegalArgumentException(argumentName + " may not be null");
        } else if (org.apache.commons.lang3.StringUtils.isEmpty(reference)) {
            throw new IllegalArgumentException(argumentName + " may not be empty");
        } else {
            return reference;
        }
    }

    public static <T> T checkNotNull(T reference, String argumentName) {
        // Null is reported as IllegalArgumentException, not NullPointerException.
        if (reference == null) {
            throw new IllegalArgumentException(argumentName + " may not be null");
        } else {
            return reference;
        }
    }
}
