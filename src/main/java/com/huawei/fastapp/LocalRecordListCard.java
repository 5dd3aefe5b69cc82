/*
 * Exposure card that reports its collected exposed beans, together with its card bean, whenever
 * its flag turns active.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

public class LocalRecordListCard extends ExposureCard {

    public static final String TAG = "kk4";

    public LocalRecordListCard(@NonNull CardBean cardBean) {
        super(cardBean);
    }

    @Override
    public void onFlagChanged(boolean isActive) {
        new StringBuilder().append("LocalRecordListCardExposure uploadExposure cardBean show time:")
                .append(cardBean.getCardShowTime());
        // When inactive, nothing is reported and the collected beans are kept.
        if (isActive) {
            ExposureReporter.reportCardExposureDetail(ApplicationWrapper.d().b(), exposedBeans, cardBean);
            // Clearing stops the same beans from being reported twice.
            clearExposedBeans();
        }
    }
}
