/*
 * Builds fastjson2 NameFilter instances: one runs two filters in sequence, one renames through a
 * naming strategy, and one renames through a plain string function.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson2.PropertyNamingStrategy;
import com.alibaba.fastjson2.filter.NameFilter;
import java.util.function.Function;
import com.alibaba.fastjson2.util.BeanUtils;

public final class NameFilters {
    /**
     * b receives a's output as its name, while both filters see the original object and value.
     */
    public static NameFilter chain(NameFilter a, NameFilter b) {
        return (object, name, value) -> {
            name = a.process(object, name, value);
            name = b.process(object, name, value);
            return name;
        };
    }

    public static NameFilter fromNamingStrategy(PropertyNamingStrategy ns) {
        // The strategy is passed by its enum constant name, which BeanUtils.fieldName uses to
        // convert the property name.
        return (object, name, value) -> BeanUtils.fieldName(name, ns.name());
    }

    public static NameFilter fromFunction(Function<String, String> function) {
        return (object, name, value) -> function.apply(name);
    }
}
