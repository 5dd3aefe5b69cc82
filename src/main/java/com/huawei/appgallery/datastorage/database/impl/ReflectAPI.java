/*
 * Gathers the declared fields of a class and all its superclasses into one array, superclass
 * fields first, leaving out any field whose name contains '$'.
 */
package com.huawei.appgallery.datastorage.database.impl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * reflect api
 */
abstract class ReflectAPI
{
    public ReflectAPI()
    {
    }

    /**
     * Recursion stops where the superclass is null. Example: B extends A, A declares x, B declares
     * y and this$0; the result is [x, y].
     */
    public static Field[] getDeclaredFields(Class<?> clazz)
    {
        Field[] superFields = null;
        if (clazz.getSuperclass() != null)
            superFields = getDeclaredFields(clazz.getSuperclass());
        Field[] declaredFields = clazz.getDeclaredFields();

        if (superFields != null && superFields.length > 0)
        {
            Field[] fields = new Field[declaredFields.length + superFields.length];
            System.arraycopy(superFields, 0, fields, 0, superFields.length);
            System.arraycopy(declaredFields, 0, fields, superFields.length, declaredFields.length);
            declaredFields = fields;
        }

        List<Field> list = new ArrayList<Field>();
        for (Field field : declaredFields)
        {
            if (!field.getName().contains("$"))
            {
                list.add(field);
            }
        }

        // A new array is built only when filtering removed a field.
        if (list.size() != declaredFields.length)
        {
            declaredFields = new Field[list.size()];
            list.toArray(declaredFields);
        }

        return declaredFields;
    }
}
