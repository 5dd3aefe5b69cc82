/*
 * Carries the parameters for one launch: app type, manifest URL, deeplink URL, process name, page
 * info, launch info and how the launch was reached. All of these sit in public mutable fields with
 * matching getters and setters, and the class adds no validation or defaults, so any field may be
 * null.
 */
package com.huawei.fastapp;

public class LaunchParams {
    public String appType;

    public String manifestUrl;

    public String swanLaunchDeeplinkUrl;

    public String processName;

    public RpkPageInfo rpkPageInfo;

    public JumpType jumpType;

    public LaunchInfo launchInfo;

    public String getAppType() {
        return appType;
    }

    public LaunchInfo getLaunchInfo() {
        return launchInfo;
    }

    public String getManifestUrl() {
        return manifestUrl;
    }

    public String getProcessName() {
        return processName;
    }

    public RpkPageInfo getRpkPageInfo() {
        return rpkPageInfo;
    }

    public String getSwanLaunchDeeplinkUrl() {
        return swanLaunchDeeplinkUrl;
    }

    public JumpType getJumpType() {
        return jumpType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setLaunchInfo(LaunchInfo launchInfo) {
        this.launchInfo = launchInfo;
    }

    public void setManifestUrl(String manifestUrl) {
        this.manifestUrl = manifestUrl;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setRpkPageInfo(RpkPageInfo rpkPageInfo) {
        this.rpkPageInfo = rpkPageInfo;
    }

    public void setSwanLaunchDeeplinkUrl(String swanLaunchDeeplinkUrl) {
        this.swanLaunchDeeplinkUrl = swanLaunchDeeplinkUrl;
    }

    public void setJumpType(JumpType jumpType) {
        this.jumpType = jumpType;
    }

    /**
     * Four ways a launch can be reached; DEFAULT is just a regular value, and a LaunchParams that
     * was never given one holds null.
     */
    public enum JumpType {
        DEEPLINK_JUMP, LAUNCH_JUMP, RPK_LOADER_JUMP, DEFAULT;

        JumpType() {
        }
    }
}
