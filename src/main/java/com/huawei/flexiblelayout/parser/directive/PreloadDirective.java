/*
 * Attaches a task handler to the node built by the wrapped target. The handler is looked up by
 * name from the engine's TaskHandlerRegistryService. execute first builds the card through the
 * target. Only an FLNodeData gets a handler, and any other card, including null, is returned
 * unchanged. A new handler is created with the stored parameters on every execute.
 */
package com.huawei.flexiblelayout.parser.directive;

import com.huawei.flexiblelayout.FLEngine;
import com.huawei.flexiblelayout.data.DataCombiner;
import com.huawei.flexiblelayout.data.DataContext;
import com.huawei.flexiblelayout.data.DataProcessor;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.data.FLNodeData;
import com.huawei.flexiblelayout.data.FLayoutSpec.Spec;
import com.huawei.flexiblelayout.data.NodeDirective;
import com.huawei.flexiblelayout.data.OutputData2;
import com.huawei.flexiblelayout.data.primitive.FLMap;
import com.huawei.flexiblelayout.services.task.TaskHandler;
import com.huawei.flexiblelayout.services.task.TaskHandlerRegistryService;

public class PreloadDirective extends NodeDirective implements OutputData2 {

    private final FLEngine engine;
    private final String taskName;
    private final FLMap params;

    private DataProcessor target;

    public PreloadDirective(FLEngine engine, String taskName, FLMap params) {
        this.engine = engine;
        this.taskName = taskName;
        this.params = params;
    }

    private TaskHandler createHandler(DataContext context) {
        TaskHandlerRegistryService taskHandlerRegistryService =
                engine.getService(TaskHandlerRegistryService.class);
        if (context != null) {
            // With a context, the parameters are wrapped in a FormulaMap bound to it, so the
            // handler receives them tied to the current data rather than as the raw map.
            return taskHandlerRegistryService.create(taskName, new FormulaMap(params, context));
        }
        return taskHandlerRegistryService.create(taskName, params);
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
        // Unlike the other directives, a card that is not node data is passed through instead of
        // being turned into null.
        if (card instanceof FLNodeData == false) {
            return card;
        }

        FLNodeData nodeData = (FLNodeData) card;
        TaskHandler handler = createHandler(context);
        // When create returns null, the node is left without a handler and is still returned.
        if (handler != null) {
            NodeDirective.setTaskHandler(nodeData, handler);
        }

        return card;
    }
}
