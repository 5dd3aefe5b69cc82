/*
 * A read-only merged view over two maps that copies nothing, so changes to either map show through
 * at once. get checks the variables first and falls back to the data. keys joins both maps' keys,
 * data first, counting each key once.
 */
package com.huawei.flexiblelayout.parser.expr.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.flexiblelayout.data.primitive.FLMap;
import com.huawei.flexiblelayout.data.primitive.MapModel;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The data an expression sees under a data directive: the context's data with the directive's
 * variables over it (a variable hides data of the same name).
 */
public class ExprDataModel implements MapModel {
    @Nullable
    private final FLMap data;

    @NonNull
    private final FLMap variables;

    public ExprDataModel(@Nullable FLMap data, @NonNull FLMap variables) {
        this.data = data;
        this.variables = variables;
    }

    @Override
    public Object get(String key) {
        // Only a non-null variable hides data: with variables {x: null} and data {x: 1}, get("x")
        // gives 1.
        Object value = variables.get(key);
        if (value == null && data != null) {
            value = data.get(key);
        }
        return value;
    }

    @Override
    public String[] keys() {
        // With data {a, b} and variables {b, c}, the keys are a, b, c, so size is 3.
        Set<String> keys = new LinkedHashSet<>();
        if (data != null) {
            for (String key : data.keys()) {
                keys.add(key);
            }
        }
        for (String key : variables.keys()) {
            keys.add(key);
        }
        return keys.toArray(new String[0]);
    }

    @Override
    public int size() {
        // The key set is rebuilt on every call, so size and isEmpty allocate each time.
        return keys().length;
    }

    @Override
    public boolean isEmpty() {
        return size() == 0;
    }
}
