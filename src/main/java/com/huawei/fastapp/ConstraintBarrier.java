/*
 * Configures a barrier item for a host layout. Callers set a direction and a margin, then apply()
 * lazily creates the BarrierWidget and copies both values into it, the direction as a numeric
 * side. Margin values given as objects are converted to a dimension first.
 */
package com.huawei.fastapp;

/**
 * Constraint barrier.
 */
public class ConstraintBarrier extends ConfigurableItem {

    public BarrierWidget solver;

    public ItemHost.Direction barrierType;

    public int margin;

    public ConstraintBarrier(ItemHost host) {
        super(host, ItemHost.Alignment.BARRIER);
    }

    @Override
    public LayoutHelperWidget getCallback() {
        if (solver == null) {
            solver =  new BarrierWidget();
        }
        return solver;
    }

    /**
     * set the barrier style to solver
     * @param barrierType
     */
    public void setBarrierType(ItemHost.Direction barrierType) {
        this.barrierType = barrierType;
    }

    @Override
    public void apply() {
        // Makes sure solver exists before the widget is written below.
        getCallback();
        // Barrier supports four style: 0:left, 1:right, 2:top, 3:bottom
        int barrierParam = 0;
        // Any direction other than TOP, RIGHT, END or BOTTOM keeps side 0; for example END maps to
        // 1, the same as RIGHT. A null barrierType throws here, so setBarrierType must run before
        // apply().
        switch (barrierType) {

            case TOP:
                barrierParam = 2;
                break;
            case RIGHT:
            case END:
                barrierParam = 1;
                break;
            case BOTTOM:
                barrierParam = 3;
                break;
            default:
        }
        solver.setBarrierSide(barrierParam);
        solver.setMargin(margin);
    }

    @Override
    public ConfigurableBase setMargin(int margin) {
        // Only stores the value; the widget receives it on the next apply().
        this.margin = margin;
        return this;
    }

    @Override
    public ConfigurableBase setMarginValue(Object value) {
        int margin = FlexNodeFactory.toDimension(value);
        setMargin(margin);
        return this;
    }
}
