package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Validates an object of a type field by field: each field that carries constraint annotations
 * (or KfsValid, which validates the nested object the same way) is checked in declaration order,
 * superclass fields first. A null object passes.
 *
 * @param <T> the type validated
 */
public class NestedObjectValidator<T> {
    public final String name;

    public final List<FieldConstraints> fields = new ArrayList<>();

    public NestedObjectValidator(String name, Class<T> type) throws KfsValidationException {
        this.name = name;
        List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                FieldConstraints constraints = new FieldConstraints(name, field);
                if (constraints.hasConstraints()) {
                    fields.add(constraints);
                }
            }
        }
    }

    /**
     * @throws KfsValidationException with the message of the first constraint that fails
     */
    public void validate(T object) throws KfsValidationException {
        if (object == null) {
            return;
        }
        for (FieldConstraints constraints : fields) {
            constraints.validate(object);
        }
    }
}
