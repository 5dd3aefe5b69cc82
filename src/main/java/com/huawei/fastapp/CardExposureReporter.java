package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetailInfo;

/**
 * Hands one ended item exposure to the store's exposure report: the item id with its shown time,
 * under the page name as layout id and the search source as scene.
 */
public class CardExposureReporter implements ExposureHelperBase.Reporter {
    @Override
    public void report(Context context, String pageName, String source, String id, int index, long durationMs) {
        if (context == null) {
            return;
        }
        ExposureDetailInfo info = new ExposureDetailInfo(id);
        info.setTime(durationMs);
        ExposureDetail detail = new ExposureDetail(info);
        detail.setLayoutId_(pageName);
        detail.setScene(source);
        detail.setStep(index);
        ExposureReporter.reportExposureDetail(context, detail);
    }
}
