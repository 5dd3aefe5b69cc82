/*
 * Declares a lookup from a class to the validator class handling annotation A.
 */
package com.huawei.fastapp;

import java.lang.annotation.Annotation;

public interface AnnotationProcessorResolver<A extends Annotation> {
    Class<? extends ConstraintValidator<A, ?>> resolveProcessor(Class<?> aClass);
}
