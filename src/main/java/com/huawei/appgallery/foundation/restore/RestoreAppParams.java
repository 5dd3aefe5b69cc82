/*
 * Holds the inputs that RestoreAppManager.restoreProc reads for one request: the package, a
 * substring that must appear in a scan-install directory path, and a minimum version code. The
 * three dialog messages are optional; when they are null or empty the manager falls back to
 * default strings naming the app.
 */
package com.huawei.appgallery.foundation.restore;

public class RestoreAppParams {
    private String installMessage;
    private String packageName;
    private String preInstallPathJudge;
    private String restoreMessage;
    /**
     * Must be above zero, or the manager reports 2200.
     */
    private int targetVersion;
    private String updateMessage;

    /**
     * Leaves the three messages null, so the default dialog texts are used.
     */
    public RestoreAppParams(String packageName, String preInstallPathJudge, int targetVersion) {
        this.packageName = packageName;
        this.preInstallPathJudge = preInstallPathJudge;
        this.targetVersion = targetVersion;
    }

    public RestoreAppParams(String packageName, String preInstallPathJudge, int targetVersion, String restoreMessage, String installMessage, String updateMessage) {
        this.packageName = packageName;
        this.preInstallPathJudge = preInstallPathJudge;
        this.targetVersion = targetVersion;
        this.restoreMessage = restoreMessage;
        this.installMessage = installMessage;
        this.updateMessage = updateMessage;
    }

    public String getInstallMessage() {
        return this.installMessage;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getPreInstallPathJudge() {
        return this.preInstallPathJudge;
    }

    public String getRestoreMessage() {
        return this.restoreMessage;
    }

    public int getTargetVersion() {
        return this.targetVersion;
    }

    public String getUpdateMessage() {
        return this.updateMessage;
    }

    public void setInstallMessage(String installMessage) {
        this.installMessage = installMessage;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPreInstallPathJudge(String preInstallPathJudge) {
        this.preInstallPathJudge = preInstallPathJudge;
    }

    public void setRestoreMessage(String restoreMessage) {
        this.restoreMessage = restoreMessage;
    }

    public void setTargetVersion(int targetVersion) {
        this.targetVersion = targetVersion;
    }

    public void setUpdateMessage(String updateMessage) {
        this.updateMessage = updateMessage;
    }
}
