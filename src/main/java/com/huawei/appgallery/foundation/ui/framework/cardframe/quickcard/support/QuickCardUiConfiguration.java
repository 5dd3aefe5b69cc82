/*
 * String constants naming quick-card configuration containers and properties; EvaluateExpression
 * joins them into dotted paths such as "configuration.columnSystemParams.columns".
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard.support;

public class QuickCardUiConfiguration {
    public interface ContainerName {
        String COLUMN_SYSTEM_PARAMS = "columnSystemParams";

        String SPACING_INFO = "spacingInfo";
    }

    public interface Properties {
        String MARGIN = "margin";

        String COLUMNS = "columns";
    }

    public interface EvaluateExpression {
        /**
         * Both paths are built from the constants above, so renaming a container or property
         * changes these expressions too.
         */
        String EVALUATE_EXPRESSION_COLUMNS = "configuration." + ContainerName.COLUMN_SYSTEM_PARAMS + "." + Properties.COLUMNS;

        String EVALUATE_EXPRESSION_MARGIN = "configuration." + ContainerName.COLUMN_SYSTEM_PARAMS + "." + Properties.MARGIN;
    }
}
