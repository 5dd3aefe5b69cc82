/*
 * Adds an inner-link flag and a style id to NaviSegment for lane segment responses. styleId is
 * package-private, so code in the same package can write it without the setter.
 */
package com.huawei.hms.maps.adv.model.navi;

public class NaviSegmentWithExtraParam<T> extends NaviSegment<T>{

    private boolean innerLink;

    String styleId;

    public String getStyleId() {
        return styleId;
    }

    public boolean isInnerLink() {
        return innerLink;
    }

    public void setInnerLink(boolean innerLink) {
        this.innerLink = innerLink;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }
}
