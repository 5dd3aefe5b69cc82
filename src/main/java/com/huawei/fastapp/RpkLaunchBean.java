package com.huawei.fastapp;

/**
 * One quick-app launch through a jump dialog, as the rpklaunch report sends it: the global and the
 * app's own jump settings ("open", "close", "completeClose"), how it was started, the package and
 * the dialog's outcome code ("11", "12", "21", "22").
 */
public class RpkLaunchBean {
    public String userGlobalSetting;

    public String userSignalSetting;

    public String startType;

    public String appPackageName;

    public String dialog;

    public int userRejectTimes;

    public int checkboxMarked;

    public String dialogStyle;

    public long rejectInterval;

    public RpkLaunchBean(String userGlobalSetting, String userSignalSetting, String startType, String appPackageName) {
        this.userGlobalSetting = userGlobalSetting;
        this.userSignalSetting = userSignalSetting;
        this.startType = startType;
        this.appPackageName = appPackageName;
    }

    public String getUserGlobalSetting() {
        return userGlobalSetting;
    }

    public String getUserSignalSetting() {
        return userSignalSetting;
    }

    public String getStartType() {
        return startType;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public String getDialog() {
        return dialog;
    }

    public void setDialog(String dialog) {
        this.dialog = dialog;
    }

    public int getUserRejectTimes() {
        return userRejectTimes;
    }

    public int getCheckboxMarked() {
        return checkboxMarked;
    }

    public String getDialogStyle() {
        return dialogStyle;
    }

    public void setRejectInterval(long rejectInterval) {
        this.rejectInterval = rejectInterval;
    }
}
