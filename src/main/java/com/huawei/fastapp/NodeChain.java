/*
 * Keeps an ordered list of nodes plus a current position, and hands out nodes by position: the
 * current one, the one after or before a given node, or any valid index. Positions that fall
 * outside the list yield null rather than an exception. propagate and propagateForward shift value
 * state along the chain: each ValueNode takes the value and velocity of the node a fixed distance
 * away, clamped at the list ends. copyNodeState does each copy and keeps the node at the current
 * index at rest.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;

public class NodeChain extends BaseItemAdapter<Node> {
    /**
     * Starts at 0 and changes only through setCurrentIndex, which ignores out-of-range values;
     * copyNodeState compares node indices against it.
     */
    public int currentIndex = 0;
    public List<Node> nodes = new ArrayList<>();

    @Override
    public Node createHolder() {
        // Returns null when the list is empty, because index 0 then fails isValidIndex.
        return createHolderOfType(getCurrentIndex());
    }

    @Override
    public Node wrapHolder(Node node) {
        // A null node yields null rather than a lookup.
        if (node == null) {
            return null;
        }
        // Uses the index the node itself reports, plus one, so the last node has no successor and
        // yields null.
        return createHolderOfType(node.getIndex() + 1);
    }

    @Override
    public Node createHolderOfType(int type) {
        // Accepts only 0 through size minus 1; any other value, including negatives, gives null.
        if (!isValidIndex(type)) {
            return null;
        }
        return nodes.get(type);
    }

    @Override
    public Node reuseHolder(Node node) {
        if (node == null) {
            return null;
        }
        // The first node has no predecessor: index minus one is -1 and yields null.
        return createHolderOfType(node.getIndex() - 1);
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }

    /**
     * Ascending order matters for distance 0 or more: each target reads a source at the same or a
     * higher index that has not yet been overwritten. With 4 nodes and distance 2, nodes 0 to 3
     * take state from nodes 2, 3, 3 and 3.
     */
    public final void propagateForward(int distance) {
        Node dragging;
        for (int i = 0; i < nodes.size(); ++i) {
            int propagateIndex = i + distance;
            // Sources past the end are clamped to the last node, so trailing nodes all copy the
            // final one.
            if (propagateIndex >= nodes.size()) {
                dragging = nodes.get(nodes.size() - 1);
            } else {
                dragging = nodes.get(propagateIndex);
            }

            Node targetNode = nodes.get(i);
            // Copying stops at the first pair where either node is not a ValueNode, and every
            // later node is left unchanged.
            if (dragging instanceof ValueNode && targetNode instanceof ValueNode) {
                copyNodeState(targetNode, dragging);
            } else {
                break;
            }
        }
    }

    /**
     * Both arguments must be ValueNodes, because the casts below throw otherwise; both propagation
     * loops check this before calling.
     */
    public final void copyNodeState(Node targetNode, Node sourceNode) {
        ValueNode node2 = (ValueNode) targetNode;
        ValueNode node1 = (ValueNode) sourceNode;
        float velocity;
        // Keying on the target's own index means the node at the current index is reset with zero
        // velocity, while every other node inherits the source's velocity.
        if (targetNode.getIndex() == getCurrentIndex()) {
            // the current node takes the value without velocity
            velocity = 0f;
        } else {
            velocity = node1.getVelocity();
        }

        node2.resetNode(node1.getValue(), velocity);
    }

    public void add(Node node) {
        nodes.add(node);
        // Appends first, so the node is already in the list when attachNode runs.
        attachNode(node);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public boolean isValidIndex(int index) {
        return index < nodes.size() && index >= 0;
    }

    public void propagate(int distance) {
        if (distance < 0) {
            // For a negative distance the loop runs from the end, so that sources at lower indices
            // are read before they are overwritten. With 4 nodes and distance -1, nodes 3, 2, 1
            // and 0 take state from nodes 2, 1, 0 and 0.
            for (int i = nodes.size() - 1; i >= 0; --i) {
                int propagateIndex = i + distance;
                // Sources before the start are clamped to node 0.
                Node dragging = propagateIndex < 0 ? nodes.get(0) : nodes.get(propagateIndex);
                Node targetNode = nodes.get(i);
                if (dragging instanceof ValueNode && targetNode instanceof ValueNode) {
                    copyNodeState(targetNode, dragging);
                } else {
                    break;
                }
            }
        } else {
            propagateForward(distance);
        }
    }

    public void setCurrentIndex(int index) {
        // An invalid index is silently ignored, so the previous current index stays in effect.
        if (isValidIndex(index)) {
            this.currentIndex = index;
        }
    }
}
