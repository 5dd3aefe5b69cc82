/*
 * Repeats the children of a node over a list expression. execute first lets the wrapped target
 * build the node, then hands a ForDirectiveResult to the for processor made from the expression.
 * Each time the processor reports an item through processed, the item becomes the data of a child
 * context, and NodeDirective.buildChildren adds children to that same node. The node from the
 * target is returned whatever the processor does. setTarget must be called before execute, or
 * nothing is built.
 */
package com.huawei.flexiblelayout.parser.directive;

import com.huawei.flexiblelayout.DirectiveFactory;
import com.huawei.flexiblelayout.ForProcessor;
import com.huawei.flexiblelayout.data.DataCombiner;
import com.huawei.flexiblelayout.data.DataContext;
import com.huawei.flexiblelayout.data.DataProcessor;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.data.FLNodeData;
import com.huawei.flexiblelayout.data.FLayoutSpec.FNodeSpec;
import com.huawei.flexiblelayout.data.FLayoutSpec.Spec;
import com.huawei.flexiblelayout.data.NodeDirective;
import com.huawei.flexiblelayout.data.OutputData2;
import com.huawei.flexiblelayout.json.Jsons;
import com.huawei.flexiblelayout.parser.expr.ExprException;

public class ForDirective implements OutputData2 {
    private DataProcessor target;

    private final ForProcessor forProcessor;

    public ForDirective(String expr) throws ExprException {
        // The cast expects the factory to return a ForProcessor for the "for" key, and an
        // ExprException from the expression escapes the constructor.
        forProcessor = (ForProcessor) DirectiveFactory.createProcessor("for", expr);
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
        // Only node specs carry children, so a plain spec, or a target result that is not node
        // data, yields null rather than a partly built card.
        if (!(spec instanceof FNodeSpec)) {
            return null;
        }

        FLCardData targetRet = target.execute(spec, context);
        if (!(targetRet instanceof FLNodeData)) {
            return null;
        }

        FNodeSpec nodeSpec = (FNodeSpec) spec;
        FLNodeData nodeData = (FLNodeData) targetRet;

        ForDirectiveResult result = new ForDirectiveResult(nodeSpec, nodeData, context);
        forProcessor.process(context, result);

        return targetRet;
    }

    public static class ForDirectiveResult extends NodeDirective {
        private final FNodeSpec spec;
        private final FLNodeData nodeData;
        private final DataContext context;

        public ForDirectiveResult(FNodeSpec spec, FLNodeData nodeData,
                DataContext context) {
            this.spec = spec;
            this.nodeData = nodeData;
            this.context = context;
        }

        @Override
        public void processed(Object result) {
            // Each item is turned into JSON and set as the data of a context derived from the
            // parent, so expressions in the children read the item while other settings come from
            // the parent.
            DataContext subContext = new DataContext.Builder(context)
                    .setData(Jsons.toJson(result))
                    .build();
            // The child context uses the service stored under this key in the parent context as
            // its resolver.
            subContext.setServiceResolver(context.getService("__bohr"));

            NodeDirective.buildChildren(spec, nodeData, subContext);
        }
    }
}
