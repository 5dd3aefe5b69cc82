package com.huawei.fastsdk;

import android.content.Context;
import android.view.View;

/**
 * The base of a quick card's named actions (click, load more, menu, report ...): the card binds
 * each action to the context and view it fired on, the event's data and the card element whose
 * expressions the action runs.
 */
public abstract class AbsQuickCardAction {
    protected Context refContext;

    protected View targetView;

    protected Object data;

    protected IElement element;

    public void bindTargetContext(Context context, View targetView, Object extraInfo, IElement element) {
        this.refContext = context;
        this.targetView = targetView;
        this.data = extraInfo;
        this.element = element;
    }

    public Object getData() {
        return data;
    }

    /**
     * The name a card's markup calls the action by.
     */
    public abstract String getName();

    /**
     * Whether the host's quick card listener hears of the action once it is created.
     */
    public boolean shouldTriggerListener() {
        return false;
    }
}
