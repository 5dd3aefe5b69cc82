/*
 * Plain holder for four integer claim values, read and written only through getters and setters
 * with no checks.
 */
package com.huawei.quickgame.ad.bean;

public class AdFreeClaimData {
    /**
     * All four fields default to 0 when unset, and no relation between remainTimes and totalTimes
     * is enforced here.
     */
    private int claimStatus;
    private int claimable;
    private int remainTimes;
    private int totalTimes;

    public int getClaimStatus() {
        return claimStatus;
    }

    public int getClaimable() {
        return claimable;
    }

    public int getRemainTimes() {
        return remainTimes;
    }

    public int getTotalTimes() {
        return totalTimes;
    }

    public void setClaimStatus(int claimStatus) {
        this.claimStatus = claimStatus;
    }

    public void setClaimable(int claimable) {
        this.claimable = claimable;
    }

    public void setRemainTimes(int remainTimes) {
        this.remainTimes = remainTimes;
    }

    public void setTotalTimes(int totalTimes) {
        this.totalTimes = totalTimes;
    }
}
