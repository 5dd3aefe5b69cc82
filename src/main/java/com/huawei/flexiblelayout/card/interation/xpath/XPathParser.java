package com.huawei.flexiblelayout.card.interation.xpath;

import androidx.annotation.NonNull;

import com.huawei.flexiblelayout.parser.expr.ExprException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Parses an xpath into the filters XPathEvaluator applies in turn; the path form is the one
 * XPathExpression reads.
 */
public class XPathParser {
    @NonNull
    private final XPathExpression expression;

    public XPathParser(@NonNull String expr) {
        this.expression = new XPathExpression(expr);
    }

    @NonNull
    public List<XPathEvaluator.NodeFilter> parse() throws ExprException {
        List<XPathEvaluator.NodeFilter> filters = new ArrayList<>();
        for (final XPathSelector.XPathStep step : expression.getSteps()) {
            filters.add(new XPathEvaluator.NodeFilter() {
                @NonNull
                @Override
                public <T> LinkedHashSet<XPathNode<T>> apply(@NonNull LinkedHashSet<XPathNode<T>> source) {
                    return step.apply(source);
                }
            });
        }
        return filters;
    }
}
