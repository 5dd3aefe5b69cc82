/*
 * Builds two static registries that map a Java field type to the ITypeProcess that handles it,
 * filled once when the class loads. Basic types are keyed by exact class, and enums share the
 * single Enum.class key.
 */
package com.huawei.appgallery.datastorage.database.impl.process;

import com.huawei.appgallery.datastorage.database.impl.ITypeProcess;

import java.util.HashMap;
import java.util.Map;

public class TypeProcessManager {

    public static final Map<Class, ITypeProcess> BASIC_TYPE_PROCESS = new HashMap<>();
    public static final Map<Class, ITypeProcess> EXTEND_TYPE_PROCESS;

    static {
        BASIC_TYPE_PROCESS.put(String.class, new StringProcess());
        // One instance serves both the boxed and the primitive class, so an int field and an
        // Integer field get the same processor.
        LongProcess longProcess = new LongProcess();
        BASIC_TYPE_PROCESS.put(Long.class, longProcess);
        BASIC_TYPE_PROCESS.put(long.class, longProcess);
        IntegerProcess integerProcess = new IntegerProcess();
        BASIC_TYPE_PROCESS.put(Integer.class, integerProcess);
        BASIC_TYPE_PROCESS.put(int.class, integerProcess);
        FloatProcess floatProcess = new FloatProcess();
        BASIC_TYPE_PROCESS.put(Float.class, floatProcess);
        BASIC_TYPE_PROCESS.put(float.class, floatProcess);
        BooleanProcess booleanProcess = new BooleanProcess();
        BASIC_TYPE_PROCESS.put(Boolean.class, booleanProcess);
        BASIC_TYPE_PROCESS.put(boolean.class, booleanProcess);

        EXTEND_TYPE_PROCESS = new HashMap<>();
        // Only Enum.class is a key; no concrete enum type is registered.
        EXTEND_TYPE_PROCESS.put(Enum.class, new EnumProcess());
    }
}
