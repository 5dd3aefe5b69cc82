/*
 * Holds indexed nodes in insertion order with a current index, and shifts motion state between
 * neighbors. Neighbor lookups use each node's own reported index, and any index outside the list
 * yields null.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;

public class NodeList extends NodeChain<IndexedNode> {
    public List<IndexedNode> items;
    /**
     * setCurrentIndex ignores out-of-range values, though the index starts at 0 even when the list
     * is empty.
     */
    public int currentIndex;

    public NodeList() {
        currentIndex = 0;
        items = new ArrayList<IndexedNode>();
    }

    @Override
    public int getNodeCount() {
        return items.size();
    }

    @Override
    public IndexedNode getCurrentNode() {
        return getNode(getCurrentIndex());
    }

    @Override
    public IndexedNode getNextNode(IndexedNode node) {
        if (node == null) {
            return null;
        }
        return getNode(node.getIndex() + 1);
    }

    @Override
    public IndexedNode getNode(int index) {
        return isValidIndex(index) ? items.get(index) : null;
    }

    @Override
    public IndexedNode getPreviousNode(IndexedNode node) {
        if (node == null) {
            return null;
        }
        return getNode(node.getIndex() - 1);
    }

    public void addItem(IndexedNode node) {
        items.add(node);
        // Notifies the chain only after the node is already in the list.
        onNodeAdded(node);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public boolean isValidIndex(int index) {
        return index < items.size() && index >= 0;
    }

    /**
     * Each item takes the state of the item delta places away, clamped to the list ends; the loop
     * stops at the first pair that is not both MotionNode.
     */
    public void shiftNodes(int delta) {
        if (delta < 0) {
            // Walks from the end so each source, at a lower index, is read before it is
            // overwritten; for example, delta -1 over three items copies 1 into 2, then 0 into 1,
            // then 0 into itself.
            for (int index = items.size() - 1; index >= 0; index--) {
                IndexedNode prev = index + delta < 0 ? items.get(0) : items.get(index + delta);
                IndexedNode current = items.get(index);

                if (!(prev instanceof MotionNode) || !(current instanceof MotionNode)) {
                    return;
                }
                copyNodeState(current, prev);
            }
        } else {
            shiftForward(delta);
        }
    }

    public final void shiftForward(int delta) {
        // Walks upward for the mirror reason: sources at higher indexes are still untouched when
        // read.
        for (int index = 0; index < items.size(); index++) {
            IndexedNode forward = index + delta >= items.size() ? items.get(items.size() - 1) : items.get(index + delta);
            IndexedNode current = items.get(index);
            if (!(forward instanceof MotionNode) || !(current instanceof MotionNode)) {
                break;
            }

            copyNodeState(current, forward);
        }
    }

    public void setCurrentIndex(int index) {
        if (isValidIndex(index)) {
            this.currentIndex = index;
        }
    }

    public final void copyNodeState(IndexedNode dest, IndexedNode source) {
        MotionNode destNode = (MotionNode) dest;
        MotionNode sourceNode = (MotionNode) source;
        // The node at the current index takes the source's value but zero velocity; every other
        // node also keeps the source's velocity.
        if (dest.getIndex() == getCurrentIndex()) {
            destNode.resetNode(sourceNode.getValue(), 0);
        } else {
            destNode.resetNode(sourceNode.getValue(), sourceNode.getVelocity());
        }
    }
}
