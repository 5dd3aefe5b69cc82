/*
 * Implemented by AppCompliancePopWindowActivity and invoked from
 * AppCompliancePopupManager.finishPopWindow.
 */
package com.huawei.appgallery.foundation.ui.framework.popwindow;

public interface IAppCompliancePopWindowFinish {
    void finishPopWindow();
}
