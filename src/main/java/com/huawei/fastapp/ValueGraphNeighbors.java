package com.huawei.fastapp;

import com.google.common.graph.ValueGraph;

/** Provides static methods acting on a {@link ValueGraph}. */
public final class ValueGraphNeighbors {

  /**
   * Delegates to Guava, which throws IllegalArgumentException when the node is not in the graph.
   */
  public static <N> Iterable<N> successors(ValueGraph<N, ?> graph, N node) {
    return graph.successors(node);
  }

  public static <N> Iterable<N> predecessors(ValueGraph<N, ?> graph, N node) {
    return graph.predecessors(node);
  }
}
