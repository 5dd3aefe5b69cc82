/*
 * Base for filters that decide whether a card event may go ahead. CardEventFilterManager creates
 * each filter, sets its context and bean, and then calls process, where true lets the event pass
 * and false stops it.
 */
package com.huawei.appgallery.foundation.ui.framework.filter;

import android.content.Context;

public abstract class AbsCardEventFilter {

    private Context context;

    private BaseEventCardBean bean;

    public abstract boolean process();

    public BaseEventCardBean getBean() {
        return bean;
    }

    public Context getContext() {
        return context;
    }

    public void setBean(BaseEventCardBean bean) {
        this.bean = bean;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
