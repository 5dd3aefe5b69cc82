/*
 * Expression context for CSS evaluation. It pairs an Android Context with its own map-backed data
 * store, which callers fill and expressions read through getData.
 */
package com.huawei.flexiblelayout.css.function;

import android.content.Context;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.huawei.flexiblelayout.data.primitive.MapModel;
import com.huawei.flexiblelayout.parser.expr.model.ArrayMapModel;
import com.huawei.flexiblelayout.parser.expr.model.ExpressionContext;

/**
 * CSS 表达式解析的上下文，包含外部的写入的数据内容。
 *
 */
public class CssExpressionContext extends ExpressionContext {

    /**
     * Created once per instance and returned by every getData call. Values written by one caller
     * therefore stay visible to later evaluations on the same context.
     */
    private final MapModel mapData = new ArrayMapModel(new ArrayMap<>());
    private final Context context;

    public CssExpressionContext(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public MapModel getData() {
        return mapData;
    }

    public Context getContext() {
        return context;
    }
}
