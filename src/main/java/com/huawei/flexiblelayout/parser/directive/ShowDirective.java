/*
 * Sets a card's visibility from a condition without removing the card. execute builds the card
 * through the target, then passes a ShowDirectiveResult to an "if" processor, the same kind
 * IfDirective uses. The card is shown only if processed was called during process, and is hidden
 * otherwise. A null target or null card gives null.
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

public class ShowDirective implements OutputData2, InputData {
    private DataProcessor target;

    private final IfProcessor processor;

    public ShowDirective(String expr) throws ExprException {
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
        if (target == null) {
            return null;
        }

        FLCardData targetRet = target.execute(spec, context);
        if (targetRet == null) {
            return null;
        }

        ShowDirectiveResult result = new ShowDirectiveResult();
        processor.process(context, result);
        // Visibility is applied after process returns, so only calls made during process affect
        // it.
        result.applyVisibility(targetRet);

        return targetRet;
    }

    public static class ShowDirectiveResult extends NodeDirective {
        /**
         * It starts false, so a processor that never calls processed leaves the card hidden. A new
         * result per execute keeps one run's outcome out of the next.
         */
        private boolean visible = false;

        public void applyVisibility(FLCardData card) {
            card.setVisible(visible);
        }

        @Override
        public void processed(Object result) {
            visible = true;
        }
    }
}
