/*
 * Runs its target first; when that target produced node data for a node spec, it fills in the
 * node's children through the inherited buildChildren. Directives inserts it right after each
 * IfDirective or BuildSelfDirective in a chain.
 */
package com.huawei.flexiblelayout.parser.directive;

import com.huawei.flexiblelayout.data.DataCombiner;
import com.huawei.flexiblelayout.data.DataContext;
import com.huawei.flexiblelayout.data.DataProcessor;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.data.FLNodeData;
import com.huawei.flexiblelayout.data.FLayoutSpec;
import com.huawei.flexiblelayout.data.NodeDirective;
import com.huawei.flexiblelayout.data.OutputData2;

public class BuildChildrenDirective extends NodeDirective implements OutputData2 {
    private DataProcessor target;

    @Override
    public FLCardData execute(FLayoutSpec.Spec spec, DataContext context) {
        // With no target or a non-node spec there are no children to build, so this returns null
        // and the chain yields no data.
        if (target == null || !(spec instanceof FLayoutSpec.FNodeSpec)) {
            return null;
        }

        FLCardData data = target.execute(spec, context);
        if (!(data instanceof FLNodeData)) {
            return null;
        }

        buildChildren(((FLayoutSpec.FNodeSpec) spec), (FLNodeData) data, context);

        return data;
    }

    @Override
    public DataProcessor mergeTo(DataProcessor other) {
        return DataCombiner.combine(this, other);
    }

    @Override
    public void setTarget(DataProcessor target) {
        this.target = target;
    }

    @Override
    public void processed(Object event) {
    }
}
