/*
 * Repeats a node itself over a list expression, rather than its children. execute hands the for
 * processor a SelfForDirectiveResult that holds the spec, the target and the context. Each
 * processed call turns the item into the JSON data of a child context and runs the target once
 * with it. execute returns null in every case, so any cards exist only through what the target
 * runs do.
 */
package com.huawei.flexiblelayout.parser.directive;

import com.huawei.flexiblelayout.DirectiveFactory;
import com.huawei.flexiblelayout.ForProcessor;
import com.huawei.flexiblelayout.data.DataCombiner;
import com.huawei.flexiblelayout.data.DataContext;
import com.huawei.flexiblelayout.data.DataProcessor;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.data.FLayoutSpec.Spec;
import com.huawei.flexiblelayout.data.InputData;
import com.huawei.flexiblelayout.data.NodeDirective;
import com.huawei.flexiblelayout.data.OutputData2;
import com.huawei.flexiblelayout.json.Jsons;
import com.huawei.flexiblelayout.parser.expr.ExprException;

public class SelfForDirective implements OutputData2, InputData {
    private DataProcessor target;

    private final ForProcessor processor;

    public SelfForDirective(String expr) throws ExprException {
        processor = (ForProcessor) DirectiveFactory.createProcessor("for", expr);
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
        // A missing target means there is nothing to repeat, so the processor is never consulted.
        if (target == null) {
            return null;
        }

        // The target is executed once per item inside the result
        SelfForDirectiveResult result = new SelfForDirectiveResult(spec, target, context);
        processor.process(context, result);

        return null;
    }

    public static class SelfForDirectiveResult extends NodeDirective {
        private final Spec spec;
        private final DataContext context;
        private final DataProcessor target;

        public SelfForDirectiveResult(Spec spec, DataProcessor target,
                DataContext context) {
            this.spec = spec;
            this.target = target;
            this.context = context;
        }

        @Override
        public void processed(Object result) {
            // The item becomes the data of a context derived from the parent, so the target's
            // expressions read the item while other settings carry over.
            DataContext subContext = new DataContext.Builder(context)
                    .setData(Jsons.toJson(result))
                    .build();
            // The resolver comes from the service the parent context holds under this key.
            subContext.setServiceResolver(context.getService("__bohr"));

            // The card returned for each item is neither kept nor returned.
            target.execute(spec, subContext);
        }
    }
}
