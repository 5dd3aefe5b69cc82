/*
 * Extends BaseDistCardBean with two section-position flags, both false until set, and two methods,
 * isDivider and isSubHeader, that return false here and are open to override in subclasses.
 */
package com.huawei.appgallery.foundation.card.base.bean;

public class BaseLocalCardBean extends BaseDistCardBean {
    private static final long serialVersionUID = 5319146129906900287L;
    private boolean isSectionFirst = false;
    private boolean isSectionLast = false;

    public boolean isDivider() {
        return false;
    }

    public boolean isSectionFirst() {
        return this.isSectionFirst;
    }

    public boolean isSectionLast() {
        return this.isSectionLast;
    }

    public boolean isSubHeader() {
        return false;
    }

    public void setSectionFirst(boolean isSectionFirst) {
        this.isSectionFirst = isSectionFirst;
    }

    public void setSectionLast(boolean isSectionLast) {
        this.isSectionLast = isSectionLast;
    }
}
