package com.huawei.fastapp;

import androidx.annotation.NonNull;

/**
 * Factory for ExposureViewHolder
 *
 */
public class ExposureFactory {
    public static final String TAG = "ExposureFactory";

    public static Class<?> exposureClass;

    /**
     * Creates default ExposureViewHolder
     *
     * @return ExposureViewHolder
     */
    @NonNull
    public static ExposureViewHolder createDefault() {
        return new ExposureViewHolder();
    }

    /**
     * Creates specific ExposureViewHolder based on class set by
     * {@link #setExposureClass(Class)}
     *
     * @return custom ExposureViewHolder class or default class
     */
    @NonNull
    public static ExposureViewHolder create() {
        if (exposureClass != null) {
            try {
                // Requires an accessible no-argument constructor, and a fresh instance is made on
                // every call. Access or instantiation failures, or a class that is not an
                // ExposureViewHolder, fall back to the default. Exceptions thrown by the
                // constructor itself are not caught here.
                Object instance = exposureClass.newInstance();
                if (instance instanceof ExposureViewHolder) {
                    return (ExposureViewHolder) instance;
                }
            } catch (IllegalAccessException exception) {
                // Ignored
            } catch (InstantiationException exception) {
                // Ignored
            }
        }

        return createDefault();
    }

    /**
     * Sets specific ExposureViewHolder subclass
     *
     * @param exposureClass ExposureViewHolder subclass
     */
    public static void setExposureClass(@NonNull Class<? extends ExposureViewHolder> exposureClass) {
        ExposureFactory.exposureClass = exposureClass;
    }
}
