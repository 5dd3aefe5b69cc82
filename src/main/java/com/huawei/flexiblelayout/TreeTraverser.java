/*
 * Walks a TreeNode tree from a given root, either breadth-first with a queue (the default) or
 * depth-first pre-order by recursion, and calls the Visitor on each node as it is reached. For a
 * root A with children B and C, where B has a child D, bfs visits A, B, C, D and dfs visits A, B,
 * D, C.
 */
package com.huawei.flexiblelayout;

import androidx.annotation.NonNull;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class TreeTraverser  {

    public interface Visitor<E> {
        void visit(@NonNull E node);
    }

    public enum TraversalOrder {
        dfs,
        bfs,
    }

    @NonNull
    private final TraversalOrder order;

    public TreeTraverser() {
        this(TraversalOrder.bfs);
    }

    public TreeTraverser(@NonNull TraversalOrder order) {
        this.order = order;
    }

    public <E extends TreeNode<?>> void traverse(
            @NonNull E root,
            @NonNull Visitor<E> visitor) {
        switch (order) {
            case dfs:
                traverseDfs(root, visitor);
                break;
            case bfs:
            default:
                traverseBfs(root, visitor);
                break;
        }
    }

    private <E extends TreeNode<?>> void traverseBfs(
            @NonNull E root,
            @NonNull Visitor<E> visitor) {
        Queue<E> queue = new LinkedList<>();
        queue.offer(root);
        while (!queue.isEmpty()) {
            E e = queue.poll();

            visitor.visit(e);
            // The unchecked cast assumes that the children have the same node type E as the root.
            List<? extends E> children = (List<? extends E>) e.getChildren();
            for (E child : children) {
                queue.offer(child);
            }
        }
    }

    private <E extends TreeNode<?>> void traverseDfs(
            @NonNull E node,
            @NonNull Visitor<E> visitor) {
        visitor.visit(node);

        List<? extends E> children = (List<? extends E>) node.getChildren();
        for (E child : children) {
            // The recursion depth equals the tree depth.
            traverseDfs(child, visitor);
        }
    }
}
