package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.wisesecurity.kfs.validation.constrains.KfsMax;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsMin;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsSize;

import java.lang.annotation.Annotation;

/**
 * Builds the messages of the constraint validators: a message given on the annotation wins,
 * otherwise one that names the field and the bound it breaks.
 */
public final class MessageFormatter {
    private MessageFormatter() {
    }

    /**
     * @return the annotation's own message when it has one, else the default
     */
    public static String format(String message, String defaultMessage) {
        return TextUtils.isEmpty(message) ? defaultMessage : message;
    }

    public static String format(Annotation annotation, String fieldName) {
        return buildMessage(annotation, fieldName);
    }

    public static String formatMessage(Annotation annotation, String fieldName) {
        return buildMessage(annotation, fieldName);
    }

    public static String buildMessage(Annotation annotation, String fieldName) {
        if (annotation instanceof KfsSize) {
            return buildSizeMessage((KfsSize) annotation, fieldName);
        }
        if (annotation instanceof KfsMin) {
            return buildMinMessage((KfsMin) annotation, fieldName);
        }
        if (annotation instanceof KfsMax) {
            KfsMax max = (KfsMax) annotation;
            return format(max.message(), fieldName + " must be less than or equal to " + max.value());
        }
        String ownMessage = messageOf(annotation);
        return format(ownMessage, fieldName + " does not meet " + annotation.annotationType().getSimpleName());
    }

    public static String buildMinMessage(KfsMin min, String fieldName) {
        return format(min.message(), fieldName + " must be greater than or equal to " + min.value());
    }

    public static String formatMinMessage(KfsMin min, String fieldName) {
        return buildMinMessage(min, fieldName);
    }

    public static String buildSizeMessage(KfsSize size, String fieldName) {
        return format(size.message(),
                fieldName + " size must be between " + size.min() + " and " + size.max());
    }

    public static String formatSizeMessage(KfsSize size, String fieldName) {
        return buildSizeMessage(size, fieldName);
    }

    private static String messageOf(Annotation annotation) {
        try {
            Object message = annotation.annotationType().getMethod("message").invoke(annotation);
            return message instanceof String ? (String) message : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
