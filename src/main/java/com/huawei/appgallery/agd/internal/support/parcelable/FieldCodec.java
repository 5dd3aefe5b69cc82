package com.huawei.appgallery.agd.internal.support.parcelable;

import android.os.Parcel;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Field Codec, for read/write fields from Parcel.
 * <br> 字段序列化读写接口
 */
public interface FieldCodec<T> {

    /**
     * read a field from a Parcel,
     * and set the result to the field.
     * 从Parcel读取到字段
     */
    void readField(AutoParcelable parcelable, Field field,
        Parcel source, int flags, Map<String, String> fieldMap) throws IllegalAccessException;

    /**
     * write the value of the field to a Parcel.
     * 写入字段内容到 Parcel
     */
    void writeField(Parcel dest, Field field, int parcelableFlags, T value, int flags, boolean nullable);
}
