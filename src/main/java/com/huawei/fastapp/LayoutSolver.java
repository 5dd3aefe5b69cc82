/*
 * Works out how much room an owner layout item needs along one axis by walking a graph of
 * constraint edges and terms, and clears fixed flags across linked items. A solver wraps one owner
 * with an order and can collect further items, with current pointing at the last one appended.
 * computeOffset decides which of the owner's edges are anchored to the container, then combines
 * the owner's length and edge offsets with the extreme positions found by computeMinPosition and
 * computeMaxPosition. applyFlags starts propagateFlag from a forward or backward owner.
 */
package com.huawei.fastapp;

import java.util.ArrayList;

/**
 * LayoutSolver
 */
public class LayoutSolver {
    /**
     * kLeft
     */
    public static final int SIDE_START = 0;

    /**
     * kRight
     */
    public static final int SIDE_END = 1;

    /**
     * kBoth
     */
    public static final int SIDE_BOTH = 2;

    /**
     * state
     */
    public int state = 0;

    /**
     * flagged
     */
    public boolean flagged = false;

    /**
     * owner
     */
    public LayoutItem owner = null;

    /**
     * current
     */
    public LayoutItem current = null;

    /**
     * children
     */
    public ArrayList<LayoutItem> children = new ArrayList<>();

    /**
     * order
     */
    public int order = 0;

    /**
     * instanceId
     */
    public int instanceId = 0;

    /**
     * instanceCount
     */
    public static int instanceCount = 0;

    /**
     * constructor
     * @param item
     * @param order
     */
    public LayoutSolver(LayoutItem item, int order) {
        // Ids come from the shared static counter in creation order, starting at 0.
        instanceId = instanceCount++;
        owner = item;
        current = owner;
        this.order = order;
    }

    /**
     * append
     * @param item
     */
    public void append(LayoutItem item) {
        // current starts as the owner and then follows the most recently appended item.
        children.add(item);
        current = item;
    }

    /**
     * computeOffset
     * @param container
     * @param side
     * @return
     */
    public long computeOffset(sa1 container, int side) {
        // ChainItem in the opposite side need not computeOffset
        if ((owner instanceof ChainItem) && ((ChainItem) owner).side != side) {
            return 0;
        }
        // other items need not computeOffset unless they belong to the side
        if (!(owner instanceof ChainItem) && ((side == SIDE_START && !(owner instanceof ForwardItem))
                || (side != SIDE_START && !(owner instanceof BackwardItem)))) {
            return 0;
        }

        // SIDE_START measures against the container's horizontal edges and any other side against
        // its vertical ones; an owner edge counts as fixed when its anchors include the matching
        // container edge.
        ConstraintEdge sourceStart = side == SIDE_START ? container.horizontal.start : container.vertical.start;
        ConstraintEdge sourceEnd = side == SIDE_START ? container.horizontal.end : container.vertical.end;
        boolean startFixed = owner.start.anchors.contains(sourceStart);
        boolean endFixed = owner.end.anchors.contains(sourceEnd);
        long length = owner.getLength();
        long offset;
        if (startFixed && endFixed) {
            // offStart is the farthest reach from the start edge minus the owner's length;
            // end.offset is added only when the sum stays at or above zero, and offEnd applies the
            // same rule to start.offset.
            long offStart = computeMaxPosition(owner.start,0) - length;
            if (offStart >= -owner.end.offset) {
                offStart += owner.end.offset;
            }
            long offEnd = -computeMinPosition(owner.end,0) - length - owner.start.offset;
            if (offEnd >= owner.start.offset) {
                offEnd -= owner.start.offset;
            }

            float ratio = owner.behavior.getBiasRatio(side);
            // Worked example: ratio 0.5 with offStart 10 and offEnd 10 gives expected 20 + 20 =
            // 40, then bonus0 and bonus1 of 20 each. A ratio of 0 makes expected 0, leaving length
            // + start.offset - end.offset.
            long expected = ratio > 0 ? (long) (offStart / (1 - ratio) + offEnd / ratio) : 0;
            // Adding 0.5f before the cast rounds non-negative values half up.
            long bonus0 = (long) (expected * (1 - ratio) + 0.5f);
            long bonus1 = (long) (expected * ratio + 0.5f);
            offset = bonus0 + length + bonus1 + owner.start.offset - owner.end.offset;
        } else if (startFixed) {
            // Example: start.offset 8, length 40 and a farthest reach of 60 give max(60, 48) = 60.
            long position = computeMaxPosition(owner.start, owner.start.offset);
            long offset0 = owner.start.offset + length;
            offset = Math.max(position, offset0);
        } else if (endFixed) {
            long position = computeMinPosition(owner.end, owner.end.offset);
            // The minimum reach from the end edge is negated before it is compared with
            // -end.offset + length.
            long offset0 = -owner.end.offset + length;
            offset = Math.max(-position, offset0);
        } else {
            // With neither edge anchored to the container, only the owner's own length and edge
            // offsets count.
            offset = owner.start.offset + owner.getLength() - owner.end.offset;
        }
        return offset;
    }

    /**
     * propagateFlag
     * @param item
     * @param side
     * @return always false
     */
    public final boolean propagateFlag(LayoutItem item, int side) {
        if (!item.behavior.fixed[side]) {
            return false;
        }

        for (ConstraintTerm term : item.start.terms) {
            if (term instanceof ConstraintEdge) {
                ConstraintEdge anchor = (ConstraintEdge) term;
                // Skips terms that point back to this item and edges that are not their item's
                // start edge, so neighbors are followed only through their start edges, in this
                // loop and the next.
                if (anchor.item == item || anchor != anchor.item.start) {
                    continue;
                } else if (item instanceof ChainItem) {
                    for (LayoutItem subItem : ((ChainItem) item).items) {
                        propagateFlag(subItem, side);
                    }
                } else if (!(item instanceof SourceItem)) {
                    item.behavior.fixed[side] = false;
                }
                propagateFlag(anchor.item, side);
            }
        }
        for (ConstraintTerm term : item.end.terms) {
            if (term instanceof ConstraintEdge) {
                ConstraintEdge anchor = (ConstraintEdge) term;
                if (anchor.item == item || anchor != anchor.item.start) {
                    continue;
                } else if (item instanceof ChainItem) {
                    for (LayoutItem subItem : ((ChainItem) item).items) {
                        propagateFlag(subItem, side);
                    }
                } else if (!(item instanceof SourceItem)) {
                    item.behavior.fixed[side] = false;
                }
                propagateFlag(anchor.item, side);
            }
        }
        // Both paths return false, so the result carries no information.
        return false;
    }

    /**
     * applyFlags
     * @param bottom
     * @param right
     */
    public void applyFlags(boolean bottom, boolean right) {
        // bottom only acts on a ForwardItem owner and right only on a BackwardItem owner.
        if (bottom && owner instanceof ForwardItem) {
            propagateFlag(owner, SIDE_START);
        }
        if (right && owner instanceof BackwardItem) {
            propagateFlag(owner, SIDE_END);
        }
    }

    /**
     * computeMinPosition
     * @param anchor
     * @param offset
     * @return
     */
    public final long computeMinPosition(ConstraintEdge anchor, long offset) {
        if (anchor.item instanceof SourceItem) {
            return offset;
        }
        long min = offset;
        for (int i = 0, size = anchor.terms.size(); i < size; ++i) {
            ConstraintTerm term = anchor.terms.get(i);
            if ((term instanceof ConstraintEdge) && ((ConstraintEdge) term).item != anchor.item) {
                ConstraintEdge anchor0 = (ConstraintEdge) term;
                min = Math.min(min, computeMinPosition(anchor0, offset + anchor0.offset));
            }
        }
        if (anchor == anchor.item.end) {
            // Example: an end reached at 0 on an item of length 30 with start.offset 4 gives
            // position -30 and the candidate -34.
            long position = offset - anchor.item.getLength();
            min = Math.min(min, computeMinPosition(anchor.item.start, position));
            min = Math.min(min, position - anchor.item.start.offset);
        }
        return min;
    }

    /**
     * computeMaxPosition
     * @param anchor
     * @param offset
     * @return
     */
    public final long computeMaxPosition(ConstraintEdge anchor, long offset) {
        if (anchor.item instanceof SourceItem) {
            return offset;
        }
        long max = offset;
        for (int i = 0, size = anchor.terms.size(); i < size; ++i) {
            ConstraintTerm term = anchor.terms.get(i);
            if ((term instanceof ConstraintEdge) && ((ConstraintEdge) term).item != anchor.item) {
                ConstraintEdge anchor0 = (ConstraintEdge) term;
                max = Math.max(max, computeMaxPosition(anchor0, offset + anchor0.offset));
            }
        }
        if (anchor == anchor.item.start) {
            long position = offset + anchor.item.getLength();
            max = Math.max(max, computeMaxPosition(anchor.item.end, position));
            max = Math.max(max, position - anchor.item.end.offset);
        }
        return max;
    }
}
