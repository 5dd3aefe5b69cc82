/*
 * Wraps a LayoutState reference with a helper type, collects arguments in pendingArgs and holds a
 * HelperWidget set later through setStateHolder. Because apply() does nothing, the inherited apply
 * runs only through applyNow.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.Collections;

public class ParameterizedRequest extends WidgetReference implements WidgetFacade {
    public ArrayList<Object> pendingArgs = new ArrayList<>();

    public final LayoutState.HelperType requestMode;

    public final LayoutState request;

    public HelperWidget stateHolder;

    public ParameterizedRequest(LayoutState request, LayoutState.HelperType requestMode) {
        super(request);
        this.request = request;
        this.requestMode = requestMode;
    }

    /**
     * Appends in call order; repeated calls accumulate and keep duplicates.
     */
    public ParameterizedRequest addArgs(Object... args) {
        Collections.addAll(pendingArgs, args);
        return this;
    }

    @Override
    public void apply() {
        // noop
    }

    public void applyNow() {
        super.apply();
    }

    @Override
    public ConstraintWidget getWidget() {
        // Stays null until setStateHolder has been called.
        return getStateHolder();
    }

    public HelperWidget getStateHolder() {
        return stateHolder;
    }

    public LayoutState.HelperType getRequestMode() {
        return requestMode;
    }

    public void setStateHolder(HelperWidget stateHolder) {
        this.stateHolder = stateHolder;
    }
}
