/*
 * Static pass-throughs that return a ValueGraph node's predecessors or successors as raw
 * Iterables.
 */
package com.huawei.fastapp;

import com.google.common.graph.ValueGraph;

/** Neighbour lookups on a {@link ValueGraph}. */
public final class GraphUtils {

    public static Iterable predecessors(ValueGraph graph, Object node) {
        return graph.predecessors(node);
    }

    public static Iterable successors(ValueGraph graph, Object node) {
        return graph.successors(node);
    }

}
