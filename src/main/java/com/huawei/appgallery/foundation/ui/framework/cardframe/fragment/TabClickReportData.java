/*
 * Report of one sub-tab click, built with its Builder and sent by TabClickReportHelper. After
 * building, only the red-dot number can change.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.fragment;

public class TabClickReportData {
    /**
     * Red status values: 1 and 2 report a red dot shown or hidden, and 3 makes the helper also
     * send the red-dot number.
     */
    public static final int NUM_BADGE_STATUS_SHOW = 3;
    public static final int RED_STATUS_HIDE = 2;
    public static final int RED_STATUS_SHOW = 1;
    private String tabId;
    private String tabName;
    private String serviceType;
    private final int redStatus;
    private int redNumb;

    /**
     * Unset fields stay null or 0, so a builder without a redStatus call yields status 0, which
     * matches none of the named statuses.
     */
    public static class Builder {
        private String tabId;
        private String tabName;
        private String serviceType;
        private int redStatus;
        private int redNumb;

        public TabClickReportData build() {
            return new TabClickReportData(this);
        }

        public int getRedNumb() {
            return this.redNumb;
        }

        public Builder redNumb(int val) {
            this.redNumb = val;
            return this;
        }

        public Builder redStatus(int val) {
            this.redStatus = val;
            return this;
        }

        public Builder serviceType(String val) {
            this.serviceType = val;
            return this;
        }

        /**
         * Same as redNumb, but without returning the builder for chaining.
         */
        public void setRedNumb(int num) {
            this.redNumb = num;
        }

        public Builder tabId(String val) {
            this.tabId = val;
            return this;
        }

        public Builder tabName(String val) {
            this.tabName = val;
            return this;
        }
    }

    public int getRedNumb() {
        return this.redNumb;
    }

    public int getRedStatus() {
        return this.redStatus;
    }

    public String getServiceType() {
        return this.serviceType;
    }

    public String getTabId() {
        return this.tabId;
    }

    public String getTabName() {
        return this.tabName;
    }

    /**
     * The only mutable field: redStatus is final, and the string fields have no setters.
     */
    public void setRedNumb(int num) {
        this.redNumb = num;
    }

    private TabClickReportData(Builder b) {
        this.tabId = b.tabId;
        this.tabName = b.tabName;
        this.serviceType = b.serviceType;
        this.redStatus = b.redStatus;
        this.redNumb = b.redNumb;
    }
}
