package com.huawei.fastapp;

/**
 * One row of the webPage_jump table: the jump lists that a package is on, the remembered choice
 * and its open data. A package with no row gets an item of its name with every flag 0.
 */
public class ConfigItem {
    private String packageName;
    private int jumpBlocked;
    private int vipRpks;
    private int jumpPrompts;
    private int jumpChannelPrompts;
    private String choiceResult;
    private int jumpChannelAllows;
    private String openData;
    private int inLocalList;
    private int deepLinkBlockedChannels;
    private int vipChannels;
    private int deepLinkRpkBlocked;
    private int deepLinkRpkPrompt;
    private int deepLinkChannelPrompt;
    private int globeOverride;
    /**
     * The row's status; 1 = the jump info is taken again at the next jump check.
     */
    private int status;
    /**
     * The jump info (JumpInfoUtils) the row was checked with.
     */
    private String jumpInfo;

    public ConfigItem(String packageName) {
        this.packageName = packageName;
    }

    /**
     * A row read with its deep-link columns.
     */
    public ConfigItem(String packageName, int jumpBlocked, int vipRpks, int jumpPrompts, int jumpChannelPrompts, String choiceResult, int jumpChannelAllows, String openData, int inLocalList, int deepLinkBlockedChannels, int vipChannels, int deepLinkRpkBlocked, int deepLinkRpkPrompt, int deepLinkChannelPrompt) {
        this.packageName = packageName;
        this.jumpBlocked = jumpBlocked;
        this.vipRpks = vipRpks;
        this.jumpPrompts = jumpPrompts;
        this.jumpChannelPrompts = jumpChannelPrompts;
        this.choiceResult = choiceResult;
        this.jumpChannelAllows = jumpChannelAllows;
        this.openData = openData;
        this.inLocalList = inLocalList;
        this.deepLinkBlockedChannels = deepLinkBlockedChannels;
        this.vipChannels = vipChannels;
        this.deepLinkRpkBlocked = deepLinkRpkBlocked;
        this.deepLinkRpkPrompt = deepLinkRpkPrompt;
        this.deepLinkChannelPrompt = deepLinkChannelPrompt;
    }

    /**
     * A row read with its global-override column.
     */
    public ConfigItem(String packageName, int jumpBlocked, int vipRpks, int jumpPrompts, int jumpChannelPrompts, String choiceResult, int jumpChannelAllows, String openData, int inLocalList, int deepLinkBlockedChannels, int vipChannels, int globeOverride) {
        this.packageName = packageName;
        this.jumpBlocked = jumpBlocked;
        this.vipRpks = vipRpks;
        this.jumpPrompts = jumpPrompts;
        this.jumpChannelPrompts = jumpChannelPrompts;
        this.choiceResult = choiceResult;
        this.jumpChannelAllows = jumpChannelAllows;
        this.openData = openData;
        this.inLocalList = inLocalList;
        this.deepLinkBlockedChannels = deepLinkBlockedChannels;
        this.vipChannels = vipChannels;
        this.globeOverride = globeOverride;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getStatus() {
        return status;
    }

    public void setJumpInfo(String jumpInfo) {
        this.jumpInfo = jumpInfo;
    }

    public int getJumpBlocked() {
        return jumpBlocked;
    }

    public int getVipRpks() {
        return vipRpks;
    }

    public int getJumpPrompts() {
        return jumpPrompts;
    }

    public int getJumpChannelPrompts() {
        return jumpChannelPrompts;
    }

    public String getChoiceResult() {
        return choiceResult;
    }

    public int getJumpChannelAllows() {
        return jumpChannelAllows;
    }

    public int getInLocalList() {
        return inLocalList;
    }

    public int getDeepLinkBlockedChannels() {
        return deepLinkBlockedChannels;
    }

    public int getVipChannels() {
        return vipChannels;
    }

    public int getDeepLinkRpkBlocked() {
        return deepLinkRpkBlocked;
    }

    public int getDeepLinkRpkPrompt() {
        return deepLinkRpkPrompt;
    }
}
