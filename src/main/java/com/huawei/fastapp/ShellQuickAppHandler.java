package com.huawei.fastapp;

/**
 * The role of the controller that has the app market create a quick app's shell APK
 * (app.shortcut.shell.ShellQuickAppController implements it). Its callers use the controller's
 * own members (setCallBack, setExtraInfo, setLoaderInfo, setChannel, connect), so this type
 * declares none.
 */
public interface ShellQuickAppHandler {
}
