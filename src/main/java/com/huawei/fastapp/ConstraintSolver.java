/*
 * Groups a container's child widgets into WidgetRun objects, one set per orientation, and uses
 * them to settle a WRAP_CONTENT container size. optimizeGroup first requires every child to pass
 * isFlexibleSize and none to be a Placeholder2. It then sorts the children and feeds them,
 * together with the dependents of the container's anchors, through connect. connect writes each
 * run's id into the widget's horizontalGroupId or verticalGroupId, and later lookups and merges
 * rely on that id. Runs of widgets linked both ways are merged, and the largest run then fixes the
 * container's width or height.
 */
package com.huawei.fastapp;

import java.util.ArrayList;

public class ConstraintSolver {

    public static final boolean DEBUG_LAYOUT = false;
    public static final boolean DEBUG_MEASURE = false;
    public static final boolean OPTIMIZE_ENABLED = true;

    /**
     * Places widget into a run for orientation 0 (horizontal, through left and right anchors) or
     * any other value (vertical, through top, baseline and bottom), and returns that run. run may
     * be null, and runs is changed in place.
     */
    public static WidgetRun connect(
            ConstraintWidget widget,
            int orientation,
            ArrayList<WidgetRun> runs,
            WidgetRun run) {
        // The widget's stored group id for this orientation, -1 when it has none yet; it decides
        // whether an existing run is reused.
        int id;
        if (orientation == 0) {
            id = widget.horizontalGroupId;
        } else {
            id = widget.verticalGroupId;
        }
        // A widget already in a different run pulls the caller's run into that run: run's contents
        // are moved there, run is dropped from runs, and the matching run becomes the result. If
        // no run in runs has that id, run is left as passed.
        if (id != -1 && (run == null || id != run.getId())) {
            for (int i = 0; i < runs.size(); i++) {
                WidgetRun tmpRun = runs.get(i);
                if (tmpRun.getId() == id) {
                    if (run != null) {
                        run.moveTo(orientation, tmpRun);
                        runs.remove(run);
                    }
                    run = tmpRun;
                    break;
                }
            }
        } else if (id != -1) {
            // The widget already carries this run's id, so the run is returned without walking the
            // widget's anchors again, which stops repeated visits while dependents are followed.
            return run;
        }

        if (run == null) {
            // A helper with no run of its own may join the run whose id findGroupId reports for
            // this orientation; otherwise a new run is made. Either way the chosen run is appended
            // to runs.
            if (widget instanceof HelperWidget) {
                int helperId = ((HelperWidget) widget).findGroupId(orientation);
                if (helperId != -1) {
                    for (int i = 0; i < runs.size(); i++) {
                        WidgetRun tmpRun = runs.get(i);
                        if (tmpRun.getId() == helperId) {
                            run = tmpRun;
                            break;
                        }
                    }
                }
            }
            if (run == null) {
                run = new WidgetRun(orientation);
            }
            runs.add(run);
        }

        // The group id is written and the anchors are followed only when addWidget returns true.
        // Every findDependents call receives the same run, so linked widgets can gather into it.
        if (run.addWidget(widget)) {
            if (widget instanceof Guideline) {
                Guideline guideline = (Guideline) widget;
                // A guideline's own anchor is followed with the opposite of the guideline's
                // orientation (1 for an orientation-0 guideline, else 0), not with the orientation
                // passed in.
                guideline.getGuidelineAnchor().findDependents(guideline.getOrientation() == 0 ? 1 : 0, runs, run);
            }

            if (orientation == 0) {
                widget.horizontalGroupId = run.getId();
                widget.left.findDependents(orientation, runs, run);
                widget.right.findDependents(orientation, runs, run);
            } else {
                widget.verticalGroupId = run.getId();
                widget.top.findDependents(orientation, runs, run);
                widget.baseline.findDependents(orientation, runs, run);
                widget.bottom.findDependents(orientation, runs, run);
            }
            widget.center.findDependents(orientation, runs, run);
        }

        return run;
    }

    /**
     * Returns true when at least one axis qualifies: that axis is FIXED or WRAP_CONTENT, or it is
     * MATCH_PARENT while the layout on that axis is not WRAP_CONTENT. For example, a MATCH_PARENT
     * width in a WRAP_CONTENT layout still passes if the height is FIXED. It fails if the height
     * is also MATCH_PARENT in a WRAP_CONTENT layout.
     */
    public static boolean isFlexibleSize(
            ConstraintWidget.DimensionBehaviour layoutWidth,
            ConstraintWidget.DimensionBehaviour layoutHeight,
            ConstraintWidget.DimensionBehaviour widgetWidth,
            ConstraintWidget.DimensionBehaviour widgetHeight) {
        boolean flexibleWidth =
                (widgetWidth == ConstraintWidget.DimensionBehaviour.FIXED
                        || widgetWidth == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT
                        || (widgetWidth == ConstraintWidget.DimensionBehaviour.MATCH_PARENT
                        && layoutWidth != ConstraintWidget.DimensionBehaviour.WRAP_CONTENT));
        boolean flexibleHeight =
                (widgetHeight == ConstraintWidget.DimensionBehaviour.FIXED
                        || widgetHeight == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT
                        || (widgetHeight == ConstraintWidget.DimensionBehaviour.MATCH_PARENT
                        && layoutHeight != ConstraintWidget.DimensionBehaviour.WRAP_CONTENT));
        return flexibleWidth || flexibleHeight;
    }

    /**
     * Linear scan that returns the first run with the given id, or null when none matches.
     */
    public static WidgetRun findWidgetRun(ArrayList<WidgetRun> runs, int id) {
        for (int i = 0, size = runs.size(); i < size; i++) {
            WidgetRun run = runs.get(i);
            if (id == run.getId()) {
                return run;
            }
        }
        return null;
    }

    /**
     * Returns true only when it set the container's width or height from a run. It returns false
     * when a child fails isFlexibleSize, a child is a Placeholder2, or fewer than two runs remain
     * after merging. Each axis it sets is switched to FIXED.
     */
    public static boolean optimizeGroup(ConstraintWidgetContainer c, Measurer.Measure measure) {
        ArrayList<ConstraintWidget> children = c.getChildren();
        int childCount = children.size();
        for (int i = 0; i < childCount; i++) {
            ConstraintWidget w = children.get(i);

            if (!isFlexibleSize(
                    c.getHorizontalBehaviour(),
                    c.getVerticalBehaviour(),
                    w.getHorizontalBehaviour(),
                    w.getVerticalBehaviour())) {
                return false;
            }

            if (w instanceof Placeholder2) {
                return false;
            }
        }

        LinearSystem system = c.linearSystem;
        if (system != null) {
            // Counts, on the container's linear system when there is one, each attempt that passed
            // the child checks.
            system.groupOptimizations++;
        }

        ArrayList<Guideline> horizontalGuidelines = null;
        ArrayList<HelperWidget> horizontalHelpers = null;
        ArrayList<Guideline> verticalGuidelines = null;
        ArrayList<HelperWidget> verticalHelpers = null;
        ArrayList<ConstraintWidget> horizontalChain = null;
        ArrayList<ConstraintWidget> verticalChain = null;
        for (int i = 0; i < childCount; i++) {
            ConstraintWidget w = children.get(i);

            if (!isFlexibleSize(
                    c.getHorizontalBehaviour(),
                    c.getVerticalBehaviour(),
                    w.getHorizontalBehaviour(),
                    w.getVerticalBehaviour())) {
                ConstraintWidgetContainer.measureWidget(0, w, measure, c.measureSpec,
                        Measurer.MeasureType.SELF_DIMENSIONS);
            }

            if (w instanceof Guideline) {
                Guideline guidelineWidget = (Guideline) w;
                // guidelines of orientation 1 take part in the horizontal pass
                if (guidelineWidget.getOrientation() == 1) {
                    if (horizontalGuidelines == null) {
                        horizontalGuidelines = new ArrayList<>();
                    }
                    horizontalGuidelines.add(guidelineWidget);
                }
                // Orientation-0 guidelines go to the vertical pass.
                if (guidelineWidget.getOrientation() == 0) {
                    if (verticalGuidelines == null) {
                        verticalGuidelines = new ArrayList<>();
                    }
                    verticalGuidelines.add(guidelineWidget);
                }
            }

            if (w instanceof HelperWidget) {
                // Barriers are sorted by orientation, 0 to horizontal and 1 to vertical; any other
                // helper is placed in both lists.
                if (w instanceof Barrier) {
                    Barrier barrier = (Barrier)w;
                    if (barrier.getOrientation() == 0) {
                        if (horizontalHelpers == null) {
                            horizontalHelpers = new ArrayList<>();
                        }
                        horizontalHelpers.add(barrier);
                    }
                    if (barrier.getOrientation() == 1) {
                        if (verticalHelpers == null) {
                            verticalHelpers = new ArrayList<>();
                        }
                        verticalHelpers.add(barrier);
                    }
                } else {
                    HelperWidget barrier = (HelperWidget)w;
                    if (horizontalHelpers == null) {
                        horizontalHelpers = new ArrayList<>();
                    }
                    horizontalHelpers.add(barrier);
                    if (verticalHelpers == null) {
                        verticalHelpers = new ArrayList<>();
                    }
                    verticalHelpers.add(barrier);
                }
            }

            // A widget with neither a left nor a right target goes to horizontalChain, and one
            // with no top, bottom or baseline target goes to verticalChain. Guidelines and
            // barriers are left out because they were collected above.
            if (w.left.target == null && w.right.target == null
                    && !(w instanceof Guideline) && !(w instanceof Barrier)) {
                if (horizontalChain == null) {
                    horizontalChain = new ArrayList<>();
                }
                horizontalChain.add(w);
            }

            if (w.top.target == null && w.bottom.target == null && w.baseline.target == null
                    && !(w instanceof Guideline) && !(w instanceof Barrier)) {
                if (verticalChain == null) {
                    verticalChain = new ArrayList<>();
                }
                verticalChain.add(w);
            }
        }

        // Runs are built in a fixed order per orientation: guidelines, then helpers, then
        // dependents of the container's edge and center anchors, then the chain lists. Because
        // connect reuses the run named by a widget's group id, widgets reached later join runs
        // made earlier instead of starting new ones.
        ArrayList<WidgetRun> runs = new ArrayList<>();
        if (horizontalGuidelines != null) {
            for (Guideline g : horizontalGuidelines) {
                connect(g, 0, runs, null);
            }
        }
        if (horizontalHelpers != null) {
            for (HelperWidget handlerWidget : horizontalHelpers) {
                WidgetRun run = connect(handlerWidget, 0, runs, null);
                // After the helper is connected, addDependents adds its dependents to the same
                // run, and cleanup is given the full list.
                handlerWidget.addDependents(runs, 0, run);
                run.cleanup(runs);
            }
        }
        ConstraintAnchor left = c.getAnchor(ConstraintAnchor.Type2.LEFT);
        if (left.getDependents() != null) {
            for (ConstraintAnchor anchor : left.getDependents()) {
                connect(anchor.owner, 0, runs, null);
            }
        }
        ConstraintAnchor right = c.getAnchor(ConstraintAnchor.Type2.RIGHT);
        if (right.getDependents() != null) {
            for (ConstraintAnchor anchor : right.getDependents()) {
                connect(anchor.owner, 0, runs, null);
            }
        }
        ConstraintAnchor center = c.getAnchor(ConstraintAnchor.Type2.CENTER);
        if (center.getDependents() != null) {
            for (ConstraintAnchor anchor : center.getDependents()) {
                connect(anchor.owner, 0, runs, null);
            }
        }
        if (horizontalChain != null) {
            for (ConstraintWidget w : horizontalChain) {
                connect(w, 0, runs, null);
            }
        }
        if (verticalGuidelines != null) {
            for (Guideline g : verticalGuidelines) {
                connect(g, 1, runs, null);
            }
        }
        if (verticalHelpers != null) {
            for (HelperWidget handlerWidget : verticalHelpers) {
                WidgetRun run = connect(handlerWidget, 1, runs, null);
                handlerWidget.addDependents(runs, 1, run);
                run.cleanup(runs);
            }
        }
        ConstraintAnchor top = c.getAnchor(ConstraintAnchor.Type2.TOP);
        if (top.getDependents() != null) {
            for (ConstraintAnchor anchor : top.getDependents()) {
                connect(anchor.owner, 1, runs, null);
            }
        }
        ConstraintAnchor baseline = c.getAnchor(ConstraintAnchor.Type2.BASELINE);
        if (baseline.getDependents() != null) {
            for (ConstraintAnchor anchor : baseline.getDependents()) {
                connect(anchor.owner, 1, runs, null);
            }
        }
        ConstraintAnchor bottom = c.getAnchor(ConstraintAnchor.Type2.BOTTOM);
        if (bottom.getDependents() != null) {
            for (ConstraintAnchor anchor : bottom.getDependents()) {
                connect(anchor.owner, 1, runs, null);
            }
        }
        // The center anchor is read again here, so its dependents are connected once in each
        // orientation.
        ConstraintAnchor centerY = c.getAnchor(ConstraintAnchor.Type2.CENTER);
        if (centerY.getDependents() != null) {
            for (ConstraintAnchor anchor : centerY.getDependents()) {
                connect(anchor.owner, 1, runs, null);
            }
        }
        if (verticalChain != null) {
            for (ConstraintWidget w : verticalChain) {
                connect(w, 1, runs, null);
            }
        }

        // For a widget linked both ways, its horizontal run is moved into its vertical run, which
        // is marked orientation 2, and the horizontal run is removed. Both lookups must succeed,
        // or the pair is left alone.
        for (int i = 0; i < childCount; i++) {
            ConstraintWidget w = children.get(i);
            if (w.isLinkedBothWays()) {
                WidgetRun horizontalRun = findWidgetRun(runs, w.horizontalGroupId);
                WidgetRun verticalRun = findWidgetRun(runs, w.verticalGroupId);
                if (horizontalRun != null && verticalRun != null) {
                    horizontalRun.moveTo(0, verticalRun);
                    verticalRun.setOrientation(2);
                    runs.remove(horizontalRun);
                }
            }
        }

        boolean setHorizontal = false;
        boolean setVertical = false;
        // With zero or one run left, the method stops and sets no size.
        if (runs.size() <= 1) {
            return false;
        }

        int max;
        WidgetRun selectedRun;
        // For a WRAP_CONTENT width, each run other than orientation 1 (so merged orientation-2
        // runs too) is deselected and measured horizontally. The strictly largest wins, and ties
        // keep the earlier run. Sizes 120, 300, 300 select the second run and set the width to
        // 300. If no size is above 0, the width stays WRAP_CONTENT.
        if (c.getHorizontalBehaviour() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT) {
            max = 0;
            selectedRun = null;

            for (WidgetRun run : runs) {

                if (run.getOrientation() == 1) {
                    continue;
                }

                run.setSelected(false);
                int size = run.measureSize(c.getSolver(), 0);
                if (size > max) {
                    selectedRun = run;
                    max = size;
                }
            }

            if (selectedRun != null) {
                c.setHorizontalBehaviour(ConstraintWidget.DimensionBehaviour.FIXED);
                c.setWidth(max);
                selectedRun.setSelected(true);
                setHorizontal = true;
            }
        }
        // Same selection for a WRAP_CONTENT height, skipping orientation-0 runs and measuring with
        // orientation 1. The horizontal pass above does not change the vertical behaviour checked
        // here.
        if (c.getVerticalBehaviour() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT) {
            max = 0;
            selectedRun = null;

            for (WidgetRun run : runs) {

                if (run.getOrientation() == 0) {
                    continue;
                }

                run.setSelected(false);
                int size = run.measureSize(c.getSolver(), 1);
                if (size > max) {
                    selectedRun = run;
                    max = size;
                }
            }

            if (selectedRun != null) {
                c.setVerticalBehaviour(ConstraintWidget.DimensionBehaviour.FIXED);
                c.setHeight(max);
                selectedRun.setSelected(true);
                setVertical = true;
            }
        }

        return setHorizontal || setVertical;

    }
}
