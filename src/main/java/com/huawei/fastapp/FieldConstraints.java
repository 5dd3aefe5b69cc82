package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsConstraint;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsValid;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * This class defines a field constraints.
 */
public class FieldConstraints {
    public final String name;

    public final Field field;

    public NestedObjectValidator constraint;

    public final List<ConstraintHolder> validators = new ArrayList<>();

    /**
     * Constructor
     *
     * @param name   the name of the field constraints
     * @param field  the filed object to invoke the get and set methods to access the underlying field
     * @throws KfsValidationException Kfs validation exception
     */
    public FieldConstraints(String name, Field field) throws KfsValidationException {
        this.name = name;
        this.field = field;
        // This lets validate read private fields without an IllegalAccessException.
        field.setAccessible(true);
        for (Annotation annotation : field.getDeclaredAnnotations()) {
            // Only annotations whose type is itself marked with KfsConstraint count. All other
            // annotations are ignored.
            KfsConstraint kfs = annotation.annotationType().getAnnotation(KfsConstraint.class);
            if (kfs != null) {
                // KfsValid sets up nested validation of the field's type. Every other constraint
                // annotation becomes a per-value validator.
                if (annotation.annotationType() != KfsValid.class) {
                    // The full name joins name and field name, for example "user" and "id" give
                    // "user.id".
                    validators.add(new ConstraintHolder(getFullName(), annotation, field.getType()));
                } else {
                    this.constraint = new NestedObjectValidator<>(name, field.getType());
                }
            }
        }
    }

    /**
     * Get name
     *
     * @return full name of the object
     */
    public final String getFullName() {
        return this.name + "." + this.field.getName();
    }

    /**
     * Has constraints.
     *
     * @return true if found constraint
     */
    public boolean hasConstraints() {
        return this.validators.size() > 0 || this.constraint != null;
    }

    /**
     * Validate object
     *
     * @param sourceObject source object
     * @param <T>          source object type
     * @throws KfsValidationException Kfs validation exception
     */
    public <T> void validate(T sourceObject) throws KfsValidationException {
        try {
            // The field value, possibly null, is passed unchanged. Direct validators run before
            // the nested one, and the first failure stops validation.
            Object targetObject = this.field.get(sourceObject);
            for (ConstraintHolder validate : this.validators) {
                validate.validate(targetObject);
            }
            if (this.constraint != null) {
                this.constraint.validate(targetObject);
            }
        } catch (IllegalAccessException e) {
            // Access failures are rethrown as KfsValidationException, so callers only handle that
            // type.
            throw new KfsValidationException("field validate failed:" + e.getMessage());
        }
    }
}
