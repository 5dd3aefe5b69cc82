/*
 * Wraps a BohrNode and picks out its direct children that are BohrFunctionNode instances with
 * flags equal to 8, wrapping each one in an ExpressionEvaluator2.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NodeWrapper {
    public final BohrNode node;

    public NodeWrapper(BohrNode node) {
        this.node = node;
    }

    public BohrNode getNode() {
        return this.node;
    }

    public ExpressionEvaluator2[] getSpecialChildren() {
        List<ExpressionEvaluator2> evaluators = new ArrayList();
        Iterator<BohrNode> iterator = java.util.Arrays.asList(this.node.getChildren()).iterator();

        while(iterator.hasNext()) {
            BohrNode child = (BohrNode) iterator.next();
            // Flags are compared with ==, so a node with other bits set alongside 8 is not
            // included.
            if (child instanceof BohrFunctionNode && ((BohrFunctionNode) child).getFlags() == 8) {
                evaluators.add(new ExpressionEvaluator2((BohrFunctionNode) child));
            }
        }

        // The order follows getChildren; with no match the result is an empty array rather than
        // null.
        return (ExpressionEvaluator2[]) evaluators.toArray(new ExpressionEvaluator2[0]);
    }
}
