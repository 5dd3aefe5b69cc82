/*
 * A plain holder for one app-to-app jump: the source package, target package and type are set at
 * construction, while the target deep link and jump result are filled in later through setters.
 */
package com.huawei.fastapp;

/**
 * One jump from a quick app to another app, as the jumpToApp report sends it.
 */
public class JumpToAppBean {
    /**
     * The fields are public, so they can be read or written without the getters.
     */
    public String srcPackageName;

    public String dstPackageName;

    public String type;

    public String targetDeepLink;

    public String jumpResult;

    /**
     * The no-argument constructor leaves every field null.
     */
    public JumpToAppBean() {
    }

    public JumpToAppBean(String srcPackageName, String dstPackageName, String type) {
        this.srcPackageName = srcPackageName;
        this.dstPackageName = dstPackageName;
        this.type = type;
    }

    public String getSrcPackageName() {
        return srcPackageName;
    }

    public String getDstPackageName() {
        return dstPackageName;
    }

    public String getType() {
        return type;
    }

    public String getTargetDeepLink() {
        return targetDeepLink;
    }

    public String getJumpResult() {
        return jumpResult;
    }

    public void setTargetDeepLink(String targetDeepLink) {
        this.targetDeepLink = targetDeepLink;
    }

    public void setJumpResult(String jumpResult) {
        this.jumpResult = jumpResult;
    }
}
