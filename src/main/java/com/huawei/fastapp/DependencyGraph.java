/*
 * Stores a directed graph as a map from each node to its list of outgoing targets and orders the
 * nodes by depth-first search. Nodes must be added before any edge that uses them, and edge lists
 * are created lazily from a pool and handed back to it by clear. sort walks every node in map
 * order and appends each node only after all the nodes it points to. It throws when the walk meets
 * a node that is already on the current path.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.collection.SimpleArrayMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Directed graph of nodes with a topological sort that rejects cyclic dependencies.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class DependencyGraph<T> {
    /**
     * Holds emptied edge lists; recycleList fills it and obtainList drains it.
     */
    public final ObjectPools.Pool<ArrayList<T>> listPool;
    /**
     * A null value means the node exists but has no outgoing edges yet.
     */
    public final SimpleArrayMap<T, ArrayList<T>> adjacencyMap;
    /**
     * sort returns this same list, so a later sort clears what an earlier caller holds.
     */
    public final ArrayList<T> sortedResult;
    public final HashSet<T> visitedSet;

    public DependencyGraph() {
        listPool = new ObjectPools.SimplePool<>(10);
        adjacencyMap = new SimpleArrayMap<>();
        sortedResult = new ArrayList<>();
        visitedSet = new HashSet<>();
    }

    public void addEdge(@NonNull T start, @NonNull T end) {
        if (!adjacencyMap.containsKey(start) || !adjacencyMap.containsKey(end)) {
            throw new IllegalArgumentException(
                    "All nodes must be present in the graph before being added as an edge");
        }

        ArrayList<T> outgoingEdges = adjacencyMap.get(start);
        // The first edge from a node replaces the null placeholder that addNode stored.
        if (outgoingEdges == null) {
            outgoingEdges = obtainList();
            adjacencyMap.put(start, outgoingEdges);
        }

        // Duplicate edges are kept; visit skips the repeat because the target is already in
        // sortedResult.
        outgoingEdges.add(end);
    }

    public void addNode(@NonNull T node) {
        if (!adjacencyMap.containsKey(node)) {
            adjacencyMap.put(node, null);
        }
    }

    public void clear() {
        final int N = adjacencyMap.size();
        for (int i = 0; i < N; i++) {
            final ArrayList<T> edges = adjacencyMap.valueAt(i);
            if (edges != null) {
                recycleList(edges);
            }
        }
        adjacencyMap.clear();
    }

    public boolean containsNode(@NonNull T node) {
        return adjacencyMap.containsKey(node);
    }

    public int nodeCount() {
        return adjacencyMap.size();
    }

    public final void visit(T node, ArrayList<T> sortedResult, HashSet<T> visitedSet) {
        // contains is a linear scan, so sort costs grow quadratically with node count.
        if (sortedResult.contains(node)) {
            return;
        }
        // Reaching a node still on the current path closes a cycle: with edges A->B and B->A,
        // visit(A) visits B, which visits A while A is still in visitedSet.
        if (visitedSet.contains(node)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }

        visitedSet.add(node);
        final ArrayList<T> edges = adjacencyMap.get(node);
        if (edges != null) {
            final int N = edges.size();
            for (int i = 0; i < N; i++) {
                visit(edges.get(i), sortedResult, visitedSet);
            }
        }
        // Leaving the path lets other branches reach the node later without a false cycle; adding
        // it after its targets puts targets before sources.
        visitedSet.remove(node);
        sortedResult.add(node);
    }

    @NonNull
    public final ArrayList<T> obtainList() {
        ArrayList<T> list = listPool.acquire();
        if (null == list) {
            list = new ArrayList<>();
        }
        return list;
    }

    @Nullable
    public List getEdges(@NonNull T node) {
        return adjacencyMap.get(node);
    }

    @Nullable
    public List<T> getParents(@NonNull T node) {
        // Stays null, rather than an empty list, when no node points to the given node.
        List<T> inEdges = null;
        final int N = adjacencyMap.size();
        for (int i = 0; i < N; i++) {
            final ArrayList<T> edges = adjacencyMap.valueAt(i);
            if (edges != null && edges.contains(node)) {
                if (inEdges == null) {
                    inEdges = new ArrayList<>();
                }
                inEdges.add(adjacencyMap.keyAt(i));
            }
        }
        return inEdges;
    }

    @NonNull
    public ArrayList<T> sort() {
        // Both collections are reset so a previous sort cannot mark nodes as placed or on the
        // path.
        sortedResult.clear();
        visitedSet.clear();
        final int N = adjacencyMap.size();
        for (int i = 0; i < N; i++) {
            visit(adjacencyMap.keyAt(i), sortedResult, visitedSet);
        }
        return sortedResult;
    }

    public boolean hasIncomingEdge(@NonNull T node) {
        final int N = adjacencyMap.size();
        for (int i = 0; i < N; i++) {
            final ArrayList<T> edges = adjacencyMap.valueAt(i);
            if (edges != null) {
                if (edges.contains(node)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void recycleList(@NonNull ArrayList<T> list) {
        // Emptied before pooling so obtainList always hands out an empty list.
        list.clear();
        listPool.release(list);
    }
}
