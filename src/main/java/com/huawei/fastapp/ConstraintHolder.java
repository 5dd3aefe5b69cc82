/*
 * Pairs a named field and its constraint annotation with a validator chosen by annotation type and
 * field class. validate configures that validator and turns a failed check into a
 * KfsValidationException.
 */
package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;

import java.lang.annotation.Annotation;

/**
 *
 * 约束元数据类
 */
public class ConstraintHolder {
    public final String name;

    public final ConstraintValidator constraint;

    public final Annotation annotation;

    public ConstraintHolder(String name, Annotation annotation, Class<?> fieldClass)
        throws KfsValidationException {
        try {
            this.name = name;
            this.annotation = annotation;
            // The registry yields a class that is instantiated reflectively with its no-argument
            // constructor. Access or instantiation failures become a KfsValidationException that
            // names the field.
            this.constraint = (ConstraintValidator) ValidatorRegistry
                .findConstraintClass(this.annotation.annotationType(), fieldClass)
                .newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            throw new KfsValidationException("create constraint meta data for field:"
                + name + " failed, " + e.getMessage());
        }
    }

    public ConstraintValidator getConstraint() {
        return constraint;
    }

    /**
     * 校验字段的值是否正确，未配置约束时跳过校验
     *
     * @param value 对象中字段的值
     */
    public <T> void validate(T value) throws KfsValidationException {
        if (this.constraint == null) {
            return;
        }
        // 检查参数配置
        this.constraint.initialize(this.name, this.annotation);
        // 参数值校验
        if (!this.constraint.isValid(value)) {
            // The exception carries the validator's own message.
            throw new KfsValidationException(this.constraint.getMessage());
        }
    }
}
