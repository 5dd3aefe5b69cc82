/*
 * Result codes for restoring or installing apps after preinstall or update, grouped by range: 20xx
 * success, 21xx failure, 22xx invalid install data, 23xx dialog cancel, and 24xx dialog and
 * activity state. Callers telling outcomes apart by group can compare the hundreds digit of a
 * code.
 */
package com.huawei.appgallery.foundation.restore;

public interface Constants {
    // 预安装、更新后恢复成功
    int RESTORE_APP_RESTORE_SUCCESS = 2000;
    // 预安装、更新后安装成功
    int RESTORE_APP_INSTALL_SUCCESS = 2001;
    // 预安装、更新后不需要恢复
    int RESTORE_APP_NONEEDRESTORE_SUCCESS = 2002;
    // 预安装、更新后不需要更新
    int RESTORE_APP_RESTORE_NO_UPDATE = 2003;
    // 预安装、更新后失败
    // 预安装、更新恢复联网判断版本异常
    int RESTORE_ONLINE_VERSION_FAILED = 2100;
    // 预安装、更新恢复失败
    int RESTORE_APP_RESTORE_FAILED = 2101;
    // 预安装、更新安装包下载失败
    int RESTORE_APP_DOWNLOAD_FAILED = 2102;
    // 预安装、更新安装失败
    int RESTORE_APP_INSTALL_FAILED = 2103;
    // 预安装、更新后无法更新
    int RESTORE_APP_CANNOT_UPDATA = 2104;
    // 预安装、更新后取消/预安装安装数据异常
    // 预安装、更新后恢复提示框取消
    int RESTORE_APP_RESTORE_BTN_CANCEL = 2300;
    // 预安装、更新后安装提示框取消
    int RESTORE_APP_INSTALL_BTN_CANCEL = 2301;
    // 预安装、安装数据异常
    int RESTORE_INVALID_TARGET_VERSION = 2200;
    /**
     * Shares the 22xx invalid-data range with the target-version code above.
     */
    int RESTORE_INVALID_PREINSTALL_APPPATHJUDGE = 2201;
    int RESTORE_INVALID_PACKAGENAME = 2202;
    // 预安装、更新后提示框状态
    // 预安装、更新后恢复提示框显示
    int RESTORE_APP_RESTORE_SHOW_DIALOG = 2400;
    // 预安装、更新后恢复提示框确定按钮
    int RESTORE_APP_RESTORE_BTN_OK = 2401;
    // 预安装、更新后安装提示框显示
    int RESTORE_APP_INSTALL_SHOW_DIALOG = 2403;
    // 预安装、更新后安装提示框确定按钮
    int RESTORE_APP_INSTALL_BTN_OK = 2404;
    // 预安装、更新后activity结束
    int RESTORE_APP_ACTIVITY_FINISHED = 2405;
}
