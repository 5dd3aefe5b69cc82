/*
 * Runs one reflected method for a text-based call. Each parameter's text comes from a
 * TBParameterProvider and is converted to the parameter type. The method's result is turned back
 * into text, or wrapped for asynchronous delivery. A fresh TextCodec comes from TextCodecFactory
 * on every invocation, so a codec class must be registered first. That one codec instance both
 * parses the object arguments and formats the result, including inside the Task and TaskStream
 * wrappers.
 */
package com.huawei.hmf.orb.tbis;

import com.huawei.hmf.annotation.NamedArg;
import com.huawei.hmf.orb.tbis.type.ObjectRef;
import com.huawei.hmf.orb.tbis.type.TaskRef;
import com.huawei.hmf.orb.tbis.type.TaskStreamRef;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.taskstream.TaskStream;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;

/**
 * Calls a method with arguments read from text: by a parameter's @NamedArg, else by its name when
 * the class keeps the names, else by position. Returns the result as text, a Task as a TaskRef and a TaskStream as
 * a TaskStreamRef.
 */
public final class TBMethodInvoker {
    private final Method method;

    public TBMethodInvoker(TBMethod tbMethod) {
        this.method = tbMethod.getMethod();
    }

    /**
     * Argument conversion runs before the call, so a NumberFormatException from toArgument leaves
     * the method uncalled.
     */
    public Object invoke(Object target, TBParameterProvider provider) throws Exception {
        TextCodec codec = TextCodecFactory.create();
        Parameter[] parameters = method.getParameters();
        Object[] args = new Object[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            NamedArg namedArg = parameters[i].getAnnotation(NamedArg.class);
            // Lookup order is the @NamedArg value, then the compiled parameter name when the class
            // file keeps names, then position i; a missing value reaches toArgument as null.
            String text = namedArg != null ? provider.getValueByName(namedArg.value())
                    : parameters[i].isNamePresent()
                    ? provider.getValueByName(parameters[i].getName())
                    : provider.getValueByIndex(i);
            args[i] = toArgument(text, parameters[i].getType(), codec);
        }
        Object result;
        try {
            result = method.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            // An Exception thrown by the target reaches the caller unwrapped; an Error stays
            // inside the InvocationTargetException.
            throw cause instanceof Exception ? (Exception) cause : e;
        }
        // A void method and a null result both give null, so the caller cannot tell them apart.
        if (result == null || method.getReturnType() == void.class) {
            return null;
        }
        if (result instanceof Task) {
            return new TaskRef((Task<?>) result, codec);
        }
        if (result instanceof TaskStream) {
            return new TaskStreamRef((TaskStream<?>) result, codec);
        }
        // A String result is returned without passing through the codec, so it is never
        // re-encoded.
        return result instanceof String ? result : codec.toText(result);
    }

    private static Object toArgument(String text, Class<?> type, TextCodec codec) {
        // A live ObjectRef key takes priority over every type rule, so a parameter of any type can
        // receive the boxed object; a class that does not fit makes invoke throw
        // IllegalArgumentException.
        Object ref = ObjectRef.unbox(text);
        if (ref != null) {
            return ref;
        }
        // String parameters take the text unchanged, null included.
        if (type == String.class) {
            return text;
        }
        if (text == null) {
            // A missing value gives zero or false for primitives and null for boxed and other
            // types; for example, a missing int becomes 0.
            return type.isPrimitive() ? defaultValue(type) : null;
        }
        if (type == int.class || type == Integer.class) {
            // valueOf parses decimal text: "12" gives 12, while "x" throws NumberFormatException,
            // which invoke passes on.
            return Integer.valueOf(text);
        }
        if (type == long.class || type == Long.class) {
            return Long.valueOf(text);
        }
        // Boolean.valueOf never throws: only "true" in any letter case gives true, and any other
        // text gives false.
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(text);
        }
        if (type == double.class || type == Double.class) {
            return Double.valueOf(text);
        }
        if (type == float.class || type == Float.class) {
            return Float.valueOf(text);
        }
        if (type == short.class || type == Short.class) {
            return Short.valueOf(text);
        }
        if (type == byte.class || type == Byte.class) {
            return Byte.valueOf(text);
        }
        if (type == char.class || type == Character.class) {
            // Only the first character is used: "ab" gives 'a', and empty text gives the zero
            // char.
            return text.isEmpty() ? defaultValue(char.class) : text.charAt(0);
        }
        // Any other type, arrays and beans among them, is parsed by the codec.
        return codec.toObject(text, type);
    }

    /**
     * int is the one primitive without its own branch, so it falls through to the final Integer 0.
     */
    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) {
            return Boolean.FALSE;
        }
        if (type == char.class) {
            return (char) 0;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == short.class) {
            return (short) 0;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        return 0;
    }
}
