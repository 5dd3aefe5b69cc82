/*
 * Mutable holder pairing a period, given as start and end day integers, with a list of Goal
 * objects. The constructor sets all three fields, and each field has a getter and setter. Nothing
 * checks that the start day precedes the end day or that the list is non-null, and the list
 * reference is kept as passed rather than copied.
 */
package com.huawei.hihealth.model;

import java.util.List;

public class GoalStatus {
    private List<Goal> goalAchieve;
    private int periodEndDay;
    private int periodStartDay;

    public GoalStatus(int periodStartDay, int periodEndDay, List<Goal> goalAchieve) {
        this.periodStartDay = periodStartDay;
        this.periodEndDay = periodEndDay;
        this.goalAchieve = goalAchieve;
    }

    public List<Goal> getGoalAchieve() {
        return this.goalAchieve;
    }

    public int getPeriodEndDay() {
        return this.periodEndDay;
    }

    public int getPeriodStartDay() {
        return this.periodStartDay;
    }

    public void setGoalAchieve(List<Goal> goalAchieve) {
        this.goalAchieve = goalAchieve;
    }

    public void setPeriodEndDay(int periodEndDay) {
        this.periodEndDay = periodEndDay;
    }

    public void setPeriodStartDay(int periodStartDay) {
        this.periodStartDay = periodStartDay;
    }
}
