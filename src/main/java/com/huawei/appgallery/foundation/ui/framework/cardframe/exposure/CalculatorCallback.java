/*
 * Event sink for ExposureCalculator: a view turning visible, one view leaving sight, and all
 * visible views when the card hides.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.exposure;

import android.view.View;

import java.util.List;

public interface CalculatorCallback {
    void notifyItemViewVisible(View view);

    void onItemAllExposed(List<View> list);

    void onItemExposed(View view);
}
