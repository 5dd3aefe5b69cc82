/*
 * Collects a guideline's orientation and one of three exclusive placements: a begin id, an end id
 * or a percent offset. apply writes them to a GuidelineWidget. The startTo, endTo and offsetTo
 * builders each reset the other two settings, so the last one called wins. Ids are resolved
 * through the ItemHost given at construction. getResult creates the widget on first access and
 * setSnapshot can replace or clear it, so apply needs one of them to have supplied a widget first.
 */
package com.huawei.fastapp;

/**
 * Holds a guideline's orientation and position and applies them to its widget.
 * <p>
 * The widget is created lazily on first access.
 * </p>
 */
public class ConstraintSetter implements SnapshotHolder, ApplyOperation {
    public Object key;

    public int order;

    public final ItemHost resolver;

    /**
     * -1 marks an unset id. apply checks startId before endId and uses offset only when both are
     * -1.
     */
    public int startId = -1;
    public int endId = -1;
    public float offset = 0;
    public GuidelineWidget constraint;

    public ConstraintSetter(ItemHost resolver) {
        this.resolver = resolver;
    }

    @Override
    public SnapshotHolder getSnapshotHolder() {
        return null;
    }

    @Override
    public ConstraintWidget getResult() {
        if (this.constraint == null) {
            this.constraint = new GuidelineWidget();
        }
        return this.constraint;
    }

    @Override
    public void apply() {
        this.constraint.setOrientation(order);

        if (startId != -1) {
            this.constraint.setBeginPosition(startId);
        } else if (endId != -1) {
            this.constraint.setEndPosition(endId);
        } else {
            this.constraint.setPercentPosition(offset);
        }
    }

    @Override
    public void setSnapshot(ConstraintWidget result) {
        if (result instanceof GuidelineWidget) {
            this.constraint = (GuidelineWidget) result;
        } else {
            // Any other widget type clears the field, so the next getResult call creates a fresh
            // GuidelineWidget.
            this.constraint = null;
        }
    }

    @Override
    public void setValue(Object key) {
        this.key = key;
    }

    @Override
    public Object getKey() {
        return this.key;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public ConstraintSetter startTo(Object reference) {
        this.startId = this.resolver.resolveId(reference);
        this.endId = -1;
        this.offset = 0;
        return this;
    }


    public ConstraintSetter endTo(Object reference) {
        this.startId = -1;
        this.endId = this.resolver.resolveId(reference);
        this.offset = 0;
        return this;
    }

    public ConstraintSetter offsetTo(float offset) {
        this.startId = -1;
        this.endId = -1;
        this.offset = offset;
        return this;
    }
}
