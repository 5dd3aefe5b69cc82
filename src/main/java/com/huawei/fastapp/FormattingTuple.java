package com.huawei.fastapp;

/**
 * Holds a message, its arguments and an optional throwable.
 */
public class FormattingTuple {
    /**
     * The message.
     */
    public final String message;

    /**
     * The array holding arguments of the message. May differ
     * from the initial array, as it may be trimmed if the 'last' item is a
     * throwable.
     */
    public final Object[] argArray;

    /**
     * Throwable given or extracted from the original array.
     */
    public final Throwable throwable;

    /**
     * Stores the array as given, without copying.
     */
    public FormattingTuple(String message, Object[] argArray, Throwable throwable) {
        this.message = message;
        this.argArray = argArray;
        this.throwable = throwable;
    }

    public FormattingTuple(String message, Object[] argArray) {
        this(message, argArray, null);
    }

    /**
     * Extract Throwable from an Object array.
     * @param argArray Caller-provided arguments for message formatting.
     * @return Throwable if one present or null.
     */
    public static Throwable extractThrowable(Object[] argArray) {
        if (argArray == null || argArray.length == 0) {
            return null;
        }
        // Only the last entry is checked. A Throwable earlier in the array stays an ordinary
        // argument.
        Object lastEntry = argArray[argArray.length - 1];
        if (lastEntry instanceof Throwable) {
            return (Throwable) lastEntry;
        } else {
            return null;
        }
    }

    public static FormattingTuple from(LogEvent2 event) {
        return create(event.getMessage(), event.getArgsArray(), event.getThrowable());
    }

    /**
     * An explicit throwable wins and the args are kept whole. Otherwise a trailing Throwable is
     * moved out of the args.
     */
    public static FormattingTuple create(String message, Object[] argArray, Throwable throwable) {
        if (throwable != null) {
            return new FormattingTuple(message, argArray, throwable);
        }
        if (argArray == null || argArray.length == 0) {
            return new FormattingTuple(message, argArray, throwable);
        }
        Throwable extractedThrowable = extractThrowable(argArray);

        if (extractedThrowable != null) {
            Object[] trimmedArgArray = org.slf4j.helpers.MessageFormatter.trimmedCopy(argArray);
            return new FormattingTuple(message, trimmedArgArray, extractedThrowable);
        } else {
            return new FormattingTuple(message, argArray);
        }
    }

    /**
     * Null or empty input throws. For example, [a, b, ex] gives [a, b].
     */
    public static Object[] trimLastArg(Object[] argArray) {
        if (argArray == null || argArray.length == 0) {
            throw new IllegalStateException("non-sensical empty or null argument array");
        }

        final int trimemdLen = argArray.length - 1;
        Object[] trimmed = new Object[trimemdLen];

        // A one-element input yields an empty array.
        if (trimemdLen > 0) {
            System.arraycopy(argArray, 0, trimmed, 0, trimemdLen);
        }

        return trimmed;
    }

    public Object[] getArgArray() {
        return argArray;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
