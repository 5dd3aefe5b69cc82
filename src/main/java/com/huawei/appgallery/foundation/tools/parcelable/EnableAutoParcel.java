package com.huawei.appgallery.foundation.tools.parcelable;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that ParcelUtil writes to and reads from a Parcel. value is the field's number in
 * the parcel; mayNull lets a null value be written; subClass names the element class of a list or
 * bundle field; useClassLoader reads such a field with the class loader instead of a CREATOR.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface EnableAutoParcel {
    int value();

    boolean mayNull() default false;

    Class subClass() default Object.class;

    boolean useClassLoader() default false;
}
