package com.huawei.fastapp.ruleengine.bean;

/**
 * 规则引擎请求参数
 */
public class RuleEngineRequestBean {
    private String channel;

    /**
     * The int flags default to 0 when unset, except jumpUserReject, which starts at -1.
     */
    private int h5ComponentPull;

    private int jumpSelfPull;

    /**
     * -1 marks jumpUserReject as never set, so it cannot be confused with a real 0.
     */
    private int jumpUserReject = -1;

    private int jumpUserGlobal;

    private int jumpUserSingle;

    private String kindInfo;

    /**
     * jumpInterval and lastUseTime start at -1L as an unset marker, keeping 0 free as a real
     * value.
     */
    private long jumpInterval = -1L;

    /**
     * lastUseTime is in milliseconds, per the setter's own description.
     */
    private long lastUseTime = -1L;

    private String randomCode;

    private String rpk;

    private String subChannel;

    /**
     * The no-argument form leaves every string null and every number at its field default.
     */
    public RuleEngineRequestBean() {
    }

    /**
     * Only channel and rpk are filled in; all other fields keep their defaults, including the -1
     * markers.
     */
    public RuleEngineRequestBean(String channel, String rpk) {
        this.channel = channel;
        this.rpk = rpk;
    }

    /**
     * 渠道信息
     *
     * @return 渠道id
     */
    public String getChannel() {
        return this.channel;
    }

    /**
     * 获取H5ComponentPull
     *
     * @return H5ComponentPull
     */
    public int getH5ComponentPull() {
        return this.h5ComponentPull;
    }

    /**
     * 获取jumpInterval
     *
     * @return jumpInterval
     */
    public long getJumpInterval() {
        return this.jumpInterval;
    }

    /**
     * 获取jumpSelfPull
     *
     * @return jumpSelfPull
     */
    public int getJumpSelfPull() {
        return this.jumpSelfPull;
    }

    /**
     * 获取jumpUserGlobal
     *
     * @return jumpUserGlobal
     */
    public int getJumpUserGlobal() {
        return this.jumpUserGlobal;
    }

    /**
     * 获取jumpUserReject
     *
     * @return jumpUserReject
     */
    public int getJumpUserReject() {
        return this.jumpUserReject;
    }

    /**
     * 获取jumpUserSingle
     *
     * @return jumpUserSingle
     */
    public int getJumpUserSingle() {
        return this.jumpUserSingle;
    }

    /**
     * getKindInfo
     *
     * @return KindInfo
     */
    public String getKindInfo() {
        return this.kindInfo;
    }

    /**
     * 获取上一次拉起应用的时间
     *
     * @return 上一次拉起应用的时间
     */
    public long getLastUseTime() {
        return this.lastUseTime;
    }

    /**
     * 获取randomCode
     *
     * @return randomCode
     */
    public String getRandomCode() {
        return this.randomCode;
    }

    /**
     * 获取rpk
     *
     * @return rpk
     */
    public String getRpk() {
        return this.rpk;
    }

    /**
     * 获取子渠道信息
     *
     * @return 子渠道ID
     */
    public String getSubChannel() {
        return this.subChannel;
    }

    /**
     * 设置渠道
     *
     * @param channel channel
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * 设置h5ComponentPull
     *
     * @param h5ComponentPull h5ComponentPull
     */
    public void setH5ComponentPull(int h5ComponentPull) {
        this.h5ComponentPull = h5ComponentPull;
    }

    /**
     * 设置jumpInterval
     *
     * @param jumpInterval jumpInterval
     */
    public void setJumpInterval(long jumpInterval) {
        this.jumpInterval = jumpInterval;
    }

    /**
     * 设置jumpSelfPull
     *
     * @param jumpSelfPull jumpSelfPull
     */
    public void setJumpSelfPull(int jumpSelfPull) {
        this.jumpSelfPull = jumpSelfPull;
    }

    /**
     * 设置jumpUserGlobal
     *
     * @param jumpUserGlobal jumpUserGlobal
     */
    public void setJumpUserGlobal(int jumpUserGlobal) {
        this.jumpUserGlobal = jumpUserGlobal;
    }

    /**
     * 设置jumpUserReject
     *
     * @param jumpUserReject jumpUserReject
     */
    public void setJumpUserReject(int jumpUserReject) {
        this.jumpUserReject = jumpUserReject;
    }

    /**
     * 设置jumpUserSingle
     *
     * @param jumpUserSingle jumpUserSingle
     */
    public void setJumpUserSingle(int jumpUserSingle) {
        this.jumpUserSingle = jumpUserSingle;
    }

    /**
     * 设置KindInfo
     *
     * @param kindInfo kindInfo
     */
    public void setKindInfo(String kindInfo) {
        this.kindInfo = kindInfo;
    }

    /**
     * 设置上次拉起应用时间，毫秒
     *
     * @param lastUseTime 上次拉起毫秒数
     */
    public void setLastUseTime(long lastUseTime) {
        this.lastUseTime = lastUseTime;
    }

    /**
     * 设置randomCode
     *
     * @param randomCode randomCode
     */
    public void setRandomCode(String randomCode) {
        this.randomCode = randomCode;
    }

    /**
     * 设置rpk
     *
     * @param rpk rpk
     */
    public void setRpk(String rpk) {
        this.rpk = rpk;
    }

    /**
     * 设置subChannel
     *
     * @param subChannel subChannel
     */
    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }
}
