/*
 * Reads or writes one field of type T between an AutoParcelable and a Parcel, keyed by a numeric
 * field id.
 */
package com.huawei.appgallery.coreservice.internal.support.parcelable.codec;

import android.os.Parcel;

import com.huawei.appgallery.coreservice.internal.support.parcelable.AutoParcelable;

import java.lang.reflect.Field;
import java.util.Map;

public interface FieldCodec<T> {
    /**
     * Reflection access failures are passed on to the caller as IllegalAccessException.
     */
    void readField(AutoParcelable autoParcelable, Field field, Parcel parcel, int fieldId, Map<String, String> fieldMap) throws IllegalAccessException;

    /**
     * The writeHeader flag says whether a header is written before the value.
     */
    void writeField(Parcel parcel, Field field, int fieldId, T value, int flags, boolean writeHeader);
}
