package com.huawei.fastapp;

import java.util.List;
import java.util.Map;

import org.apache.commons.jexl3.JexlOperator;
import org.apache.commons.jexl3.introspection.JexlUberspect;

/**
 * Selects the property resolvers for an operator and a target object.
 */
public final class PropertyResolverSelector {
    static {
        List<JexlUberspect.PropertyResolver> list = JexlUberspect.POJO;
    }

    /**
     * @param operator an operator
     * @param instance the object the operator will be evaluated on
     * @return list of resolvers
     */
    public static List resolversForOperator(final JexlOperator operator, final Object instance) {
        if (operator == JexlOperator.ARRAY_GET) {
            return JexlUberspect.MAP;
        } else if (operator == JexlOperator.ARRAY_SET) {
            return JexlUberspect.MAP;
        } else if (operator == null && (instance instanceof Map<?, ?>)) {
            return JexlUberspect.MAP;
        }
        return JexlUberspect.POJO;
    }

    /**
     * Variant that picks the map resolvers for any map instance, whatever the operator.
     * @param operator a property operator
     * @param instance the target object
     * @return the property resolver list
     */
    public static List resolversForOperatorLenient(final JexlOperator operator, final Object instance) {
        if (operator == JexlOperator.ARRAY_GET) {
            return JexlUberspect.MAP;
        } else if (operator == JexlOperator.ARRAY_SET) {
            return JexlUberspect.MAP;
        } else if (instance instanceof Map<?, ?>) {
            return JexlUberspect.MAP;
        }
        return JexlUberspect.POJO;
    }
}
