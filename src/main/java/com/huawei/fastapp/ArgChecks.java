package com.huawei.fastapp;

public class ArgChecks {
    /**
     * Ensures the truth of an expression.
     *
     * @param expression     the expression to check
     * @param errorMessage   the exception message to use if the check fails; will
     *                       be converted to a string using {@link String#valueOf(Object)}
     * @throws IllegalArgumentException if {@code expression} is false
     */
    public static void requireTrue(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    /**
     * Ensures the truth of an expression, building the exception message from a {@code %s} template.
     */
    public static void requireTrueFormat(boolean condition, String errorMessageTemplate, Object... errorMessageArgs) {
        if (!condition) {
            throw new IllegalArgumentException(formatMessage(errorMessageTemplate, errorMessageArgs));
        }
    }

    /**
     * Only %s placeholders are replaced; other specifiers such as %d stay literal. A null arg
     * prints as null, and a null args array throws NullPointerException.
     */
    public static String formatMessage(String template, Object... args) {
        template = String.valueOf(template); // null -> "null"

        // start substituting the arguments into the '%s' placeholders
        StringBuilder builder = new StringBuilder(
                template.length() + 16 * args.length);
        int templateStart = 0;
        int i = 0;
        // Fill placeholders in order, e.g. "a %s b %s" with args (1, 2) gives "a 1 b 2".
        while (i < args.length) {
            int placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            builder.append(template.substring(templateStart, placeholderStart));
            builder.append(args[i++]);
            templateStart = placeholderStart + 2;
        }
        // Append the text after the last used placeholder. Unused %s stay literal, e.g. "%s and
        // %s" with one arg 7 gives "7 and %s".
        builder.append(template.substring(templateStart));

        // if we run out of placeholders, append the extra args in square braces
        if (i < args.length) {
            // For example, "x %s" with args (1, 2, 3) gives "x 1 [2, 3]".
            builder.append(" [");
            builder.append(args[i++]);
            while (i < args.length) {
                builder.append(", ");
                builder.append(args[i++]);
            }
            builder.append(']');
        }

        return builder.toString();
    }

    /**
     * Returns obj so the check can be used inline. The message is only formatted when obj is null.
     */
    public static <T> T requireNonNullFormat(T obj, String messageTemplate, Object... messageArgs) {
        if (obj == null) {
            throw new NullPointerException(formatMessage(messageTemplate, messageArgs));
        }
        return obj;
    }


    /**
     * Ensures that an object reference passed as a parameter to the calling
     * method is not null.
     *
     * @param reference      an object reference
     * @param errorMessage   the exception message to use if the check fails; will
     *                       be converted to a string using {@link String#valueOf(Object)}
     * @throws NullPointerException if {@code reference} is null
     */
    public static <T> void requireNonNullMessage(T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
    }
}
