/*
 * Lets an implementer extend a supplied LinearLayout, returning a boolean result.
 */
package com.huawei.appgallery.foundation.ui.framework.listener;

import android.widget.LinearLayout;

public interface IDetailBottomController {
    public boolean extendBottomView(LinearLayout layout);
}
