package com.huawei.appgallery.parcelable;

import android.os.Parcel;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Interface which can be implemented to add a custom read/write implementation for a field.
 *
 * @param <T> the type of payload in the parcel
 */
public interface ITypeProcess<T> {

    /**
     * Writes the value of the defined field to the parcel.
     *
     * @param dest the parcel to write to
     * @param field the field to write
     */
    void write(Parcel dest, Field field, int flags, T object, int position,
        boolean noLastParcel);

    /**
     * Reads the value of the defined field from the parcel.
     *
     * @param object the object to set the data to
     * @param field the field to set the data to
     * @param in the parcel to read from
     */
    void read(AutoParcelable object, Field field, Parcel in, int oType, Map<String,String> paramMap)
        throws IllegalAccessException;
}
