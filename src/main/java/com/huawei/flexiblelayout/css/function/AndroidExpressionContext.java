/*
 * An expression context that carries an Android Context next to a map-backed data model; the model
 * is made empty in the constructor and getData returns it.
 */
package com.huawei.flexiblelayout.css.function;

import android.content.Context;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.huawei.flexiblelayout.data.primitive.MapModel;
import com.huawei.flexiblelayout.parser.expr.model.ArrayMapModel;
import com.huawei.flexiblelayout.parser.expr.model.ExpressionContext;

/**
 * An ExpressionContext that also holds an Android context.
 */
public class AndroidExpressionContext extends ExpressionContext {
    private final Context context;
    private final MapModel data;

    public AndroidExpressionContext(Context context) {
        this.context = context;
        // Each instance gets its own new, empty ArrayMap, so data put through one context is not
        // seen by another.
        data = new ArrayMapModel(new ArrayMap<>());
    }

    public Context getContext() {
        return context;
    }

    @NonNull
    @Override
    public MapModel getData() {
        return data;
    }
}
