/*
 * Groups widgets for one orientation, measures them by solving a LinearSystem for the widgets'
 * shared parent container, and keeps a snapshot of each widget's solved edges to apply later.
 * Calling measure fills results, setResolved(true) then allows applyResults to push those
 * snapshots into the widgets as final frames. Groups can be chained through anchorId: resolveLinks
 * moves this group's widgets into the group whose id matches and drops the group from the shared
 * list once it has no widgets. Group ids come from one static counter shared by every instance.
 */
package com.huawei.fastapp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ConstraintGroup {

    // get an id and increment it...
    public static int sIdCounter = 0;

    public static final boolean DEBUG = false;

    /** 方向 */
    public int orientation;

    /** 每个组的 ID，设置为 <code>sIdCounter++</code> */
    public int groupId;

    /** 这一组的 widgets se根据 <code>orientaion</code> */
    public ArrayList<ConstraintWidget> widgets = new ArrayList<>();

    /**
     * Gates applyResults: solved bounds stay unapplied until this is set through setResolved.
     */
    public boolean resolved = false;

    /**
     * Snapshot of one widget's solved edge and baseline values, read from the solver right after a
     * solve so the system can be reset and reused.
     */
    public class WidgetBounds {
        public int orientation;
        public int left;
        public int right;
        public int top;
        public int bottom;
        public int baseline;
        /**
         * Held weakly so a snapshot does not keep a widget alive; applyBounds silently skips
         * widgets that have been collected.
         */
        public WeakReference<ConstraintWidget> widget;
        public WidgetBounds(ConstraintWidget widget, LinearSystem system, int orientation) {
            this.widget = new WeakReference<>(widget);
            left = system.getVariableValue(widget.leftAnchor);
            top = system.getVariableValue(widget.topAnchor);
            right = system.getVariableValue(widget.rightAnchor);
            bottom = system.getVariableValue(widget.bottomAnchor);
            baseline = system.getVariableValue(widget.baselineAnchor);
            this.orientation = orientation;
        }

        public void applyBounds() {
            ConstraintWidget w = widget.get();
            if (w != null) {
                w.setFinalFrame(left, top, right, bottom, baseline, orientation);
            }
        }
    }

    /**
     * Stays null until computeSize runs, and each later computeSize replaces the list rather than
     * appending.
     */
    public ArrayList<WidgetBounds> results = null;

    /**
     * -1 means this group is not linked to another group; assignAnchor sets it to the anchor
     * group's id.
     */
    public int anchorId = -1;

    public ConstraintGroup(int orientation) {
        this.orientation = orientation;
        this.groupId = sIdCounter++;
    }

    /**
     * 将{@link ConstraintWidget}添加到组的widget列表中
     */
    public boolean addWidget(ConstraintWidget widget) {
        // Rejects duplicates, so assignAnchor can add the same widget to an anchor group
        // repeatedly without growing the list.
        if (widgets.contains(widget)) {
            return false;
        }
        widgets.add(widget);
        return true;
    }

    public void applyResults() {
        if (results == null) {
            return;
        }
        // Both a measured result and an explicit setResolved(true) are required before any frame
        // is written.
        if (!resolved) {
            return;
        }
        for (int i = 0; i < results.size(); i++) {
            results.get(i).applyBounds();
        }
    }

    public void resolveLinks(ArrayList<ConstraintGroup> groups) {
        int size = widgets.size();
        // Merges into the matching group only when an anchor is set and there is something to
        // move; an empty group is never merged.
        if (anchorId != -1 && size > 0) {
            for (int i = 0; i < groups.size(); i++) {
                ConstraintGroup group = groups.get(i);
                if (anchorId == group.groupId) {
                    assignAnchor(orientation, group);
                }
            }
        }
        // Empty groups are removed from the caller's list, including groups that were never
        // measured.
        if (size == 0) {
            groups.remove(this);
        }
    }

    public void clear() {
        widgets.clear();
    }

    public final boolean containsWidget(ConstraintWidget widget) {
        return widgets.contains(widget);
    }

    /**
     * 获取此组的ID
     */
    public int getGroupId() {
        return groupId;
    }

    /**
     * Return the orientation of the group
     */
    public int getOrientation() {
        return orientation;
    }

    /**
     * Return a displayable name for our orientation
     */
    public final String orientationName() {
        if (orientation == 0) {
            return "Horizontal";
        } else if (orientation == 1) {
            return "Vertical";
        } else if (orientation == 2) {
            return "Both";
        } else {
            return "Unknown";
        }
    }

    /**
     * 在组之间测试交集
     */
    public boolean intersects(ConstraintGroup group) {
        // Returns on the first widget found in both groups; an empty group intersects nothing.
        for (int i = 0; i < widgets.size(); i++) {
            ConstraintWidget widget = widgets.get(i);
            if (group.containsWidget(widget)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 返回true如果组已被解析
     */
    public boolean isResolved() {
        return resolved;
    }

    public final int getWidgetSize(int orientation, ConstraintWidget widget) {
        ConstraintWidget.DimensionBehaviour behaviour = widget
            .getDimensionBehaviour(orientation);
        if (behaviour == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT
            || behaviour == ConstraintWidget.DimensionBehaviour.MATCH_PARENT
            || behaviour == ConstraintWidget.DimensionBehaviour.FIXED) {
            // Only these three behaviours give a usable size: orientation 0 reads the width, any
            // other value reads the height; every other behaviour yields -1.
            return orientation == 0 ? widget.getWidth() : widget.getHeight();
        }
        return -1;
    }

    /**
     * 根据 <code>orientation</code>这个集团的衡量标准，父母提供
     */
    public int measure(LinearSystem system, int orientation) {
        int count = widgets.size();
        // Guards computeSize, which reads the parent from the first widget and would fail on an
        // empty list.
        if (count == 0) {
            return 0;
        }
        return computeSize(system, widgets, orientation);
    }

    /**
     * Assign the given ConstraintGroup as the new group for horizontal or vertical anchoring.
     */
    public void assignAnchor(int orientation, ConstraintGroup anchorGroup) {
        for (ConstraintWidget widget : widgets) {
            anchorGroup.addWidget(widget);
            if (orientation == 0) {
                widget.horizontalGroup = anchorGroup.getGroupId();
            } else {
                widget.verticalGroup = anchorGroup.getGroupId();
            }
        }
        // Records the link even when called directly, so a later resolveLinks finds the same
        // anchor.
        anchorId = anchorGroup.groupId;
    }

    /**
     * 指出该组是否已解析
     */
    public void setResolved(boolean resolved) {
        this.resolved = resolved;
    }

    /**
     * 设置集团的方向
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getWidgetCount() {
        return widgets.size();
    }

    public final int computeSize(LinearSystem system, ArrayList<ConstraintWidget> widgets, int orientation) {
        int count = widgets.size();
        // Requires a non-empty list whose first widget's parent is a ConstraintWidgetContainer;
        // that container is assumed to be the parent of every widget.
        ConstraintWidgetContainer container = (ConstraintWidgetContainer) widgets.get(0).getParent();
        // Clears any earlier equations so only the container and this group's widgets take part in
        // the solve.
        system.reset();
        container.addToSolver(system, false);
        for (int i = 0; i < count; i++) {
            ConstraintWidget widget = widgets.get(i);
            widget.addToSolver(system, false);
        }
        // Chains are applied only for the orientation being measured and only when the container
        // reports chains in that direction.
        if (orientation == 0 && container.horizontalChainCount > 0) {
            ChainConstraintHelper.applyChains(container, system, widgets, 0);
        }
        if (orientation == 1 && container.verticalChainCount > 0) {
            ChainConstraintHelper.applyChains(container, system, widgets, 1);
        }
        // A failed solve is printed and ignored, so results are still built from whatever values
        // the system holds.
        try {
            system.solve();
        } catch (Exception e) {
            e.printStackTrace();
        }
        results = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ConstraintWidget widget = widgets.get(i);
            WidgetBounds bounds = new WidgetBounds(widget, system, orientation);
            results.add(bounds);
        }
        // For example, a solved container left of 0 and right of 720 returns 720; the system is
        // reset only after the values are read.
        if (orientation == 0) {
            int left = system.getVariableValue(container.leftAnchor);
            int right = system.getVariableValue(container.rightAnchor);
            system.reset();
            return right - left;
        } else {
            int top = system.getVariableValue(container.topAnchor);
            int bottom = system.getVariableValue(container.bottomAnchor);
            system.reset();
            return bottom - top;
        }
    }

    @Override
    public String toString() {
        String result = orientationName() + " [" + groupId + "] <";
        for (ConstraintWidget widget : widgets) {
            result += " " + widget.getDebugName();
        }
        result += " >";
        return result;
    }
}
