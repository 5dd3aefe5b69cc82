/*
 * Runs a compiled script on each execute and gives the wrapped target a context whose service
 * resolver is backed by that script's expression. The script is compiled in the constructor, and a
 * parse failure is rethrown as ExprException. In execute, a fresh Expression gets the context data
 * bound as "$data", evaluates the script, and is wrapped in a ServiceResolver set on a
 * sub-context. Evaluation failures are only logged, and the target still runs.
 */
package com.huawei.flexiblelayout.parser.directive;

import com.huawei.bohr.api.exception.EvalException;
import com.huawei.bohr.api.exception.LookupException;
import com.huawei.bohr.api.exception.ParseException;
import com.huawei.bohr.api.exception.TypeException;
import com.huawei.fastapp.Expression;
import com.huawei.fastapp.ExpressionBinder;
import com.huawei.fastapp.NodeWrapper;
import com.huawei.flexiblelayout.DataValue;
import com.huawei.flexiblelayout.DataValues;
import com.huawei.flexiblelayout.ExpressionEngine;
import com.huawei.flexiblelayout.ServiceResolver;
import com.huawei.flexiblelayout.data.DataCombiner;
import com.huawei.flexiblelayout.data.DataContext;
import com.huawei.flexiblelayout.data.DataProcessor;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.data.FLayoutSpec.Spec;
import com.huawei.flexiblelayout.data.InputData;
import com.huawei.flexiblelayout.data.OutputData2;
import com.huawei.flexiblelayout.log.Log;
import com.huawei.flexiblelayout.parser.expr.ExprException;

public class SrcDirective implements OutputData2, InputData {

    private static final String TAG = "SrcDirective";

    private final NodeWrapper script;
    private DataProcessor target;

    public SrcDirective(String expr) throws ExprException {
        try {
            script = ExpressionEngine.getInstance().compile(expr);
        } catch (ParseException e) {
            throw new ExprException(e.getMessage(), e);
        }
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
    public FLCardData execute(Spec spec, DataContext context) {
        // A derived context is used so the resolver is set on it rather than on the context passed
        // in.
        DataContext subContext = new DataContext.Builder(context).build();
        try {
            Expression expression = ExpressionEngine.getInstance().newExpression();

            DataValue data = DataValues.create("$data", subContext.getData());
            ExpressionBinder.bindVar(expression, "$data", data, data.objectType());
            expression.evaluate(script);

            subContext.setServiceResolver(new ServiceResolver(expression));
        } catch (EvalException | TypeException | LookupException e) {
            Log.e(TAG, "load src code error: " + e.getMessage());
        }

        if (target != null) {
            return target.execute(spec, subContext);
        }

        // Without a target, the script still runs, but nothing is built and null is returned.
        return null;
    }
}
