/*
 * Maps a reflected field's declared type to the constant that says how it is parcelled. fromField
 * tries the scalar check, then the array check, then HashMap, Bundle, Parcelable, IBinder and
 * IInterface, and finally the List check, returning the first match. Each helper returns null on
 * no match so fromField can fall through, and a field matching nothing raises TypeException.
 */
package com.huawei.appgallery.parcelable;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcelable;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public enum AutoParcelType {
    Parcelable,
    Binder,
    StringList,
    List,
    Bundle,
    ParcelableArray,
    StringArray,
    ByteArray,
    Interface,
    IntArray,
    Integer,
    Long,
    Boolean,
    Float,
    Double,
    String,
    HashMap;

    public static AutoParcelType fromField(Field field) {
        final Class<?> aClass = field.getType();
        AutoParcelType type = getNormalType(aClass);
        if (type != null) {
            return type;
        }
        type = getArrayType(aClass);
        if (type != null) {
            return type;
        }

        if (HashMap.class.isAssignableFrom(aClass)) {
            return HashMap;
        }
        // Bundle is tested before Parcelable because Bundle itself implements Parcelable, so
        // swapping the order would classify Bundle fields as Parcelable.
        if (Bundle.class.isAssignableFrom(aClass)) {
            return Bundle;
        }

        if (Parcelable.class.isAssignableFrom(aClass)) {
            return Parcelable;
        }
        if (IBinder.class.isAssignableFrom(aClass)) {
            return Binder;
        }
        if (IInterface.class.isAssignableFrom(aClass)) {
            return Interface;
        }

        type = getListType(field, aClass);
        if (type == null) {
            throw new TypeException("Type is not yet usable with ParcelUtil: " + aClass);
        } else {
            return type;
        }
    }

    /**
     * Only arrays whose component type is Parcelable (including subtypes, as with Bundle[]),
     * String, byte or int match. Because byte.class and int.class are primitive, only exact byte[]
     * and int[] match, so long[] or Integer[] return null.
     */
    public static AutoParcelType getArrayType(Class<?> aClass) {
        if (aClass.isArray() && Parcelable.class.isAssignableFrom(aClass.getComponentType())) {
            return ParcelableArray;
        }

        if (aClass.isArray() && String.class.isAssignableFrom(aClass.getComponentType())) {
            return StringArray;
        }

        if (aClass.isArray() && byte.class.isAssignableFrom(aClass.getComponentType())) {
            return ByteArray;
        }

        if (aClass.isArray() && int.class.isAssignableFrom(aClass.getComponentType())) {
            return IntArray;
        }

        return null;
    }

    /**
     * Only fields declared exactly as List or ArrayList qualify; a LinkedList field returns null,
     * which fromField turns into a TypeException.
     */
    public static AutoParcelType getListType(Field field, Class<?> aClass) {
        if (aClass == List.class || aClass == ArrayList.class) {
            Type fieldType = field.getGenericType();
            if (fieldType instanceof ParameterizedType) {
                ParameterizedType pType = (ParameterizedType) fieldType;
                // The single type argument must be exactly String, so List<String> gives
                // StringList while a raw List or List<? extends String> falls through to List.
                if (pType.getActualTypeArguments().length == 1
                        && pType.getActualTypeArguments()[0] == String.class) {
                    return StringList;
                }
            }
            return List;
        }
        return null;
    }

    /**
     * Primitive and boxed forms map to one constant, so int and Integer both give Integer, while
     * short, byte and char return null.
     */
    public static AutoParcelType getNormalType(Class<?> aClass) {
        if (aClass == int.class || aClass == Integer.class) {
            return Integer;
        }

        if (aClass == boolean.class || aClass == Boolean.class) {
            return Boolean;
        }

        if (aClass == long.class || aClass == Long.class) {
            return Long;
        }

        if (aClass == float.class || aClass == Float.class) {
            return Float;
        }

        if (aClass == double.class || aClass == Double.class) {
            return Double;
        }

        if (aClass == String.class) {
            return String;
        }

        return null;
    }
}
