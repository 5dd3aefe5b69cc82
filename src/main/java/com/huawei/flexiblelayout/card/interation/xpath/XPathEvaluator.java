/*
 * Evaluates a path expression against a start node. The expression is held in a parser, and each
 * select call parses it into an ordered list of filters that are applied one after another to a
 * set seeded with the start node.
 */
package com.huawei.flexiblelayout.card.interation.xpath;

import androidx.annotation.NonNull;

import com.huawei.flexiblelayout.parser.expr.ExprException;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;

public class XPathEvaluator {

    public interface NodeSelector {
        @NonNull
        <T> LinkedHashSet<XPathNode<T>> apply(@NonNull LinkedHashSet<XPathNode<T>> source);
    }

    public interface NodeFilter {
        @NonNull
        <T> LinkedHashSet<XPathNode<T>> apply(@NonNull LinkedHashSet<XPathNode<T>> source);
    }

    @NonNull
    private final XPathParser parser;

    public XPathEvaluator(@NonNull String expr) {
        this.parser = new XPathParser(expr);
    }

    @NonNull
    public <T> Collection<XPathNode<T>> select(@NonNull XPathNode<T> node) throws ExprException {
        // LinkedHashSet keeps the order in which filters add nodes and drops nodes reached more
        // than once.
        LinkedHashSet<XPathNode<T>> set = new LinkedHashSet<>();
        set.add(node);
        // Each parsed step narrows the current node set; stop early once it is empty.
        for (NodeFilter e : parser.parse()) {
            if (!set.isEmpty()) {
                set = e.apply(set);
            } else {
                // Here the result is an immutable empty set, unlike the set returned below.
                return Collections.emptySet();
            }
        }
        return set;
    }
}
