/*
 * Holds the results of one mindfulness session: deep relax durations and shares, the training
 * course, and the user's own rating and remark. Each field has a plain getter and setter with no
 * checks and no derived values, so the object returns whatever a caller last set. Nothing here
 * computes the rates from the durations or ties one field to another.
 */
package com.huawei.hihealthkit.data.model;

/**
 * There is no explicit constructor, so a new instance starts with 0 in every numeric field and
 * null in the three String fields until each setter is called.
 */
public class HiMindfulnessMetaData {

    private long firstIntoDeepRelaxTime;    // 首次进入深度放松即身体极度松弛的状态的时长
    private long avgIntoDeepRelaxTime;      // 进入深度放松即身体极度松弛的状态的平均时长
    /**
     * The three rate fields are independent doubles. Their setters accept any value, including
     * negative numbers or NaN, and nothing makes the rates add up to a whole.
     */
    private double deepRelaxRate;           // 深度放松即身体极度松弛的状态的时长占比
    private double relaxRate;               // 放松即心绪平静的状态的时长占比
    private double activeRate;              // 心绪活跃的状态的时长占比
    private long avgDeepRelaxTime;          // 深度放松即身体极度松弛的状态的平均时长
    private long maxDeepRelaxTime;          // 连续深度放松即身体极度松弛的状态的最大时长

    private String lessionId;               // 训练课程ID
    private String lessionName;             // 训练课程名称
    /**
     * trainTime is an int, unlike the long duration fields above, so a caller converting a long
     * duration must keep it within the int range.
     */
    private int trainTime;                  // 训练时长
    private int feeling;                    // 自身感受
    private String remark;                  // 训练备注

    public double getActiveRate() {
        return this.activeRate;
    }

    public long getAvgDeepRelaxTime() {
        return this.avgDeepRelaxTime;
    }

    public long getAvgIntoDeepRelaxTime() {
        return this.avgIntoDeepRelaxTime;
    }

    public double getDeepRelaxRate() {
        return this.deepRelaxRate;
    }

    public int getFeeling() {
        return this.feeling;
    }

    public long getFirstIntoDeepRelaxTime() {
        return this.firstIntoDeepRelaxTime;
    }

    public String getLessionId() {
        return this.lessionId;
    }

    public String getLessionName() {
        return this.lessionName;
    }

    public long getMaxDeepRelaxTime() {
        return this.maxDeepRelaxTime;
    }

    public double getRelaxRate() {
        return this.relaxRate;
    }

    public String getRemark() {
        return this.remark;
    }

    public int getTrainTime() {
        return this.trainTime;
    }

    public void setActiveRate(double activeRate) {
        this.activeRate = activeRate;
    }

    public void setAvgDeepRelaxTime(long avgDeepRelaxTime) {
        this.avgDeepRelaxTime = avgDeepRelaxTime;
    }

    public void setAvgIntoDeepRelaxTime(long avgIntoDeepRelaxTime) {
        this.avgIntoDeepRelaxTime = avgIntoDeepRelaxTime;
    }

    public void setDeepRelaxRate(double deepRelaxRate) {
        this.deepRelaxRate = deepRelaxRate;
    }

    public void setFeeling(int feeling) {
        this.feeling = feeling;
    }

    public void setFirstIntoDeepRelaxTime(long firstIntoDeepRelaxTime) {
        this.firstIntoDeepRelaxTime = firstIntoDeepRelaxTime;
    }

    public void setLessionId(String lessionId) {
        this.lessionId = lessionId;
    }

    public void setLessionName(String lessionName) {
        this.lessionName = lessionName;
    }

    public void setMaxDeepRelaxTime(long maxDeepRelaxTime) {
        this.maxDeepRelaxTime = maxDeepRelaxTime;
    }

    public void setRelaxRate(double relaxRate) {
        this.relaxRate = relaxRate;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTrainTime(int trainTime) {
        this.trainTime = trainTime;
    }
}
