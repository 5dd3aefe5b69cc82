/*
 * Plain bean pairing an integer limit with an AwardEvents value through unvalidated getters and
 * setters; until set, limit is 0 and awardEvents is null.
 */
package com.huawei.quickgame.quickmodule.api.module.awardpolicy.bean;

public class AwardPolicy {
    private int limit;

    private AwardEvents awardEvents;

    public AwardEvents getAwardEvents() {
        return awardEvents;
    }

    public int getLimit() {
        return limit;
    }

    public void setAwardEvents(AwardEvents awardEvents) {
        this.awardEvents = awardEvents;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
