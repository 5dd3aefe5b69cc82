package com.huawei.quickapp.framework.common;

/**
 * The page settings a page's activity takes from the script beyond IActivityPageInfoSetter.
 */
public interface IActivityPageInfoSetterPlus {
    void setDisableAlertBeforeUnload();

    void setEnableAlertBeforeUnload(String message);

    void setMenubarData(String data);

    boolean setNavigationBar(String navigationBar);
}
