/*
 * Runs its target with a new context whose data combines the incoming data with this directive's
 * variables, leaving the caller's context untouched.
 */
package com.huawei.flexiblelayout.parser.directive;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.flexiblelayout.data.DataCombiner;
import com.huawei.flexiblelayout.data.DataContext;
import com.huawei.flexiblelayout.data.DataProcessor;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.data.FLayoutSpec;
import com.huawei.flexiblelayout.data.OutputData2;
import com.huawei.flexiblelayout.data.primitive.FLMap;
import com.huawei.flexiblelayout.json.Jsons;
import com.huawei.flexiblelayout.parser.expr.model.ExprDataModel;

public class DataDirective implements OutputData2 {
    @NonNull
    private final FLMap variables;

    @Nullable
    private DataProcessor target;

    public DataDirective(@NonNull FLMap variables) {
        this.variables = variables;
    }

    @Override
    public FLCardData execute(FLayoutSpec.Spec spec, DataContext context) {
        // Without a target there is nothing to pass the new context to, so null is returned.
        if (target == null) {
            return null;
        }

        // The current data and the variables are wrapped in one ExprDataModel and converted to
        // JSON. That JSON becomes the data of a context built from the original one.
        ExprDataModel result = new ExprDataModel(context.getData(), variables);

        context = new DataContext.Builder(context)
                .setData(Jsons.toJson(result))
                .build();

        return target.execute(spec, context);
    }

    @Override
    public DataProcessor mergeTo(@NonNull DataProcessor other) {
        return DataCombiner.combine(this, other);
    }

    @Override
    public void setTarget(@Nullable DataProcessor target) {
        this.target = target;
    }
}
