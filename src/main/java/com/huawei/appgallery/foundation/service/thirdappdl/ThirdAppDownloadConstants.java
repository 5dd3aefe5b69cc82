/*
 * Gathers twelve action strings that share one prefix and three button-type codes; as interface
 * fields they are implicitly public, static and final, so they are compile-time constants copied
 * into the code that uses them, and changing a value needs that code recompiled.
 */
package com.huawei.appgallery.foundation.service.thirdappdl;

public interface ThirdAppDownloadConstants {
    /**
     * Code that compares these strings sees only their text, so renaming a constant is harmless
     * but editing its text breaks any sender or receiver still using the old text.
     */
    public static final String ACTION_THIRDAPP_ACTIVITY_FINISHED = "com.huawei.appmarket.thirdApp.activity.finished";
    public static final String ACTION_THIRDAPP_CANNOT_UPDATE = "com.huawei.appmarket.thirdApp.cannot.update";
    public static final String ACTION_THIRDAPP_DOWNLOAD_FAILED = "com.huawei.appmarket.thirdApp.download.failed";
    public static final String ACTION_THIRDAPP_INSTALL_CANCEL = "com.huawei.appmarket.thirdApp.install.cancel";
    public static final String ACTION_THIRDAPP_INSTALL_CONFIRM = "com.huawei.appmarket.thirdApp.install.confirm";
    public static final String ACTION_THIRDAPP_INSTALL_FAILED = "com.huawei.appmarket.thirdApp.install.failed";
    public static final String ACTION_THIRDAPP_INSTALL_INTERRUPT = "com.huawei.appmarket.thirdApp.install.interrupt";
    public static final String ACTION_THIRDAPP_INSTALL_SUCCESSED = "com.huawei.appmarket.thirdApp.install.successed";
    public static final String ACTION_THIRDAPP_NO_NETWORK = "com.huawei.appmarket.thirdApp.no.network";
    public static final String ACTION_THIRDAPP_PAUSED_NETWORK_CHANGED = "com.huawei.appmarket.thirdApp.paused.network.changed";
    public static final String ACTION_THIRDAPP_RETRY_INSTALL_BY_NOTIFICATION = "com.huawei.appmarket.thirdApp.retry.install.notification";
    public static final String ACTION_THIRDAPP_SHOW_INQUIRE_DIALOG = "com.huawei.appmarket.thirdApp.show.inqure.dialog";
    /**
     * -1 marks the default case and lies outside the 0 (install) and 1 (update) codes, so it can
     * never be mistaken for either.
     */
    public static final int INSTATLL_BUTTON_TYPE_DEFAULT = -1;
    public static final int INSTATLL_BUTTON_TYPE_INSTALL = 0;
    public static final int INSTATLL_BUTTON_TYPE_UPDATE = 1;
}
