package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;

import java.lang.annotation.Annotation;

/**
 * Checks one field value against one constraint annotation ({@link ValidatorRegistry} picks the
 * validator by annotation and field type, {@link ConstraintHolder} runs it).
 *
 * @param <A> the constraint annotation
 * @param <T> the field type
 */
public interface ConstraintValidator<A extends Annotation, T> {
    /**
     * Takes the bounds of the annotation and builds the message for the named field.
     *
     * @throws KfsValidationException when the annotation's bounds are themselves invalid
     */
    void initialize(String fieldName, A annotation) throws KfsValidationException;

    boolean isValid(T value);

    String getMessage();
}
