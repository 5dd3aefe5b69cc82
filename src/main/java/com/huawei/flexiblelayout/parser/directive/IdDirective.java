/*
 * Gives an id to the card built by the wrapped target. The constructor decides once how the id is
 * found. An expression that VarFormula.isStaticExpr accepts is compiled and evaluated against each
 * execute's context, and any other text is used as the id literally. execute returns the target's
 * card and sets the id only when the evaluated one is non-empty.
 */
package com.huawei.flexiblelayout.parser.directive;

import android.text.TextUtils;

import com.huawei.flexiblelayout.data.DataCombiner;
import com.huawei.flexiblelayout.data.DataContext;
import com.huawei.flexiblelayout.data.DataProcessor;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.data.FLayoutSpec.Spec;
import com.huawei.flexiblelayout.data.InputData;
import com.huawei.flexiblelayout.data.NodeDirective;
import com.huawei.flexiblelayout.data.OutputData2;
import com.huawei.flexiblelayout.log.Log;
import com.huawei.flexiblelayout.parser.expr.ExprException;

public class IdDirective extends NodeDirective implements OutputData2, InputData {

    private static final String TAG = "IdDirective";

    private VarFormula idFormula;
    private String fallbackId;

    private DataProcessor target;

    public IdDirective(String expr) {
        if (VarFormula.isStaticExpr(expr)) {
            try {
                idFormula = new VarFormula(expr);
            } catch (ExprException e) {
                Log.w(TAG, "create var formula from " + expr + "exception, msg = " + e.getMessage());
                // When compiling fails, the warning is logged and the empty fallback means no id
                // is ever set by this directive.
                fallbackId = "";
            }
        } else {
            fallbackId = expr;
        }
    }

    private String evaluateId(DataContext context) {
        if (idFormula == null) {
            return fallbackId;
        }

        // A String result is used as is, and other non-null values go through String.valueOf, so
        // 42 becomes "42". A null result gives no id.
        Object result = idFormula.evaluate(context);
        String finalId = null;
        if (result instanceof String) {
            finalId = (String) result;
        } else if (result != null) {
            finalId = String.valueOf(result);
        }

        return finalId;
    }

    @Override
    public void setTarget(DataProcessor target) {
        this.target = target;
    }

    @Override
    public DataProcessor mergeTo(DataProcessor other) {
        return DataCombiner.combine(this, other);
    }

    @Override
    public void processed(Object result) {
        // Ignore, do it self.
    }

    @Override
    public FLCardData execute(Spec spec, DataContext context) {
        if (target == null) {
            return null;
        }
        FLCardData card = target.execute(spec, context);
        if (card == null) {
            return null;
        }

        String id = evaluateId(context);
        // Null and empty ids leave any id the target already set untouched.
        if (!TextUtils.isEmpty(id)) {
            NodeDirective.setId(card, id);
        }
        return card;
    }
}
