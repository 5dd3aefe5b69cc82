/*
 * Turns reflected generic types into concrete classes and replaces type variables with the actual
 * arguments that a subclass or implementation supplies. resolve drives the work. For each type
 * variable it calls resolveType, which finds the declaring class and uses getGenericSupertype to
 * see how the context type extends or implements that class. It then picks the argument at the
 * variable's position. Parameterized results are rebuilt as ParamTypeImpl, which compares and
 * prints by owner, raw type and arguments. The getType overloads reduce a type to a Class, or read
 * the first type argument that a class's superclass chain supplies.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit.gentyref;

import java.io.Serializable;
import java.lang.reflect.GenericDeclaration;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.Arrays;
import java.util.NoSuchElementException;
import java.util.Objects;

public final class GenericTypeReflector {
    private GenericTypeReflector() {
    }

    /**
     * Maps a Class to itself, a parameterized type to its raw class, and a type variable to its
     * first bound, recursing through bounds. For example, List<String> gives List and T extends
     * Number gives Number. Any other Type, such as a wildcard or generic array, throws
     * IllegalArgumentException.
     */
    public static Class<?> getType(Type type) {
        if (type instanceof Class) {
            return (Class) type;
        } else if (type instanceof ParameterizedType) {
            return (Class) ((ParameterizedType) type).getRawType();
        } else if (type instanceof TypeVariable) {
            TypeVariable<?> tv = (TypeVariable) type;
            if (tv.getBounds().length == 0) {
                return Object.class;
            }
            return getType(tv.getBounds()[0]);
        } else {
            throw new IllegalArgumentException("getType error, not supported: " + type.getClass());
        }
    }

    /**
     * Climbs the superclass chain until a superclass is declared with type arguments, then returns
     * the class of its first argument. For class Foo extends Base<String>, or any subclass of Foo,
     * the result is String.
     */
    public static <T> Class<T> getType(Class<T> clazz) {
        Type genericSuperclass = clazz.getGenericSuperclass();
        while (!(genericSuperclass instanceof ParameterizedType)) {
            clazz = (Class<T>) clazz.getSuperclass();
            genericSuperclass = clazz.getGenericSuperclass();
        }
        return (Class<T>) getType(((ParameterizedType) genericSuperclass).getActualTypeArguments()[0]);
    }

    /**
     * Returns the generic form in which rawType, whose generic view is type, declares toResolve as
     * a supertype, such as List<String> for a class implementing List<String>. Direct interfaces
     * are checked first, recursing into the first one that extends toResolve; then the superclass
     * chain is walked. When nothing matches, the raw toResolve class itself comes back.
     */
    public static Type getGenericSupertype(Type type, Class<?> rawType, Class<?> toResolve) {
        if (toResolve == rawType) {
            return type;
        }
        if (toResolve.isInterface()) {
            Class<?>[] interfaces = rawType.getInterfaces();
            int i = 0;
            for (int length = interfaces.length; i < length; i++) {
                if (interfaces[i] == toResolve) {
                    // getInterfaces and getGenericInterfaces list the interfaces in the same
                    // order, so index i picks the matching generic declaration.
                    return rawType.getGenericInterfaces()[i];
                }
                if (toResolve.isAssignableFrom(interfaces[i])) {
                    return getGenericSupertype(rawType.getGenericInterfaces()[i], interfaces[i], toResolve);
                }
            }
        }
        // Interfaces skip this walk, since getSuperclass on an interface returns null.
        if (!rawType.isInterface()) {
            while (rawType != Object.class) {
                Class<?> rawSuperType = rawType.getSuperclass();
                if (rawSuperType == toResolve) {
                    return rawType.getGenericSuperclass();
                }
                if (toResolve.isAssignableFrom(rawSuperType)) {
                    return getGenericSupertype(rawType.getGenericSuperclass(), rawSuperType, toResolve);
                }
                rawType = rawSuperType;
            }
        }
        return toResolve;
    }

    /**
     * Replaces type variables in toResolve with what context supplies, repeating while a variable
     * maps to another variable, and stops unchanged when a variable cannot be resolved. Example:
     * with class MyList extends ArrayList<String> as both context and raw type, ArrayList's E
     * becomes String. Parameterized types are resolved argument by argument; other types come back
     * as given.
     */
    public static Type resolve(Type context,
            Class<?> contextRawType,
            Type toResolve) {
        while (toResolve instanceof TypeVariable) {
            TypeVariable<?> typeVar = (TypeVariable) toResolve;
            toResolve = resolveType(context, contextRawType, typeVar);
            if (toResolve == typeVar) {
                return toResolve;
            }
        }
        if (toResolve instanceof ParameterizedType) {
            ParameterizedType parameterizedT = (ParameterizedType) toResolve;
            Type[] actualTypeArguments = parameterizedT.getActualTypeArguments();
            Type[] result = actualTypeArguments;
            int i = 0;
            for (int length = result.length; i < length; i++) {
                Type tp = resolve(context, contextRawType, result[i]);
                if (tp != result[i]) {
                    // The argument array is copied only on the first change, so an unchanged
                    // parameterized type is returned as the same instance.
                    if (result == actualTypeArguments) {
                        result = actualTypeArguments.clone();
                    }
                    result[i] = tp;
                }
            }
            if (result != actualTypeArguments) {
                return new ParamTypeImpl(null, parameterizedT.getRawType(), result);
            }
        }
        return toResolve;
    }

    /**
     * Looks up the variable's argument in the context's generic view of the class that declares
     * it. Variables declared by a method or constructor, or whose declaring class is reached only
     * as a raw type, come back unchanged.
     */
    public static Type resolveType(Type context, Class<?> contextRawType, TypeVariable<?> typeVar) {
        Class<?> declareClass = declaringClassOf(typeVar);
        if (declareClass == null) {
            return typeVar;
        }
        Type resolve = getGenericSupertype(context, contextRawType, declareClass);
        if (resolve instanceof ParameterizedType) {
            int index = indexOf(declareClass.getTypeParameters(), typeVar);
            return ((ParameterizedType) resolve).getActualTypeArguments()[index];
        }
        return typeVar;
    }

    /**
     * Uses equals rather than identity to find the position; an absent element throws
     * NoSuchElementException.
     */
    private static int indexOf(Object[] array, Object toFind) {
        for (int i = 0; i < array.length; i++) {
            if (toFind.equals(array[i])) {
                return i;
            }
        }
        throw new NoSuchElementException();
    }

    private static Class<?> declaringClassOf(TypeVariable<?> typeVariable) {
        GenericDeclaration genericDeclaration = typeVariable.getGenericDeclaration();
        if (genericDeclaration instanceof Class) {
            return (Class<?>) genericDeclaration;
        }
        return null;
    }

    /**
     * Copies any ParameterizedType into a ParamTypeImpl, which canonicalizes its owner and
     * arguments in turn, so nested parameterized types are converted too. Classes and other types
     * are returned as they are.
     */
    public static Type canonicalize(Type type) {
        if (type instanceof Class) {
            return type;
        } else if (type instanceof ParameterizedType) {
            ParameterizedType tp = (ParameterizedType) type;
            return new ParamTypeImpl(tp.getOwnerType(), tp.getRawType(), tp.getActualTypeArguments());
        } else {
            return type;
        }
    }

    /**
     * Value implementation of ParameterizedType that holds a canonicalized owner, raw type and
     * arguments, and equals any ParameterizedType with the same three parts.
     */
    public static final class ParamTypeImpl implements ParameterizedType, Serializable {

        private static final long serialVersionUID = 0L;

        private final Type ownerTp;

        private final Type rawTp;

        private final Type[] typeArr;

        /**
         * Requires an owner when the raw class is an inner, non-static nested class. It rejects
         * null arguments with NullPointerException and primitive arguments with
         * IllegalArgumentException. The argument array is cloned before checking, so later changes
         * to the caller's array do not reach this object.
         */
        public ParamTypeImpl(Type ownerTp, Type rawTp, Type... typeArgArr) {
            if (rawTp instanceof Class) {
                Class<?> cls = (Class<?>) rawTp;
                boolean noInstance = Modifier.isStatic(cls.getModifiers()) || cls.getEnclosingClass() == null;
                checkArgument(ownerTp != null || noInstance);
            }
            this.ownerTp = ownerTp == null ? null : canonicalize(ownerTp);
            this.rawTp = canonicalize(rawTp);
            this.typeArr = typeArgArr.clone();
            for (int i = 0; i < this.typeArr.length; i++) {
                checkNotNull(this.typeArr[i]);
                checkNotPrimitive(this.typeArr[i]);
                this.typeArr[i] = canonicalize(this.typeArr[i]);
            }
        }

        private static void checkArgument(boolean result) {
            if (!result) {
                throw new IllegalArgumentException();
            }
        }

        private static <T> T checkNotNull(T obj) {
            // Calling getClass on null throws NullPointerException, which is the whole check.
            obj.getClass();
            return obj;
        }

        private void checkNotPrimitive(Type type) {
            checkArgument(!(type instanceof Class) || !((Class) type).isPrimitive());
        }

        private static String typeToString(Type type) {
            return type instanceof Class ? ((Class) type).getName() : type.toString();
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof ParameterizedType)) {
                return false;
            }
            ParameterizedType that = (ParameterizedType) other;
            if (this == that) {
                return true;
            }
            Type thatOwnerTp = that.getOwnerType();
            Type thatRawTp = that.getRawType();
            return Objects.equals(ownerTp, thatOwnerTp)
                    && Objects.equals(rawTp, thatRawTp)
                    && Arrays.equals(typeArr, that.getActualTypeArguments());
        }

        @Override
        public Type[] getActualTypeArguments() {
            // Returns a copy so callers cannot change this object's arguments.
            return typeArr.clone();
        }

        @Override
        public Type getOwnerType() {
            return ownerTp;
        }

        @Override
        public Type getRawType() {
            return rawTp;
        }

        @Override
        public int hashCode() {
            // Combines the argument, raw type and owner hashes with XOR, with a null owner
            // counting as zero.
            return Arrays.hashCode(typeArr)
                    ^ rawTp.hashCode()
                    ^ (ownerTp == null ? 0 : ownerTp.hashCode());
        }

        @Override
        public String toString() {
            // Sizing assumes about 30 characters per type name. Classes print by getName and the
            // owner is not printed, so Map<String, Integer> prints as
            // java.util.Map<java.lang.String, java.lang.Integer>.
            StringBuilder stringBuilder = new StringBuilder((typeArr.length + 1) * 30);
            stringBuilder.append(typeToString(rawTp));
            if (typeArr.length == 0) {
                return stringBuilder.toString();
            }
            stringBuilder.append("<").append(typeToString(typeArr[0]));
            for (int i = 1; i < typeArr.length; i++) {
                stringBuilder.append(", ").append(typeToString(typeArr[i]));
            }
            return stringBuilder.append(">").toString();
        }
    }

}
