/*
 * Splits the children of a constraint container into groups of widgets linked through their
 * anchors, separately for the horizontal and vertical axes, and uses those groups to choose a size
 * for a wrap-content container. measureContainer sorts the children into seed lists, then calls
 * resolveAnchor on each seed; resolveAnchor places a widget in a group and passes that group on to
 * the widget's anchors through their resolve calls. Each widget's horizontalGroupId and
 * verticalGroupId are written during this pass and read back later to find or merge groups. For
 * widgets in a virtual layout, the horizontal group is folded into the vertical one before the
 * sizes are measured.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.Iterator;

public class ConstraintAnalyzer {
    public static final boolean DEBUG = false;
    public static final boolean DEBUG_CHAINS = false;

    /**
     * The argument i selects the axis: 0 is horizontal and any other value is vertical. The
     * widget's stored group id for that axis decides the path. If the id equals the passed group's
     * id, the passed group is returned at once with nothing added. If the id is set but different,
     * the list is searched for that id; when a passed group exists, it is merged into the found
     * group through assignAnchor and removed from the list. An id of -1 means the widget has no
     * group yet on this axis.
     */
    public static ConstraintGroup resolveAnchor(ConstraintWidget constraintWidget, int i, ArrayList<ConstraintGroup> arrayList, ConstraintGroup constraintGroup) {
        ConstraintGroup constraintGroup2;
        int horizontalGroup = i == 0 ? constraintWidget.horizontalGroupId : constraintWidget.verticalGroupId;
        int i2 = 0;
        if (horizontalGroup != -1 && (constraintGroup == null || horizontalGroup != constraintGroup.groupId)) {
            int i3 = 0;
            while (true) {
                if (i3 >= arrayList.size()) {
                    break;
                }
                constraintGroup2 = arrayList.get(i3);
                if (constraintGroup2.getGroupId() == horizontalGroup) {
                    if (constraintGroup != null) {
                        constraintGroup.assignAnchor(i, constraintGroup2);
                        arrayList.remove(constraintGroup);
                    }
                    constraintGroup = constraintGroup2;
                    break;
                } else {
                    i3++;
                }
            }
        } else if (horizontalGroup != -1) {
            return constraintGroup;
        }
        // With no group yet, a parent node may reuse the list's group whose id equals
        // getFirstChildAnchor for this axis. Failing that, a new group is created for the axis.
        // The chosen group is then appended to the list.
        if (constraintGroup == null) {
            if (constraintWidget instanceof ParentNode) {
                int firstChildAnchor = ((ParentNode) constraintWidget).getFirstChildAnchor(i);
                if (firstChildAnchor != -1) {
                    int i4 = 0;
                    while (true) {
                        if (i4 >= arrayList.size()) {
                            break;
                        }
                        constraintGroup2 = arrayList.get(i4);
                        if (constraintGroup2.getGroupId() == firstChildAnchor) {
                            constraintGroup = constraintGroup2;
                            break;
                        }
                        i4++;
                    }
                }
            }
            if (constraintGroup == null) {
                constraintGroup = new ConstraintGroup(i);
            }
            arrayList.add(constraintGroup);
        }
        // Group ids are written and anchors resolved only when addWidget returns true; when it
        // returns false, this widget's anchors are not visited again from this call.
        if (constraintGroup.addWidget(constraintWidget)) {
            if (constraintWidget instanceof GuidelineWidget) {
                GuidelineWidget guidelineWidget = (GuidelineWidget) constraintWidget;
                ConstraintAnchor anchor = guidelineWidget.getAnchor();
                // A guideline's own anchor is resolved on the axis across from its orientation,
                // whatever axis the call came in on: orientation 0 uses axis 1, and any other
                // orientation uses axis 0.
                if (guidelineWidget.getOrientation() == 0) {
                    i2 = 1;
                }
                anchor.resolve(i2, arrayList, constraintGroup);
            }
            // The horizontal pass records the group id and resolves left and right; the vertical
            // pass records it and resolves top, baseline and bottom. Center is resolved on both
            // axes, after the sides.
            if (i == 0) {
                constraintWidget.horizontalGroupId = constraintGroup.getGroupId();
                constraintWidget.left.resolve(i, arrayList, constraintGroup);
                constraintWidget.right.resolve(i, arrayList, constraintGroup);
            } else {
                constraintWidget.verticalGroupId = constraintGroup.getGroupId();
                constraintWidget.top.resolve(i, arrayList, constraintGroup);
                constraintWidget.baseline.resolve(i, arrayList, constraintGroup);
                constraintWidget.bottom.resolve(i, arrayList, constraintGroup);
            }
            constraintWidget.center.resolve(i, arrayList, constraintGroup);
        }
        return constraintGroup;
    }

    /**
     * Linear scan that returns the first group whose groupId equals i, or null when none matches,
     * including when the list is empty.
     */
    public static ConstraintGroup findGroupById(ArrayList<ConstraintGroup> arrayList, int i) {
        int size = arrayList.size();
        for (int i2 = 0; i2 < size; i2++) {
            ConstraintGroup constraintGroup = arrayList.get(i2);
            if (i == constraintGroup.groupId) {
                return constraintGroup;
            }
        }
        return null;
    }

    /**
     * Returns false, without forming any group, when some child fails hasDeterminedSize against
     * the container's behaviours or when any child is a ConstraintSpace. A true result means that
     * at least one wrap-content dimension of the container was replaced by a fixed size.
     */
    public static boolean measureContainer(ConstraintWidgetContainer constraintWidgetContainer, Measurer.Measure measure) {
        ArrayList<ConstraintWidget> children = constraintWidgetContainer.getChildren();
        int size = children.size();
        for (int i = 0; i < size; i++) {
            ConstraintWidget constraintWidget = children.get(i);
            if (!hasDeterminedSize(constraintWidgetContainer.getHorizontalDimensionBehaviour(), constraintWidgetContainer.getVerticalDimensionBehaviour(), constraintWidget.getHorizontalDimensionBehaviour(), constraintWidget.getVerticalDimensionBehaviour())) {
                return false;
            }
            if (constraintWidget instanceof ConstraintSpace) {
                return false;
            }
        }
        // A measure is counted only after the early checks pass, and only when metrics are being
        // collected.
        LayoutMetrics layoutMetrics = constraintWidgetContainer.layoutMetrics;
        if (layoutMetrics != null) {
            layoutMetrics.measures++;
        }
        // Seed lists, each created on first use. arrayList holds widgets with no left or right
        // target, and arrayList5 holds widgets with no top, bottom or baseline target. arrayList2
        // and arrayList6 hold parent nodes for the horizontal and vertical passes. arrayList3 and
        // arrayList4 hold guideline widgets of orientation 0 and 1.
        ArrayList arrayList = null;
        ArrayList arrayList2 = null;
        ArrayList arrayList3 = null;
        ArrayList arrayList4 = null;
        ArrayList arrayList5 = null;
        ArrayList arrayList6 = null;
        for (int i2 = 0; i2 < size; i2++) {
            ConstraintWidget constraintWidget2 = children.get(i2);
            if (!hasDeterminedSize(constraintWidgetContainer.getHorizontalDimensionBehaviour(), constraintWidgetContainer.getVerticalDimensionBehaviour(), constraintWidget2.getHorizontalDimensionBehaviour(), constraintWidget2.getVerticalDimensionBehaviour())) {
                ConstraintWidgetContainer.reportInvalidConstraints(0, constraintWidget2, measure, constraintWidgetContainer.measurer, Measurer.MeasureReason.UNKNOWN);
            }
            boolean z = constraintWidget2 instanceof GuidelineWidget;
            if (z) {
                GuidelineWidget guidelineWidget = (GuidelineWidget) constraintWidget2;
                if (guidelineWidget.getOrientation() == 0) {
                    if (arrayList3 == null) {
                        arrayList3 = new ArrayList();
                    }
                    arrayList3.add(guidelineWidget);
                }
                if (guidelineWidget.getOrientation() == 1) {
                    if (arrayList4 == null) {
                        arrayList4 = new ArrayList();
                    }
                    arrayList4.add(guidelineWidget);
                }
            }
            if (constraintWidget2 instanceof ParentNode) {
                // A Guideline that is also a parent node goes to one pass only, chosen by
                // inferBeginPosition: 0 sends it to the horizontal pass, 1 to the vertical pass,
                // and other values to neither. Every other parent node goes to both passes.
                if (constraintWidget2 instanceof Guideline) {
                    Guideline guideline = (Guideline) constraintWidget2;
                    if (guideline.inferBeginPosition() == 0) {
                        if (arrayList2 == null) {
                            arrayList2 = new ArrayList();
                        }
                        arrayList2.add(guideline);
                    }
                    if (guideline.inferBeginPosition() == 1) {
                        if (arrayList6 == null) {
                            arrayList6 = new ArrayList();
                        }
                        arrayList6.add(guideline);
                    }
                } else {
                    ParentNode parentNode = (ParentNode) constraintWidget2;
                    if (arrayList2 == null) {
                        arrayList2 = new ArrayList();
                    }
                    arrayList2.add(parentNode);
                    if (arrayList6 == null) {
                        arrayList6 = new ArrayList();
                    }
                    arrayList6.add(parentNode);
                }
            }
            // A widget with no connection on an axis seeds its own group on that axis, unless it
            // is a guideline widget or a Guideline.
            if (constraintWidget2.left.target == null && constraintWidget2.right.target == null && !z && !(constraintWidget2 instanceof Guideline)) {
                if (arrayList == null) {
                    arrayList = new ArrayList();
                }
                arrayList.add(constraintWidget2);
            }
            if (constraintWidget2.top.target == null && constraintWidget2.bottom.target == null && constraintWidget2.baseline.target == null && !z && !(constraintWidget2 instanceof Guideline)) {
                if (arrayList5 == null) {
                    arrayList5 = new ArrayList();
                }
                arrayList5.add(constraintWidget2);
            }
        }
        // arrayList7 collects every group that is formed, and the seed order below decides which
        // widget opens each group. On the horizontal axis the order is orientation-1 guideline
        // widgets, then parent nodes, then dependents of the container's left, right and center
        // anchors, then unconnected widgets. The vertical axis repeats this with orientation-0
        // guideline widgets and the top, baseline, bottom and center anchors.
        ArrayList arrayList7 = new ArrayList();
        if (arrayList4 != null) {
            Iterator it = arrayList4.iterator();
            while (it.hasNext()) {
                resolveAnchor((ConstraintWidget) it.next(), 0, arrayList7, null);
            }
        }
        if (arrayList2 != null) {
            Iterator it2 = arrayList2.iterator();
            while (it2.hasNext()) {
                ParentNode parentNode2 = (ParentNode) it2.next();
                ConstraintGroup resolveAnchor = resolveAnchor(parentNode2, 0, arrayList7, null);
                // After a parent node's own group is formed, its children are visited with that
                // group. Links are then resolved against the whole list of groups.
                parentNode2.visitChildren(arrayList7, 0, resolveAnchor);
                resolveAnchor.resolveLinks(arrayList7);
            }
        }
        ConstraintAnchor anchor2 = constraintWidgetContainer.getAnchor(ConstraintAnchor.AnchorType.LEFT);
        if (anchor2.getDependents() != null) {
            Iterator<ConstraintAnchor> it3 = anchor2.getDependents().iterator();
            while (it3.hasNext()) {
                resolveAnchor(it3.next().owner, 0, arrayList7, null);
            }
        }
        ConstraintAnchor anchor3 = constraintWidgetContainer.getAnchor(ConstraintAnchor.AnchorType.RIGHT);
        if (anchor3.getDependents() != null) {
            Iterator<ConstraintAnchor> it4 = anchor3.getDependents().iterator();
            while (it4.hasNext()) {
                resolveAnchor(it4.next().owner, 0, arrayList7, null);
            }
        }
        ConstraintAnchor anchor4 = constraintWidgetContainer.getAnchor(ConstraintAnchor.AnchorType.CENTER);
        if (anchor4.getDependents() != null) {
            Iterator<ConstraintAnchor> it5 = anchor4.getDependents().iterator();
            while (it5.hasNext()) {
                resolveAnchor(it5.next().owner, 0, arrayList7, null);
            }
        }
        if (arrayList != null) {
            Iterator it6 = arrayList.iterator();
            while (it6.hasNext()) {
                resolveAnchor((ConstraintWidget) it6.next(), 0, arrayList7, null);
            }
        }
        if (arrayList3 != null) {
            Iterator it7 = arrayList3.iterator();
            while (it7.hasNext()) {
                resolveAnchor((ConstraintWidget) it7.next(), 1, arrayList7, null);
            }
        }
        if (arrayList6 != null) {
            Iterator it8 = arrayList6.iterator();
            while (it8.hasNext()) {
                ParentNode parentNode3 = (ParentNode) it8.next();
                ConstraintGroup resolveAnchor2 = resolveAnchor(parentNode3, 1, arrayList7, null);
                parentNode3.visitChildren(arrayList7, 1, resolveAnchor2);
                resolveAnchor2.resolveLinks(arrayList7);
            }
        }
        ConstraintAnchor anchor5 = constraintWidgetContainer.getAnchor(ConstraintAnchor.AnchorType.TOP);
        if (anchor5.getDependents() != null) {
            Iterator<ConstraintAnchor> it9 = anchor5.getDependents().iterator();
            while (it9.hasNext()) {
                resolveAnchor(it9.next().owner, 1, arrayList7, null);
            }
        }
        ConstraintAnchor anchor6 = constraintWidgetContainer.getAnchor(ConstraintAnchor.AnchorType.BASELINE);
        if (anchor6.getDependents() != null) {
            Iterator<ConstraintAnchor> it10 = anchor6.getDependents().iterator();
            while (it10.hasNext()) {
                resolveAnchor(it10.next().owner, 1, arrayList7, null);
            }
        }
        ConstraintAnchor anchor7 = constraintWidgetContainer.getAnchor(ConstraintAnchor.AnchorType.BOTTOM);
        if (anchor7.getDependents() != null) {
            Iterator<ConstraintAnchor> it11 = anchor7.getDependents().iterator();
            while (it11.hasNext()) {
                resolveAnchor(it11.next().owner, 1, arrayList7, null);
            }
        }
        ConstraintAnchor anchor8 = constraintWidgetContainer.getAnchor(ConstraintAnchor.AnchorType.CENTER);
        if (anchor8.getDependents() != null) {
            Iterator<ConstraintAnchor> it12 = anchor8.getDependents().iterator();
            while (it12.hasNext()) {
                resolveAnchor(it12.next().owner, 1, arrayList7, null);
            }
        }
        if (arrayList5 != null) {
            Iterator it13 = arrayList5.iterator();
            while (it13.hasNext()) {
                resolveAnchor((ConstraintWidget) it13.next(), 1, arrayList7, null);
            }
        }
        // A widget in a virtual layout ties its two groups together. The horizontal group is
        // folded into the vertical one through assignAnchor, the vertical group gets orientation
        // 2, and the horizontal group is removed from the list.
        for (int i3 = 0; i3 < size; i3++) {
            ConstraintWidget constraintWidget3 = children.get(i3);
            if (constraintWidget3.isInVirtualLayout()) {
                ConstraintGroup findGroupById = findGroupById(arrayList7, constraintWidget3.horizontalGroupId);
                ConstraintGroup findGroupById2 = findGroupById(arrayList7, constraintWidget3.verticalGroupId);
                if (!(findGroupById == null || findGroupById2 == null)) {
                    findGroupById.assignAnchor(0, findGroupById2);
                    findGroupById2.setOrientation(2);
                    arrayList7.remove(findGroupById);
                }
            }
        }
        // With zero or one group, the method returns false and leaves the container's sizes
        // unchanged.
        if (arrayList7.size() <= 1) {
            return false;
        }
        ConstraintGroup constraintGroup = null;
        ConstraintGroup constraintGroup2 = null;
        // For a wrap-content width, each group whose orientation is not 1 is marked unresolved and
        // measured on axis 0, and the widest group fixes the container's width. Example: groups
        // measuring 120, 300 and 80 make the width 300, and only the 300 group is marked resolved.
        // Because i4 starts at 0, a measure of 0 or less never wins; if no group measures above 0,
        // the width stays wrap-content.
        if (constraintWidgetContainer.getHorizontalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT) {
            Iterator it14 = arrayList7.iterator();
            int i4 = 0;
            while (it14.hasNext()) {
                ConstraintGroup constraintGroup3 = (ConstraintGroup) it14.next();
                if (constraintGroup3.getOrientation() != 1) {
                    constraintGroup3.setResolved(false);
                    int measure2 = constraintGroup3.measure(constraintWidgetContainer.getSystem(), 0);
                    if (measure2 > i4) {
                        constraintGroup2 = constraintGroup3;
                        i4 = measure2;
                    }
                }
            }
            if (constraintGroup2 != null) {
                constraintWidgetContainer.setHorizontalDimensionBehaviour(ConstraintWidget.DimensionBehaviour.FIXED);
                constraintWidgetContainer.setWidth(i4);
                constraintGroup2.setResolved(true);
            }
        }
        // The height works the same way but skips groups whose orientation is 0. Orientation-2
        // groups from virtual layouts therefore take part in both the width and the height pass.
        if (constraintWidgetContainer.getVerticalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT) {
            Iterator it15 = arrayList7.iterator();
            int i5 = 0;
            while (it15.hasNext()) {
                ConstraintGroup constraintGroup4 = (ConstraintGroup) it15.next();
                if (constraintGroup4.getOrientation() != 0) {
                    constraintGroup4.setResolved(false);
                    int measure3 = constraintGroup4.measure(constraintWidgetContainer.getSystem(), 1);
                    if (measure3 > i5) {
                        constraintGroup = constraintGroup4;
                        i5 = measure3;
                    }
                }
            }
            if (constraintGroup != null) {
                constraintWidgetContainer.setVerticalDimensionBehaviour(ConstraintWidget.DimensionBehaviour.FIXED);
                constraintWidgetContainer.setHeight(i5);
                constraintGroup.setResolved(true);
            }
        }
        if (constraintGroup2 != null || constraintGroup != null) {
            return true;
        }
        return false;
    }

    /**
     * A child's size counts as determined on an axis when it is fixed or wrap-content, or when it
     * is match-parent inside a parent that is not wrap-content on that axis. The result is true
     * when either axis is determined. Example: a match-parent width in a wrap-content parent,
     * combined with a fixed height, still returns true.
     */
    public static boolean hasDeterminedSize(ConstraintWidget.DimensionBehaviour dimensionBehaviour, ConstraintWidget.DimensionBehaviour dimensionBehaviour2, ConstraintWidget.DimensionBehaviour dimensionBehaviour3, ConstraintWidget.DimensionBehaviour dimensionBehaviour4) {
        ConstraintWidget.DimensionBehaviour dimensionBehaviour5 = ConstraintWidget.DimensionBehaviour.FIXED;
        boolean z = dimensionBehaviour3 == dimensionBehaviour5 || dimensionBehaviour3 == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT || (dimensionBehaviour3 == ConstraintWidget.DimensionBehaviour.MATCH_PARENT && dimensionBehaviour != ConstraintWidget.DimensionBehaviour.WRAP_CONTENT);
        boolean z2 = dimensionBehaviour4 == dimensionBehaviour5 || dimensionBehaviour4 == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT || (dimensionBehaviour4 == ConstraintWidget.DimensionBehaviour.MATCH_PARENT && dimensionBehaviour2 != ConstraintWidget.DimensionBehaviour.WRAP_CONTENT);
        if (z || z2) {
            return true;
        }
        return false;
    }
}
