package com.huawei.fastapp;

/**
 * One jump from a quick app to another app, as the jumpToApp report sends it.
 */
public class JumpToAppBean {
    public String srcPackageName;

    public String dstPackageName;

    public String type;

    public String targetDeepLink;

    public String jumpResult;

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
}
