/*
 * Maps each supported Kfs constraint annotation to a resolver holding the validator classes that
 * can check it, one for each kind of target value such as strings, collections, maps or primitive
 * arrays. The table is filled in the static initializer, and the code here only reads it
 * afterwards. findConstraintClass looks up the resolver for an annotation and asks it for the
 * validator that fits the target type, turning a missing match into a KfsValidationException.
 */
package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsIn;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsIntegerRange;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsLongRange;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsMax;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsMin;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsNotBlank;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsNotEmpty;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsNotNull;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsSize;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsStringNotEmpty;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsStringRange;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsStringRegex;

import java.lang.annotation.Annotation;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manage annotation-class mapping table.
 *
 */
public class ValidatorRegistry {
    /**
     * Keyed by annotation class. Each value resolves a target type to one validator class for that
     * annotation.
     */
    public static final Map<Class<? extends Annotation>, AnnotationProcessorResolver<?>> validatorsByAnnotation;

    static {
        validatorsByAnnotation = new ConcurrentHashMap<>();
        // Annotations registered with one validator class have a single candidate. Those with
        // several, such as KfsNotEmpty and KfsSize, give the resolver one candidate for each kind
        // of target: strings, collections, maps and each primitive array type.
        validatorsByAnnotation.put(KfsNotNull.class, new AnnotationHandlerRegistry<>(NotNullValidator.class));
        validatorsByAnnotation.put(KfsNotEmpty.class,
                new AnnotationHandlerRegistry<>(NotEmptyStringValidator.class, NotEmptyCollectionValidator.class,
                        NotEmptyMapValidator.class, NotEmptyCharArrayValidator.class,
                        NotEmptyBooleanArrayValidator.class, NotEmptyValidator.class,
                        NonEmptyDoubleArrayValidator.class, NotEmptyIntArrayValidator.class,
                        NotEmptyLongArrayValidator.class, NotEmptyFloatArrayValidator.class,
                        NotEmptyShortArrayValidator.class, NotEmptyByteArrayValidator.class));
        validatorsByAnnotation.put(KfsIn.class, new AnnotationHandlerRegistry<>(StrArrValidator.class,
                StringInValidator.class, ListValidator.class, IntegerInValidator.class));
        validatorsByAnnotation.put(KfsSize.class,
                new AnnotationHandlerRegistry<>(SizeValidator.class, KfsSizeValidator3.class, MapSizeValidator.class,
                        BooleanArraySizeValidator.class, IntArraySizeValidator.class, KfsSizeValidator.class,
                        LongArraySizeValidator.class, FloatArraySizeValidator.class, SizeValidator2.class,
                        CharArraySizeValidator.class, ShortArraySizeValidator.class, ArraySizeValidator.class));
        validatorsByAnnotation.put(KfsNotBlank.class, new AnnotationHandlerRegistry<>(NotBlankValidator.class));
        validatorsByAnnotation.put(KfsMin.class, new AnnotationHandlerRegistry<>(MinValidator.class, LongMinValidator.class));
        validatorsByAnnotation.put(KfsMax.class, new AnnotationHandlerRegistry<>(MaxValueValidator.class, KfsMaxValidator.class));
        validatorsByAnnotation.put(KfsIntegerRange.class, new AnnotationHandlerRegistry<>(IntegerRangeValidator.class));
        validatorsByAnnotation.put(KfsLongRange.class, new AnnotationHandlerRegistry<>(LongRangeValidator.class));
        validatorsByAnnotation.put(KfsStringRange.class, new AnnotationHandlerRegistry<>(StringLengthValidator.class));
        validatorsByAnnotation.put(KfsStringNotEmpty.class,
                new AnnotationHandlerRegistry<>(StringNotEmptyValidator.class));
        validatorsByAnnotation.put(KfsStringRegex.class,
                new AnnotationHandlerRegistry<>(RegexStringValidator.class));
    }

    /**
     * Obtain the corresponding validator based on the annotation type and data type.
     *
     * @param annotationType annotation type
     * @param target data type
     * @param <A> generic
     * @return parsing class
     * @throws KfsValidationException KfsValidationException
     */
    public static <A extends Annotation> Class<? extends ConstraintValidator<A, ?>> findConstraintClass(
            Class<A> annotationType, Class<?> target) throws KfsValidationException {
        // The cast is unchecked because the map's value type leaves out the annotation type. It
        // holds as long as each entry's resolver was built for its key annotation.
        @SuppressWarnings("unchecked") AnnotationProcessorResolver<A> resolver = (AnnotationProcessorResolver<A>)
                validatorsByAnnotation.get(annotationType);
        Class<? extends ConstraintValidator<A, ?>> processorClass = resolver.resolveProcessor(target);

        // When the resolver returns no class, for example KfsMin on a target that neither
        // MinValidator nor LongMinValidator handles, the call fails here. The message gives the
        // simple names of the target and the annotation.
        if (processorClass == null) {
            throw new KfsValidationException(StringBuilders.of("unsupported target class:")
                    .append(target.getSimpleName()).append(" for constraint:").append(annotationType.getSimpleName())
                    .toString());
        }

        return processorClass;
    }
}
