/*
 * Card data for a ranked platform entry: an OrderAppCardBean plus a sort index and three position
 * flags that PlatformCard reads to choose padding, sizes and the shown rank.
 */
package com.huawei.fastapp.app.appmarket.service.store.awk.bean;

import com.huawei.appgallery.foundation.card.gamereserve.bean.OrderAppCardBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

public class PlatformBean extends OrderAppCardBean {

    private static final long serialVersionUID = -2517791659083166591L;

    /**
     * Carries the jsonkit NetworkTransmission annotation, unlike the position flags below, which
     * are set only through their setters.
     */
    @NetworkTransmission
    private int sortIndex;

    private boolean isFirst;
    private boolean isLast;
    private boolean isMiddle;

    /**
     * Delegates to the superclass, so sortIndex and the position flags take no part in equality or
     * hashing.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public boolean isLast() {
        return isLast;
    }

    public boolean isMiddle() {
        return isMiddle;
    }

    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public void setLast(boolean isLast) {
        this.isLast = isLast;
    }

    public void setMiddle(boolean isMiddle) {
        this.isMiddle = isMiddle;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }
}
