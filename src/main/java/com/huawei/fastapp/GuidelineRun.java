/*
 * Places a guideline widget in a layout dependency graph. addDependencies ties this run's start
 * node to the parent's start or end node, using horizontal runs when the orientation is 1 and
 * vertical runs otherwise. Once the graph marks start ready, update resolves its position, and
 * applyDimension copies the resolved value into the widget's x or y.
 */
package com.huawei.fastapp;

public class GuidelineRun extends WidgetRun{

    /**
     * Resolves the widget's horizontal and vertical runs before caching the orientation; the
     * widget must be a GuidelineWidget or the cast throws.
     */
    public GuidelineRun(ConstraintWidget widget) {
        super(widget);
        widget.horizontalRun.resolve();
        widget.verticalRun.resolve();
        this.orientation = ((GuidelineWidget)widget).getOrientation();
    }

    @Override
    public void update(Chainable dependency) {
        // Acts only after the graph marks start ready, and returns at once if it is already
        // resolved. The position is the first target's value times percent, rounded by adding 0.5
        // and truncating: a target at 302 with percent 0.25 gives 75.5 + 0.5 = 76.0, so 76.
        if (this.start.readyToSolve) {
            if (this.start.resolved)
                return;
            DependencyNode node = this.start.targets.get(0);
            GuidelineWidget guideline = (GuidelineWidget) this.widget;
            int percent = (int) (0.5f + node.value * guideline.getPercent());
            this.start.resolve(percent);
        }
    }

    @Override
    public void applyDimension() {
        // Orientation 1 sets x, to match the horizontal runs linked in addDependencies; every
        // other orientation sets y.
        if (((GuidelineWidget)this.widget).getOrientation() == 1) {
            this.widget.setX(start.value);
        } else {
            this.widget.setY(start.value);
        }
    }

    @Override
    public boolean canWrap() {
        return false;
    }

    @Override
    public void reset() {
        // Clears only the resolved flags; the targets and margins from addDependencies stay in
        // place for the next pass.
        this.start.resolved = false;
        this.end.resolved = false;
    }

    @Override
    public void resolve() {
        this.start.clear();
    }

    @Override
    public void addDependencies() {
        // A begin value other than -1 wins over end. Begin 40 targets the parent's start with
        // margin 40, and end 20 targets the parent's end with margin -20. If neither is set, start
        // targets the parent's end with delegateToRun, and update then applies the percent.
        GuidelineWidget guideline = (GuidelineWidget) this.widget;
        int begin = guideline.getBeginPosition();
        int end = guideline.getEndPosition();
        float percent = guideline.getPercent();
        if (guideline.getOrientation() == 1) {
            if (begin != -1) {
                this.start.targets.add(this.widget.parent.horizontalRun.start);
                this.widget.parent.horizontalRun.start.dependencies.add(this.start);
                this.start.margin = begin;
            } else if (end != -1) {
                this.start.targets.add( this.widget.parent.horizontalRun.end);
                this.widget.parent.horizontalRun.end.dependencies.add(this.start);
                this.start.margin = -end;
            } else {
                this.start.delegateToRun = true;
                this.start.targets.add(this.widget.parent.horizontalRun.end);
                this.widget.parent.horizontalRun.end.dependencies.add(this.start);
            }
            // Whichever parent link was chosen, the widget's own start and end nodes are also
            // linked to this start node.
            this.addDependency(this.widget.horizontalRun.start);
            this.addDependency(this.widget.horizontalRun.end);
        } else {
            if (begin != -1) {
                this.start.targets.add(this.widget.parent.verticalRun.start);
                this.widget.parent.verticalRun.start.dependencies.add(this.start);
                this.start.margin = begin;
            } else if (end != -1) {
                this.start.targets.add( this.widget.parent.verticalRun.end);
                this.widget.parent.verticalRun.end.dependencies.add(this.start);
                this.start.margin = -end;
            } else {
                this.start.delegateToRun = true;
                this.start.targets.add(this.widget.parent.verticalRun.end);
                this.widget.parent.verticalRun.end.dependencies.add(this.start);
            }
            this.addDependency(this.widget.verticalRun.start);
            this.addDependency(this.widget.verticalRun.end);
        }
    }

    /**
     * Links in the reverse direction of the parent links above: node becomes a dependency of
     * start, and start becomes a target of node.
     */
    public final void addDependency(DependencyNode node) {
        this.start.dependencies.add(node);
        node.targets.add(this.start);
    }
}
