/*
 * Finds card elements by evaluating an XPath-style expression against a tree built from the start
 * element's FLCardData. findAll parses the expression anew on every call and runs the selector
 * over the tree. Each selected node that wraps card data is turned into an Element through
 * ElementManager. find returns the first of those, or null when there are none.
 */
package com.huawei.flexiblelayout.card.interation.element.finder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.flexiblelayout.ElementManager;
import com.huawei.flexiblelayout.card.interation.Element;
import com.huawei.flexiblelayout.card.interation.xpath.CardDataXPathNode;
import com.huawei.flexiblelayout.card.interation.xpath.XPathNode;
import com.huawei.flexiblelayout.card.interation.xpath.XPathSelector;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.log.Log;
import com.huawei.flexiblelayout.parser.expr.ExprException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class XPathFinder implements Finder {

    private static final String LOG_TAG = "XPathFinder";

    @NonNull
    private final String expression;

    /**
     * Nothing is validated here; problems with the expression only appear when findAll parses or
     * selects.
     */
    public XPathFinder(@NonNull String expression) {
        this.expression = expression;
    }

    @Override
    @Nullable
    public <T> Element<T> find(@NonNull Element<T> element) {
        List<Element<T>> foundElements = findAll(element);
        return foundElements.isEmpty() ? null : foundElements.get(0);
    }

    @Override
    @NonNull
    public <T> List<Element<T>> findAll(@NonNull Element<T> element) {
        List<Element<T>> foundElements = new ArrayList<>();
        // Only FLCardData can be turned into a CardDataXPathNode tree; other data types give an
        // empty list with a warning.
        if (!(element.getData() instanceof FLCardData)) {
            Log.w(LOG_TAG, "only support find with type FLCardData");
            return foundElements;
        }

        Collection<? extends XPathNode<?>> nodes;
        CardDataXPathNode xTree = CardDataXPathNode.from((FLCardData) element.getData());
        // Parsing and selection share one try, so an ExprException from either is logged and
        // yields an empty list instead of propagating.
        try {
            XPathSelector selector = new XPathSelector(expression);
            nodes = selector.select(xTree);
        } catch (ExprException e) {
            Log.e(LOG_TAG, "findAll failed, e = " + e.getMessage());
            return foundElements;
        }

        // Selected nodes of other XPathNode types are skipped, so the result can be shorter than
        // the selection; order follows the selector's collection.
        for (XPathNode node : nodes) {
            // only support card data
            if (node instanceof CardDataXPathNode) {
                //noinspection unchecked
                Element<T> fe = (Element<T>) ElementManager.getInstance()
                        .getElement(((CardDataXPathNode) node).get());
                foundElements.add(fe);
            }
        }

        return foundElements;
    }
}
