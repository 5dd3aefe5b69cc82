/*
 * Chain head that creates the card data for a spec through the inherited buildSelf and calls no
 * other directive.
 */
package com.huawei.flexiblelayout.parser.directive;

import com.huawei.flexiblelayout.data.DataCombiner;
import com.huawei.flexiblelayout.data.DataContext;
import com.huawei.flexiblelayout.data.DataProcessor;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.data.FLayoutSpec;
import com.huawei.flexiblelayout.data.InputData;
import com.huawei.flexiblelayout.data.NodeDirective;
import com.huawei.flexiblelayout.data.OutputData2;

public class BuildSelfDirective extends NodeDirective implements OutputData2, InputData {
    @Override
    public FLCardData execute(FLayoutSpec.Spec spec, DataContext context) {
        return buildSelf(spec, context);
    }

    @Override
    public DataProcessor mergeTo(DataProcessor other) {
        return DataCombiner.combine(this, other);
    }

    /**
     * Directives places this at index 0 when the list has no IfDirective, and linkTargets never
     * sets a target on index 0.
     */
    @Override
    public void setTarget(DataProcessor target) {
        // no target
    }

    @Override
    public void processed(Object event) {
    }
}
