/*
 * Walks the object's class and each superclass up to Object and handles every field that is not
 * static, transient or synthetic. encode writes each non-null value under the field's name with
 * the matching typed put. decode reads back each key that names a field and sets it only when the
 * type fits. Beans nest by recursion, and a field that fails reflection is left out or unchanged
 * rather than stopping the copy.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit.codec;

import android.os.Bundle;
import android.os.Parcelable;

import com.huawei.appgallery.foundation.ui.framework.uikit.codec.annotation.Packed;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * Copies an object's fields into a Bundle and back, keyed by field name; a field marked Packed, and a
 * bean that a Bundle can't hold as it is (a protocol's request), is carried as a nested Bundle of its
 * own fields, with its class name, and decoded into a new instance of that class.
 */
public class MessageCodec {
    /**
     * Key inside a nested Bundle that names the bean's runtime class, so decode can build that
     * subclass instead of the declared type; Packed fields don't get it.
     */
    private static final String CLASS_KEY = "_class";

    public Bundle encode(Object object, Bundle bundle) {
        if (object == null || bundle == null) {
            return bundle;
        }
        // Subclass fields come first, so the containsKey check keeps a subclass value over a
        // same-named superclass field and never overwrites keys the caller put in beforehand.
        for (Class<?> clz = object.getClass(); clz != null && clz != Object.class; clz = clz.getSuperclass()) {
            for (Field field : clz.getDeclaredFields()) {
                if (skip(field) || bundle.containsKey(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(object);
                    if (value != null) {
                        put(bundle, field, value);
                    }
                } catch (IllegalAccessException e) {
                    // the field stays out of the bundle
                }
            }
        }
        return bundle;
    }

    public Object decode(Bundle bundle, Object object) {
        if (bundle == null || object == null) {
            return object;
        }
        for (Class<?> clz = object.getClass(); clz != null && clz != Object.class; clz = clz.getSuperclass()) {
            for (Field field : clz.getDeclaredFields()) {
                if (skip(field) || !bundle.containsKey(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = bundle.get(field.getName());
                    // A nested Bundle is decoded as a bean when the field is Packed or can't hold
                    // a Bundle; a field declared as Bundle takes it as it is.
                    if (value instanceof Bundle && (field.isAnnotationPresent(Packed.class)
                            || !field.getType().isInstance(value))) {
                        // A bean already in the field is filled in place. Otherwise a new one is
                        // made with the no-argument constructor, and an interface or a class
                        // without one throws into the catch, leaving the field as it was.
                        Object target = field.get(object);
                        if (target == null) {
                            target = beanClass((Bundle) value, field.getType()).newInstance();
                        }
                        value = decode((Bundle) value, target);
                    }
                    // box lets a stored Integer fit an int field, e.g. putInt 5 read back into an
                    // int; values of any other type are dropped.
                    if (value == null || box(field.getType()).isInstance(value)) {
                        // A null can't go into a primitive field, so the primitive keeps its
                        // value.
                        if (value != null || !field.getType().isPrimitive()) {
                            field.set(object, value);
                        }
                    }
                } catch (ReflectiveOperationException e) {
                    // the field keeps its value
                }
            }
        }
        return object;
    }

    private static boolean skip(Field field) {
        int modifiers = field.getModifiers();
        return Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic();
    }

    @SuppressWarnings("unchecked")
    private void put(Bundle bundle, Field field, Object value) {
        String key = field.getName();
        // Packed is checked before any type test, and since its Bundle has no class key it decodes
        // as the field's declared type.
        if (field.isAnnotationPresent(Packed.class)) {
            bundle.putBundle(key, encode(value, new Bundle()));
        } else if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value instanceof Bundle) {
            bundle.putBundle(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof ArrayList && isParcelableList((ArrayList<?>) value)) {
            bundle.putParcelableArrayList(key, (ArrayList<Parcelable>) value);
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        } else {
            // Anything else is encoded field by field, e.g. a bean with int layoutResId = 5
            // becomes a nested Bundle holding layoutResId 5 and _class set to the bean's class
            // name.
            Bundle nested = encode(value, new Bundle());
            nested.putString(CLASS_KEY, value.getClass().getName());
            bundle.putBundle(key, nested);
        }
    }

    /** The class that a nested Bundle was encoded from, when it is one of the field's type; else the type. */
    private static Class<?> beanClass(Bundle nested, Class<?> type) {
        String name = nested.getString(CLASS_KEY);
        try {
            // With no class key the declared type is used; a named class is loaded through that
            // type's loader and ignored unless it is the type or a subtype of it.
            Class<?> cls = name == null ? type : Class.forName(name, true, type.getClassLoader());
            return type.isAssignableFrom(cls) ? cls : type;
        } catch (ClassNotFoundException e) {
            return type;
        }
    }

    private static boolean isParcelableList(ArrayList<?> list) {
        for (Object item : list) {
            if (!(item instanceof Parcelable)) {
                return false;
            }
        }
        return !list.isEmpty();
    }

    /**
     * Gives the wrapper of a primitive so isInstance can test boxed values; char is the only
     * primitive still left at the last line.
     */
    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == short.class) {
            return Short.class;
        } else if (type == byte.class) {
            return Byte.class;
        }
        return Character.class;
    }
}
