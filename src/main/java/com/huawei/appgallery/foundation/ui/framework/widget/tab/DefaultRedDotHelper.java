/*
 * Implements IRedDotHelper as a no-op: clicks are ignored and queryStatus always answers false,
 * whatever key and values are passed.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.tab;

public class DefaultRedDotHelper implements IRedDotHelper {
    @Override // com.huawei.appgallery.foundation.ui.framework.widget.tab.IRedDotHelper
    public void onClick(String str, long firstValue, long secondValue) {
    }

    @Override // com.huawei.appgallery.foundation.ui.framework.widget.tab.IRedDotHelper
    public boolean queryStatus(String str, long firstValue, long secondValue) {
        return false;
    }
}
