package com.huawei.fastapp;

import java.lang.annotation.Annotation;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Central registry for annotation-handler associations.
 *
 */
public class AnnotationHandlerRegistry<A extends Annotation>
        implements AnnotationProcessorResolver<A> {

    /**
     * Cache to store resolved class-validator mappings.
     * Key: Class type
     * Value: Corresponding validator handler
     */
    public final Map<Type, Class<? extends ConstraintValidator<A, ?>>>
        classRegistry = new ConcurrentHashMap<>();

    /**
     * Registry for array type handlers.
     * Key: Component type
     * Value: Validator class capable of validating arrays
     */
    public final Map<Type, Class<? extends ConstraintValidator<A, ?>>>
        arrayRegistry = new ConcurrentHashMap<>();

    /**
     * Mapping of primitive types to their wrapper equivalents.
     */
    public final Map<Class<?>, Class<?>> boxedTypes =
            new ConcurrentHashMap<Class<?>, Class<?>>() {
                {
                    // Primitive lookups are boxed first, so int and Integer resolve to the same
                    // handler.
                    put(byte.class, Byte.class);
                    put(short.class, Short.class);
                    put(int.class, Integer.class);
                    put(long.class, Long.class);
                    put(float.class, Float.class);
                    put(double.class, Double.class);
                    put(char.class, Character.class);
                    put(boolean.class, Boolean.class);
                }
            };

    /**
     * Mapping of primitive types to their array equivalents.
     */
    public final Map<Class<?>, Class<?>> primitiveArrayTypes =
            new ConcurrentHashMap<Class<?>, Class<?>>() {
                {
                    // Used only by registerHandler, to key handlers whose second type argument is
                    // a generic array of a primitive.
                    put(byte.class, byte[].class);
                    put(short.class, short[].class);
                    put(int.class, int[].class);
                    put(long.class, long[].class);
                    put(float.class, float[].class);
                    put(double.class, double[].class);
                    put(char.class, char[].class);
                    put(boolean.class, boolean[].class);
                }
            };

    /**
     * Constructs a new registry with initial validator handlers.
     *
     * @param constraintValidators Variable number of class-based handlers to register
     */
    @SafeVarargs
    public AnnotationHandlerRegistry(
            Class<? extends ConstraintValidator<A, ?>>... constraintValidators) {
        // A later handler for the same type replaces an earlier one.
        for (Class<? extends ConstraintValidator<A, ?>> clazz : constraintValidators) {
            registerHandler(clazz); // Register each handler at initialization
        }
    }

    /**
     * Resolves the appropriate validator for a given class.
     */
    @Override
    public Class<? extends ConstraintValidator<A, ?>> resolveProcessor(Class<?> clazz) {
        if (clazz == null) {
            return null;
        }
        final Class<?> boxedType = toBoxedType(clazz);
        // Check if handler exists in cache first
        if (classRegistry.containsKey(boxedType)) {
            return classRegistry.get(boxedType);
        }
        Class<? extends ConstraintValidator<A, ?>> result = null;
        // Arrays are looked up by component type. Example: with a handler for Object[], Integer[]
        // matches through Integer → Number → Object.
        if (boxedType.isArray()) {
            result = findHandlerForType(arrayRegistry, boxedType.getComponentType());
        } else {
            result = findHandlerForType(classRegistry, boxedType);
        }
        // Otherwise use an explicit mapping for Object.class
        // (used as universal fallback)
        if (result == null && classRegistry.containsKey(Object.class)) {
            result = classRegistry.get(Object.class);
        }
        // Hits are cached in classRegistry, but misses are not, so a miss repeats the hierarchy
        // walk each time. ConcurrentHashMap also rejects null values.
        if (result != null) {
            classRegistry.put(boxedType, result);
        }
        return result;
    }


    /**
     * Finds a handler for a given class by traversing class hierarchy.
     *
     * @param registry Where to look for handlers
     * @param current  Class to find handler for
     * @return Matching handler or null if none found
     */
    public final Class<? extends ConstraintValidator<A, ?>> findHandlerInHierarchy(
            Map<Type, Class<? extends ConstraintValidator<A, ?>>> registry,Class<?> current) {
        // Check if handler exists for current class
        if (registry.containsKey(current)) {
            // Search order is the exact class, then the whole superclass chain, then interfaces in
            // declaration order; the first hit wins.
            return registry.get(current);
        }
        // Recursively check superclass hierarchy
        Class<? extends ConstraintValidator<A, ?>> result =
                findHandlerForType(registry, current.getGenericSuperclass());
        if (null != result) {
            return result;
        }
        // Check if any implemented interfaces have registered handlers
        Type[] genericInterfaces = current.getGenericInterfaces();
        for (Type genericInterface : genericInterfaces) {
            result = findHandlerForType(registry, genericInterface);
            if (null != result) {
                return result;
            }
        }
        return null;
    }

    /**
     * Finds a handler for the given type, handling both direct classes and parameterized types.
     *
     * @param registry Where to look for handlers
     * @param type     Type to find handler for
     * @return Matching handler or null if none found
     */
    public final Class<? extends ConstraintValidator<A, ?>> findHandlerForType(
            Map<Type, Class<? extends ConstraintValidator<A, ?>>> registry,
            Type type) {
        // A null superclass ends the recursion at Object, at interfaces and at primitives.
        if (null == type) {
            return null;
        }
        if (type instanceof Class) {
            Class<? extends ConstraintValidator<A, ?>> result =
                    findHandlerInHierarchy(registry,(Class<?>) type);
            if (null != result) {
                return result;
            }
        }
        // A parameterized type matches by its raw type only; for example, List<String> uses a
        // handler registered for List.
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            Type rawType = parameterizedType.getRawType();
            if (rawType instanceof Class) {
                return findHandlerInHierarchy(registry, (Class<?>) rawType);
            }
        }
        // Type variables, wildcards and generic array types resolve to nothing.
        return null;
    }

    /**
     * Converts primitive types to their boxed equivalents using predefined mapping.
     *
     * @param type Class that might represent a primitive type
     * @return The boxed type for primitives, or original class if not primitive
     */
    public final Class<?> toBoxedType(Class<?> type) {
        return boxedTypes.containsKey(type) ? boxedTypes.get(type) : type;
    }

    /**
     * Registers a new handler class into the appropriate registry based on its type arguments.
     */
    public final void registerHandler(
            Class<? extends ConstraintValidator<A, ?>> clazz) {
        // The second type argument of cb4 is the type the handler validates.
        Type secondTypeArgument = GenericTypeUtils.getSecondTypeArgument(clazz);
        if (secondTypeArgument instanceof Class) {
            final Class<?> secondTypeArgumentClass = (Class<?>) secondTypeArgument;
            // An array type is registered twice: by its component in arrayRegistry and as itself
            // in classRegistry.
            if (secondTypeArgumentClass.isArray()) {
                arrayRegistry.put(secondTypeArgumentClass.getComponentType(), clazz);
            }
            classRegistry.put(secondTypeArgumentClass, clazz);
        } else if (secondTypeArgument instanceof GenericArrayType) {
            // The component must be a Class, otherwise this cast throws ClassCastException.
            Class<?> key =
                    (Class<?>) ((GenericArrayType) secondTypeArgument).getGenericComponentType();
            // Only primitive components are registered, under the matching primitive array class
            // and never in arrayRegistry; other kinds of type argument are ignored.
            if (!primitiveArrayTypes.containsKey(key)) {
                return;
            }
            classRegistry.put(primitiveArrayTypes.get(key), clazz);
        }
    }
}
