/*
 * Parses an XPath string once into an XPathExpression and applies its steps to a node set. select
 * starts from a set holding only the input node, feeds each step's output into the next step, and
 * returns the last set. LinkedHashSet drops duplicate nodes and keeps the order in which nodes
 * were first added.
 */
package com.huawei.flexiblelayout.card.interation.xpath;

import androidx.annotation.NonNull;

import com.huawei.flexiblelayout.parser.expr.ExprException;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;

public class XPathSelector {

    public interface XPathFilter {
        @NonNull
        <T> LinkedHashSet<XPathNode<T>> apply(@NonNull LinkedHashSet<XPathNode<T>> source);
    }

    public interface XPathStep {
        @NonNull
        <T> LinkedHashSet<XPathNode<T>> apply(@NonNull LinkedHashSet<XPathNode<T>> source);
    }

    @NonNull
    private final XPathExpression expression;

    public XPathSelector(@NonNull String xpath) {
        expression = new XPathExpression(xpath);
    }

    @NonNull
    public <T> Collection<XPathNode<T>> select(@NonNull XPathNode<T> input) throws ExprException {
        LinkedHashSet<XPathNode<T>> result = new LinkedHashSet<>();
        result.add(input);
        for (XPathStep step : expression.getSteps()) {
            // Stops as soon as a step yields nothing, returning an immutable empty set without
            // running the remaining steps.
            if (result.isEmpty()) {
                return Collections.emptySet();
            }
            result = step.apply(result);
        }
        return result;
    }
}
