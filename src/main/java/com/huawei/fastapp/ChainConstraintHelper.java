/*
 * Turns each resolved chain of a ConstraintWidgetContainer into equations and inequalities in a
 * LinearSystem. applyChains picks the horizontal or vertical chain array and anchor offset,
 * resolves each chain, and passes the ones selected by the optional widget list to
 * applyChainConstraints. That method walks the chain from first, linking each widget's begin
 * anchor to its target. It then bounds the end of the last visible widget, ties weighted
 * match-constraint widgets together, and finally spreads or packs the visible widgets according to
 * the head's chain style. The offset selects the begin anchor, and the offset plus one selects the
 * end anchor, for the orientation.
 */
package com.huawei.fastapp;

import java.util.ArrayList;

public class ChainConstraintHelper {
    public static final boolean DEBUG = false;
    public static final boolean DEBUG_CHAIN = false;
    
    /**
     * first and head are dereferenced unconditionally. firstVisible and lastVisible may be null,
     * in which case the closing and distribution steps are skipped.
     */
    public static void applyChainConstraints(ConstraintWidgetContainer parent, LinearSystem system, int orientation, int offset, ChainInfo chained) {
        ConstraintWidget first = chained.first;
        ConstraintWidget last = chained.last;
        ConstraintWidget firstVisibleWidget = chained.firstVisible;
        ConstraintWidget lastVisibleWidget = chained.lastVisible;
        ConstraintWidget head = chained.head;
        float totalWeight = chained.bias;
        // When the parent wraps content in this orientation, extra inequalities keep each widget's
        // begin at or after the parent's begin. They also keep the parent's end at or after the
        // last widget's end plus its margin.
        boolean isWrapContent = parent.dimensionBehaviour[orientation] == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
        // chain style: 0 = spread, 1 = spread inside, 2 = packed
        boolean isChainSpread;
        boolean isChainSpreadInside;
        boolean isChainPacked;
        if(orientation == 0) {
            int chainStyle = head.horizontalChainStyle;
            isChainSpread = chainStyle == 0;
            isChainSpreadInside = chainStyle == 1;
            isChainPacked = chainStyle == 2;
        }else {
            int chainStyle = head.verticalChainStyle;
            isChainSpread = chainStyle == 0;
            isChainSpreadInside = chainStyle == 1;
            isChainPacked = chainStyle == 2;
        }
        boolean done = false;
        ConstraintWidget widget = first;
        // Each pass constrains the current begin anchor to its target with both an at-least
        // inequality and an equality carrying the margin.
        while(!done) {
            ConstraintWidget next = null;
            ConstraintAnchor begin = widget.anchors[offset];
            // Strength of the begin equality is 1 for packed chains and 4 otherwise. It is then
            // raised to 8 for later packed members, or set to 5 for zero-size match-constraint
            // widgets in non-packed chains.
            int strength = isChainPacked ? 1 : 4;
            int margin = begin.getMargin();
            boolean isMatchConstraintZero = widget.dimensionBehaviour[orientation] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                    && widget.matchConstraintDefaults[orientation] == 0;
            // Interior links also add the target anchor's margin; for example, a begin margin of 8
            // and a target margin of 4 give a gap of 12, while first keeps only its own margin.
            if(begin.target != null && widget != first) {
                margin += begin.target.getMargin();
            }
            if(isChainPacked && widget != first && widget != firstVisibleWidget) {
                strength = 8;
            }
            if(begin.target != null) {
                // Only the first visible widget's lower bound uses strength 6; every other widget
                // uses 8.
                if(widget == firstVisibleWidget) {
                    system.addGreaterThan(begin.solverVariable, begin.target.solverVariable, margin, 6);
                }else {
                    system.addGreaterThan(begin.solverVariable, begin.target.solverVariable, margin, 8);
                }
                if(isMatchConstraintZero && !isChainPacked) {
                    strength = 5;
                }
                int equalityStrength = widget == firstVisibleWidget && isChainPacked && widget.isChainInDirection(orientation) ? 5 : strength;
                system.addEquality(begin.solverVariable, begin.target.solverVariable, margin, equalityStrength);
            }
            if(isWrapContent) {
                // In wrap-content mode, a match-constraint widget whose visibility is not 8 may
                // not have its end before its begin.
                if(widget.getVisibility() != 8 && widget.dimensionBehaviour[orientation] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                    ConstraintAnchor[] anchors = widget.anchors;
                    system.addGreaterThan(anchors[offset + 1].solverVariable, anchors[offset].solverVariable, 0, 5);
                }
                system.addGreaterThan(widget.anchors[offset].solverVariable, parent.anchors[offset].solverVariable, 0, 8);
            }
            // the next widget belongs to the chain only if it points back to this one
            ConstraintAnchor nextAnchor = widget.anchors[offset + 1].target;
            if(nextAnchor != null) {
                ConstraintWidget nextWidget = nextAnchor.owner;
                ConstraintAnchor backAnchor = nextWidget.anchors[offset].target;
                if(backAnchor != null && backAnchor.owner == widget) {
                    next = nextWidget;
                }
            }
            if(next != null) {
                widget = next;
            }else {
                done = true;
            }
        }
        // Closing constraints apply only if a visible widget exists and last has an end target.
        // The last visible widget's end stays at or before last's end target by its margin. A
        // zero-size match-constraint chain or a packed chain pinned to the parent also gets an
        // equality with strength 5 or 4.
        if(lastVisibleWidget != null && last.anchors[offset + 1].target != null) {
            ConstraintAnchor end = lastVisibleWidget.anchors[offset + 1];
            if(lastVisibleWidget.dimensionBehaviour[orientation] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                    && lastVisibleWidget.matchConstraintDefaults[orientation] == 0 && !isChainPacked && end.target.owner == parent) {
                system.addEquality(end.solverVariable, end.target.solverVariable, -end.getMargin(), 5);
            }else if(isChainPacked && end.target.owner == parent) {
                system.addEquality(end.solverVariable, end.target.solverVariable, -end.getMargin(), 4);
            }
            system.addLowerThan(end.solverVariable, last.anchors[offset + 1].target.solverVariable, -end.getMargin(), 6);
        }
        if(isWrapContent) {
            ConstraintAnchor lastEnd = last.anchors[offset + 1];
            system.addGreaterThan(parent.anchors[offset + 1].solverVariable, lastEnd.solverVariable, lastEnd.getMargin(), 8);
        }
        ArrayList<ConstraintWidget> arrayList = chained.weightedWidgets;
        // Weights matter only with two or more weighted widgets, because each row relates one
        // weighted widget to the previous one.
        if(arrayList != null) {
            int count = arrayList.size();
            if(count > 1) {
                // Total weight is chainSize when the chain is weighted but not filled, otherwise
                // the chain's bias field.
                float totalWeights = chained.isWeighted && !chained.isFilled ? chained.chainSize : totalWeight;
                ConstraintWidget lastMatch = null;
                float lastWeight = 0.0f;
                for(int index = 0; index < count; index++) {
                    ConstraintWidget match = arrayList.get(index);
                    float weight = match.matchConstraintPercent[orientation];
                    // A negative percent is treated specially: in a filled chain the widget is
                    // forced to zero length with strength 4 and skipped; otherwise it counts as
                    // weight 1.
                    if(weight < 0.0f) {
                        if(chained.isFilled) {
                            ConstraintAnchor[] anchors = match.anchors;
                            system.addEquality(anchors[offset + 1].solverVariable, anchors[offset].solverVariable, 0, 4);
                            continue;
                        }
                        weight = 1.0f;
                    }
                    // Weight 0 fixes the widget at zero length with strength 8 and leaves
                    // lastMatch unchanged, so the next weighted widget pairs with the one before
                    // it.
                    if(weight == 0.0f) {
                        ConstraintAnchor[] anchors = match.anchors;
                        system.addEquality(anchors[offset + 1].solverVariable, anchors[offset].solverVariable, 0, 8);
                    }else {
                        // Each nonzero-weight widget after the first gets one row with its
                        // predecessor; weights 1, 2, 1 give rows for the pairs (1, 2) and (2, 1).
                        if(lastMatch != null) {
                            SolverVariable lastBegin = lastMatch.anchors[offset].solverVariable;
                            SolverVariable lastEnd = lastMatch.anchors[offset + 1].solverVariable;
                            SolverVariable matchBegin = match.anchors[offset].solverVariable;
                            SolverVariable matchEnd = match.anchors[offset + 1].solverVariable;
                            ArrayRow row = system.createRow();
                            row.createRowWeighted(lastWeight, totalWeights, weight, lastBegin, lastEnd, matchBegin, matchEnd);
                            system.addConstraint(row);
                        }
                        lastMatch = match;
                        lastWeight = weight;
                    }
                }
            }
        }
        // With a single visible widget or a packed chain, the visible group is centered once
        // between first's begin target and last's end target, using the head's bias for this
        // orientation and strength 7. Nothing is added if either target is null.
        if(firstVisibleWidget != null && (firstVisibleWidget == lastVisibleWidget || isChainPacked)) {
            ConstraintAnchor begin = first.anchors[offset];
            ConstraintAnchor end = last.anchors[offset + 1];
            SolverVariable beginTarget = begin.target != null ? begin.target.solverVariable : null;
            SolverVariable endTarget = end.target != null ? end.target.solverVariable : null;
            ConstraintAnchor firstAnchor = firstVisibleWidget.anchors[offset];
            // The targets come from first and last, but the end anchor switches to the last
            // visible widget, so the centering measures from that widget's end.
            if(lastVisibleWidget != null) {
                end = lastVisibleWidget.anchors[offset + 1];
            }
            if(beginTarget != null && endTarget != null) {
                float bias = orientation == 0 ? head.horizontalBias : head.verticalBias;
                int beginMargin = firstAnchor.getMargin();
                int endMargin = end.getMargin();
                system.addCentering(firstAnchor.solverVariable, beginTarget, beginMargin, bias, endTarget, end.solverVariable, endMargin, 7);
            }
        }else if(isChainSpread && firstVisibleWidget != null) {
            // Strength 8 is used only when every chain member counts as visible; otherwise 5.
            boolean applyFixedEquality = chained.chainSize > 0 && chained.visibleCount == chained.chainSize;
            ConstraintWidget previousVisibleWidget = firstVisibleWidget;
            ConstraintWidget next;
            // Spread: each visible widget is centered at 0.5 between the previous visible widget's
            // end (or first's begin target) and the next visible widget's begin (or last's end
            // target).
            for(ConstraintWidget current = previousVisibleWidget; current != null; current = next) {
                // Skips members whose visibility is 8; a null result means no visible member
                // follows current.
                for(next = current.nextChainMembers[orientation]; next != null && next.getVisibility() == 8; next = next.nextChainMembers[orientation]) {
                }
                if(next != null || current == lastVisibleWidget) {
                    ConstraintAnchor beginAnchor = current.anchors[offset];
                    SolverVariable begin = beginAnchor.solverVariable;
                    SolverVariable beginTarget = beginAnchor.target != null ? beginAnchor.target.solverVariable : null;
                    if(previousVisibleWidget != current) {
                        beginTarget = previousVisibleWidget.anchors[offset + 1].solverVariable;
                    }else if(current == firstVisibleWidget) {
                        ConstraintAnchor firstTarget = first.anchors[offset].target;
                        beginTarget = firstTarget != null ? firstTarget.solverVariable : null;
                    }
                    int beginMargin = beginAnchor.getMargin();
                    int endMargin = current.anchors[offset + 1].getMargin();
                    ConstraintAnchor beginNextAnchor;
                    SolverVariable beginNext;
                    if(next != null) {
                        beginNextAnchor = next.anchors[offset];
                        beginNext = beginNextAnchor.solverVariable;
                    }else {
                        beginNextAnchor = last.anchors[offset + 1].target;
                        beginNext = beginNextAnchor != null ? beginNextAnchor.solverVariable : null;
                    }
                    SolverVariable end = current.anchors[offset + 1].solverVariable;
                    if(beginNextAnchor != null) {
                        endMargin += beginNextAnchor.getMargin();
                    }
                    // Sums this begin margin and the previous visible widget's end margin; for the
                    // first visible widget it is reset to its own begin margin alone.
                    int margin = beginMargin + previousVisibleWidget.anchors[offset + 1].getMargin();
                    if(begin != null && beginTarget != null && beginNext != null && end != null) {
                        if(current == firstVisibleWidget) {
                            margin = firstVisibleWidget.anchors[offset].getMargin();
                        }
                        // The last visible widget uses its own end margin rather than endMargin,
                        // which also adds the next anchor's margin.
                        int nextMargin = current == lastVisibleWidget ? lastVisibleWidget.anchors[offset + 1].getMargin() : endMargin;
                        system.addCentering(begin, beginTarget, margin, 0.5F, beginNext, end, nextMargin, applyFixedEquality ? 8 : 5);
                    }
                }
                if(current.getVisibility() != 8) {
                    previousVisibleWidget = current;
                }
            }
        }else if(isChainSpreadInside && firstVisibleWidget != null) {
            boolean applyFixedEquality = chained.chainSize > 0 && chained.visibleCount == chained.chainSize;
            ConstraintWidget previousVisibleWidget = firstVisibleWidget;
            ConstraintWidget next;
            for(ConstraintWidget current = previousVisibleWidget; current != null; current = next) {
                for(next = current.nextChainMembers[orientation]; next != null && next.getVisibility() == 8; next = next.nextChainMembers[orientation]) {
                }
                if(current != firstVisibleWidget && current != lastVisibleWidget && next != null) {
                    if(next == lastVisibleWidget) {
                        // When the next visible widget is the last one, next becomes null. The far
                        // side then uses lastVisible's begin anchor with current's end as its
                        // target, and the loop stops after this pass.
                        next = null;
                    }
                    ConstraintAnchor beginAnchor = current.anchors[offset];
                    SolverVariable begin = beginAnchor.solverVariable;
                    SolverVariable beginTarget = null;
                    if(beginAnchor.target != null) {
                        beginTarget = beginAnchor.target.solverVariable;
                    }
                    // The begin target always becomes the previous visible widget's end, replacing
                    // the value read from beginAnchor.
                    beginTarget = previousVisibleWidget.anchors[offset + 1].solverVariable;
                    int beginMargin = beginAnchor.getMargin();
                    int endMargin = current.anchors[offset + 1].getMargin();
                    ConstraintAnchor beginNextAnchor;
                    SolverVariable beginNext;
                    SolverVariable beginNextTarget;
                    if(next != null) {
                        beginNextAnchor = next.anchors[offset];
                        beginNext = beginNextAnchor.solverVariable;
                        beginNextTarget = beginNextAnchor.target != null ? beginNextAnchor.target.solverVariable : null;
                    }else {
                        beginNextAnchor = lastVisibleWidget.anchors[offset];
                        beginNext = beginNextAnchor != null ? beginNextAnchor.solverVariable : null;
                        beginNextTarget = current.anchors[offset + 1].solverVariable;
                    }
                    if(beginNextAnchor != null) {
                        endMargin += beginNextAnchor.getMargin();
                    }
                    int margin = previousVisibleWidget.anchors[offset + 1].getMargin() + beginMargin;
                    int strength = applyFixedEquality ? 8 : 4;
                    if(begin != null && beginTarget != null && beginNext != null && beginNextTarget != null) {
                        system.addCentering(begin, beginTarget, margin, 0.5F, beginNext, beginNextTarget, endMargin, strength);
                    }
                }
                if(current.getVisibility() != 8) {
                    previousVisibleWidget = current;
                }
            }
            ConstraintAnchor begin = firstVisibleWidget.anchors[offset];
            ConstraintAnchor beginTarget = first.anchors[offset].target;
            ConstraintAnchor end = lastVisibleWidget.anchors[offset + 1];
            ConstraintAnchor endTarget = last.anchors[offset + 1].target;
            // The first visible widget is pinned to first's begin target; with only one visible
            // widget it is instead centered between both chain targets.
            if(beginTarget != null) {
                if(firstVisibleWidget != lastVisibleWidget) {
                    system.addEquality(begin.solverVariable, beginTarget.solverVariable, begin.getMargin(), 5);
                }else if(endTarget != null) {
                    system.addCentering(begin.solverVariable, beginTarget.solverVariable, begin.getMargin(), 0.5F, end.solverVariable, endTarget.solverVariable, end.getMargin(), 5);
                }
            }
            if(endTarget != null && firstVisibleWidget != lastVisibleWidget) {
                system.addEquality(end.solverVariable, endTarget.solverVariable, -end.getMargin(), 5);
            }
        }
        // For spread and spread inside with at least two visible widgets, the whole visible run is
        // centered at 0.5 between the first visible widget's begin target and the chain's end
        // target, with strength 5.
        if((isChainSpread || isChainSpreadInside) && firstVisibleWidget != null && firstVisibleWidget != lastVisibleWidget) {
            ConstraintAnchor[] firstAnchors = firstVisibleWidget.anchors;
            ConstraintAnchor begin = firstAnchors[offset];
            if(lastVisibleWidget == null) {
                lastVisibleWidget = firstVisibleWidget;
            }
            ConstraintAnchor end = lastVisibleWidget.anchors[offset + 1];
            SolverVariable beginTarget = begin.target != null ? begin.target.solverVariable : null;
            SolverVariable endTarget = end.target != null ? end.target.solverVariable : null;
            // When last itself is not the last visible widget, the end target comes from last's
            // end anchor instead.
            if(last != lastVisibleWidget) {
                ConstraintAnchor realEnd = last.anchors[offset + 1].target;
                endTarget = realEnd != null ? realEnd.solverVariable : null;
            }
            if(firstVisibleWidget == lastVisibleWidget) {
                end = firstAnchors[offset + 1];
            }
            if(beginTarget != null && endTarget != null) {
                int beginMargin = begin.getMargin();
                int endMargin = lastVisibleWidget.anchors[offset + 1].getMargin();
                system.addCentering(begin.solverVariable, beginTarget, beginMargin, 0.5F, endTarget, end.solverVariable, endMargin, 5);
            }
        }
    }
    
    /**
     * Orientation 0 uses the horizontal chains with anchor offset 0; any other value uses the
     * vertical chains with offset 2. A null list applies every chain; otherwise only chains whose
     * first widget is in the list are applied.
     */
    public static void applyChains(ConstraintWidgetContainer constraintWidgetContainer, LinearSystem linearSystem, ArrayList<ConstraintWidget> arrayList, int orientation) {
        int chainSize;
        ChainInfo[] chainInfoArr;
        int offset;
        if(orientation == 0) {
            chainSize = constraintWidgetContainer.horizontalChainCount;
            chainInfoArr = constraintWidgetContainer.horizontalChains;
            offset = 0;
        }else {
            chainSize = constraintWidgetContainer.verticalChainCount;
            chainInfoArr = constraintWidgetContainer.verticalChains;
            offset = 2;
        }
        for(int index = 0; index < chainSize; index++) {
            ChainInfo chainInfo = chainInfoArr[index];
            // Every chain is resolved, including the ones the list then filters out.
            chainInfo.resolve();
            if(arrayList == null || arrayList.contains(chainInfo.first)) {
                applyChainConstraints(constraintWidgetContainer, linearSystem, orientation, offset, chainInfo);
            }
        }
    }
}
