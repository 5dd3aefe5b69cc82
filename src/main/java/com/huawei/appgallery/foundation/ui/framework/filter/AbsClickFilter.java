/*
 * Click filter base that also receives the event type, which CardEventFilterManager sets before
 * process for the clickfilter type; this default process rejects every event.
 */
package com.huawei.appgallery.foundation.ui.framework.filter;

public class AbsClickFilter extends AbsCardEventFilter {

    private int eventType;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    @Override
    public boolean process() {
        return false;
    }
}
