/*
 * Declares a click report and a status query, each keyed by a string and two long values.
 * DefaultRedDotHelper is the class named in its DefaultImpl annotation.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.tab;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

@DefaultImpl(DefaultRedDotHelper.class)
public interface IRedDotHelper extends IApi {
    void onClick(String str, long firstValue, long secondValue);

    boolean queryStatus(String str, long firstValue, long secondValue);
}
