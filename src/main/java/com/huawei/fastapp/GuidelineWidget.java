/*
 * A zero-thickness guideline inside a constraint layout, placed at a fixed offset from the
 * parent's start, at a fixed offset from its end, or at a fraction of the parent's size. The
 * setters keep at most one of these modes active. Orientation picks the guideline's single anchor:
 * top when horizontal, left when vertical. addToSolver turns the active mode into solver rows
 * against the parent's anchors, and resolveDimensions reads the solved value back so the guideline
 * spans the parent. setAnchorCoordinate pins a final value that the next addToSolver uses once.
 */
package com.huawei.fastapp;

import java.util.HashMap;

/**
 * 参考布局
 */
public class GuidelineWidget extends ConstraintWidget {
    /**
     * HORIZONTAL and VERTICAL match the literal 0 and 1 that the methods compare orientation
     * against.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    /**
     * PERCENT, BEGIN and END are the codes getPositionType returns; NONE (-1) also marks an unset
     * position field.
     */
    public static final int PERCENT = 0;
    public static final int BEGIN = 1;
    public static final int END = 2;
    public static final int NONE = -1;

    /**
     * The only anchor this widget exposes. The constructor and setOrientation point every entry of
     * mAnchors and mListAnchors at it.
     */
    public ConstraintAnchor anchor;

    public int orientation;

    /**
     * Fraction of the parent's size; the int NONE widens to -1.0F, which the code treats as unset.
     */
    public float percent = NONE;

    public int beginPosition = NONE;

    public int endPosition = NONE;

    public int drawLevel;

    public boolean allowAnchor;

    /**
     * Set by setAnchorCoordinate and cleared by addToSolver once the pinned value has been
     * emitted; the isResolved methods report it.
     */
    public boolean needsResolve;

    /**
     * Starts horizontal on mTop; every slot of mListAnchors refers to the same anchor, so any side
     * lookup through the list reaches it.
     */
    public GuidelineWidget() {
        this.anchor = mTop;
        this.orientation = HORIZONTAL;
        this.drawLevel = 0;
        this.allowAnchor = true;
        this.mAnchors.clear();
        this.mAnchors.add(this.anchor);
        int len = this.mListAnchors.length;
        for (int i = 0; i < len; ++i) {
            this.mListAnchors[i] = this.anchor;
        }

    }

    @Override
    public boolean isResolved() {
        return this.needsResolve;
    }

    @Override
    public boolean isResolvedOnce() {
        return this.needsResolve;
    }

    @Override
    public String getDebugName() {
        return "Guideline";
    }

    @Override
    public void addToSolver(LinearSystem system, boolean optimize) {
        // The cast requires the parent to be a ConstraintWidgetContainer.
        ConstraintWidgetContainer parent = (ConstraintWidgetContainer) this.getParent();
        if (parent != null) {
            // Defaults to the horizontal axis (LEFT/RIGHT, dimension index 0), which serves a
            // vertical guideline; orientation 0 switches to TOP/BOTTOM and index 1.
            ConstraintAnchor begin = parent.getAnchor(ConstraintAnchor.AnchorType.LEFT);
            ConstraintAnchor end = parent.getAnchor(ConstraintAnchor.AnchorType.RIGHT);
            ConstraintWidget widgetParent = this.mParent;
            // When the parent wraps content on this axis, the inequalities added below keep the
            // guideline between the parent's edges, so the parent grows to contain it.
            boolean parentWrapContent = widgetParent != null
                    && widgetParent.mListDimensionBehaviors[0] == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
            if (this.orientation == 0) {
                begin = parent.getAnchor(ConstraintAnchor.AnchorType.TOP);
                end = parent.getAnchor(ConstraintAnchor.AnchorType.BOTTOM);
                widgetParent = this.mParent;
                parentWrapContent = widgetParent != null
                        && widgetParent.mListDimensionBehaviors[1] == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
            }

            // A pinned coordinate wins over every mode: the guide is fixed to that value, and the
            // containment inequalities are still added for a wrapping parent.
            if (this.needsResolve && this.anchor.hasFinalValue()) {
                SolverVariable guide = system.createObjectVariable(this.anchor);
                system.addEquality(guide, this.anchor.getFinalValue());
                if (this.beginPosition != -1) {
                    if (parentWrapContent) {
                        system.addGreaterThan(system.createObjectVariable(end), guide, 0, 5);
                    }
                } else if (this.endPosition != -1 && parentWrapContent) {
                    SolverVariable parentEnd = system.createObjectVariable(end);
                    system.addGreaterThan(guide, system.createObjectVariable(begin), 0, 5);
                    system.addGreaterThan(parentEnd, guide, 0, 5);
                }

                // Clearing the flag means the next pass falls back to the begin, end or percent
                // constraints.
                this.needsResolve = false;
            } else if (this.beginPosition != -1) {
                SolverVariable guide = system.createObjectVariable(this.anchor);
                // Guide equals parent begin plus beginPosition at strength 8; for example,
                // beginPosition 40 puts the guide 40 past the parent's start.
                system.addEquality(guide, system.createObjectVariable(begin), this.beginPosition, 8);
                if (parentWrapContent) {
                    system.addGreaterThan(system.createObjectVariable(end), guide, 0, 5);
                }
            } else if (this.endPosition != -1) {
                SolverVariable guide = system.createObjectVariable(this.anchor);
                SolverVariable parentEnd = system.createObjectVariable(end);
                // Guide equals parent end minus endPosition; endPosition 40 with the parent's end
                // at 300 gives 260.
                system.addEquality(guide, parentEnd, -this.endPosition, 8);
                if (parentWrapContent) {
                    system.addGreaterThan(guide, system.createObjectVariable(begin), 0, 5);
                    system.addGreaterThan(parentEnd, guide, 0, 5);
                }
            } else if (this.percent != -1.0F) {
                // Relates the guide variable to the parent's end variable by the percent factor.
                system.addConstraint(LinearSystem.createRowDimensionPercent(system,
                        system.createObjectVariable(this.anchor), system.createObjectVariable(end), this.percent));
            }

        }
    }

    @Override
    public boolean allowsSolving() {
        return true;
    }

    @Override
    public void resolveDimensions(LinearSystem system, boolean optimize) {
        // Without a parent there is nothing to span, so the current geometry is left unchanged.
        if (this.getParent() == null) {
            return;
        }
        // Vertical guidelines take the solved value as x and the parent's full height; horizontal
        // ones take it as y and the full width, with zero thickness.
        int solverVariableValue = system.getObjectVariableValue(this.anchor);
        if (this.orientation == 1) {
            this.setX(solverVariableValue);
            this.setY(0);
            this.setHeight(this.getParent().getHeight());
            this.setWidth(0);
        } else {
            this.setX(0);
            this.setY(solverVariableValue);
            this.setWidth(this.getParent().getWidth());
            this.setHeight(0);
        }
    }

    /**
     * Converts the active mode into the next one, using current geometry. In begin mode with x 50
     * and parent width 200, it becomes percent 0.25. A second call turns that into end 150, and a
     * third turns it back into begin 50.
     */
    public void applyPosition() {
        if (this.beginPosition != -1) {
            this.computePercentFromBegin();
        } else if (this.percent != -1.0F) {
            this.inferEndPosition();
        } else if (this.endPosition != -1) {
            this.inferBeginPosition();
        }

    }

    public ConstraintAnchor getAnchor() {
        return this.anchor;
    }

    public int getOrientation() {
        return this.orientation;
    }

    public int getBeginPosition() {
        return this.beginPosition;
    }

    /**
     * Percent is checked first; because the setters clear the other two modes, the order only
     * matters if the public fields are assigned directly.
     */
    public int getPositionType() {
        if (this.percent != -1.0F) {
            return PERCENT;
        } else if (this.beginPosition != -1) {
            return BEGIN;
        } else if (this.endPosition != -1) {
            return END;
        } else {
            return NONE;
        }
    }

    @Override
    public void copyFrom(ConstraintWidget source, HashMap<ConstraintWidget, ConstraintWidget> map) {
        // The source must be a GuidelineWidget. setOrientation runs last, so the anchor rebinds to
        // this widget's own mLeft or mTop rather than the source's anchor, and only when the
        // orientations differ.
        super.copyFrom(source, map);
        GuidelineWidget guideline = (GuidelineWidget) source;
        this.percent = guideline.percent;
        this.beginPosition = guideline.beginPosition;
        this.endPosition = guideline.endPosition;
        this.allowAnchor = guideline.allowAnchor;
        this.setOrientation(guideline.orientation);
    }

    public int getEndPosition() {
        return this.endPosition;
    }

    public float getPercent() {
        return this.percent;
    }

    /**
     * Uses the current x for a vertical guideline or y for a horizontal one as the offset from the
     * parent's start.
     */
    public void inferBeginPosition() {
        int position = this.getX();
        if (this.orientation == 0) {
            position = this.getY();
        }

        this.setBeginPosition(position);
    }

    /**
     * Needs a parent. Parent width 200 and x 50 give 150; a negative result is dropped by
     * setEndPosition's check.
     */
    public void inferEndPosition() {
        int position = this.getParent().getWidth() - this.getX();
        if (this.orientation == 0) {
            position = this.getParent().getHeight() - this.getY();
        }

        this.setEndPosition(position);
    }

    /**
     * Answers only for the sides on the guideline's own axis: LEFT/RIGHT when vertical, TOP/BOTTOM
     * when horizontal. Every other side returns null.
     */
    @Override
    public ConstraintAnchor getAnchor(ConstraintAnchor.AnchorType type) {
        switch(type) {
            case LEFT:
            case RIGHT:
                if (this.orientation == 1) {
                    return this.anchor;
                }
                break;
            case TOP:
            case BOTTOM:
                if (this.orientation == 0) {
                    return this.anchor;
                }
                break;
            default:
                break;
        }

        return null;
    }

    /**
     * Float division of the offset by the parent's width (vertical) or height (horizontal); x 50
     * over width 200 gives 0.25.
     */
    public void computePercentFromBegin() {
        float ratio = (float)this.getX() * 1.0F / (float)this.getParent().getWidth();
        if (this.orientation == 0) {
            ratio = (float)this.getY() * 1.0F / (float)this.getParent().getHeight();
        }

        this.setPercentPosition(ratio);
    }

    /**
     * True only in percent mode.
     */
    public boolean isPercentPosition() {
        return this.percent != -1.0F && this.beginPosition == -1 && this.endPosition == -1;
    }

    /**
     * The pinned value is consumed by the next addToSolver, which then clears needsResolve.
     */
    public void setAnchorCoordinate(int anchor) {
        this.anchor.setFinalValue(anchor);
        this.needsResolve = true;
    }

    /**
     * Negative positions are ignored and the previous mode stays; 0 or more switches to begin mode
     * and clears percent and end.
     */
    public void setBeginPosition(int position) {
        if (position > -1) {
            this.percent = -1.0F;
            this.beginPosition = position;
            this.endPosition = -1;
        }

    }

    /**
     * Same rule as setBeginPosition, but switches to end mode.
     */
    public void setEndPosition(int position) {
        if (position > -1) {
            this.percent = -1.0F;
            this.beginPosition = -1;
            this.endPosition = position;
        }

    }

    /**
     * Values above -1 switch to percent mode, 0 included; -1 or less is ignored.
     */
    public void setPercentPosition(float value) {
        if (value > -1.0F) {
            this.percent = value;
            this.beginPosition = -1;
            this.endPosition = -1;
        }

    }

    /**
     * Converts a whole percentage, so 25 becomes 0.25.
     */
    public void setPercentByHundred(int value) {
        this.setPercentPosition((float)value / 100.0F);
    }

    public void setDrawLevel(int level) {
        this.drawLevel = level;
    }

    /**
     * A no-op when the orientation is unchanged; otherwise it rebinds the anchor (mLeft for 1,
     * mTop otherwise) and resets both anchor collections to it.
     */
    public void setOrientation(int orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            this.mAnchors.clear();
            if (this.orientation == 1) {
                this.anchor = mLeft;
            } else {
                this.anchor = mTop;
            }

            this.mAnchors.add(this.anchor);
            int len = this.mListAnchors.length;

            for(int i = 0; i < len; ++i) {
                this.mListAnchors[i] = this.anchor;
            }

        }
    }
}
