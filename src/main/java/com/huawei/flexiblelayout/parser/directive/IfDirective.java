/*
 * Builds a card only when an if processor accepts the expression. execute runs the wrapped target
 * first, then passes an IfDirectiveResult to the processor. When the processor calls processed,
 * the result builds the card itself from the spec and context with NodeDirective.buildSelf.
 * execute returns that card, or null.
 */
package com.huawei.flexiblelayout.parser.directive;

import com.huawei.flexiblelayout.DirectiveFactory;
import com.huawei.flexiblelayout.IfProcessor;
import com.huawei.flexiblelayout.data.DataCombiner;
import com.huawei.flexiblelayout.data.DataContext;
import com.huawei.flexiblelayout.data.DataProcessor;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.data.FLayoutSpec.Spec;
import com.huawei.flexiblelayout.data.InputData;
import com.huawei.flexiblelayout.data.NodeDirective;
import com.huawei.flexiblelayout.data.OutputData2;
import com.huawei.flexiblelayout.parser.expr.ExprException;

public class IfDirective implements OutputData2, InputData {
    private DataProcessor target;

    private final IfProcessor processor;

    public IfDirective(String expr) throws ExprException {
        processor = (IfProcessor) DirectiveFactory.createProcessor("if", expr);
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
        if (target != null) {
            // The target's card is discarded, and only its side effects remain. The returned card
            // always comes from buildSelf.
            target.execute(spec, context);
        }

        // The card is only built when the condition holds
        IfDirectiveResult result = new IfDirectiveResult(spec, context);
        processor.process(context, result);

        // Only a processed call made before process returns counts. Without one, null is returned.
        return result.get();
    }

    public static class IfDirectiveResult extends NodeDirective {
        private FLCardData result;
        private final Spec spec;
        private final DataContext context;

        public IfDirectiveResult(Spec spec, DataContext context) {
            this.spec = spec;
            this.context = context;
        }

        public FLCardData get() {
            return result;
        }

        @Override
        public void processed(Object result) {
            // The value passed by the processor is not used, because only the fact of the call
            // matters.
            this.result = NodeDirective.buildSelf(spec, context);
        }
    }
}
