/*
 * Quick-card action that records an exposure for one card's detail id. reportExposure wraps the
 * detail id and layout id in exposure beans, finds the service type from the activity behind the
 * action's context, and hands the record to the shared exposure manager.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard.action;

import android.text.TextUtils;

import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetailInfo;
import com.huawei.fastapp.ActivityUtils2;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.ExposureUtils;
import com.huawei.fastapp.ServiceTypeResolver;
import com.huawei.fastsdk.AbsQuickCardAction;

public class HorizontalExposureAction extends AbsQuickCardAction {
    /**
     * QCardManager registers the action under this name, so getName must return the same value.
     */
    public static final String SLIDING_EXPOSURE = "Action.SlidingExposure";
    private static final String TAG = "HorizontalExposureAction";

    @Override
    public String getName() {
        return SLIDING_EXPOSURE;
    }

    public void reportExposure(String detailId, String layoutId) {
        // Without a context there is no activity to find the service type from, so the call is
        // dropped without logging.
        if (refContext == null) {
            return;
        }
        // A null or empty detail id is logged and skipped, so the manager never receives a record
        // without an id.
        if (TextUtils.isEmpty(detailId)) {
            AppLogger.warn(TAG, "detailId is null");
            return;
        }
        ExposureDetailInfo exposureDetailInfo = new ExposureDetailInfo(detailId);
        ExposureDetail exposureDetail = new ExposureDetail(exposureDetailInfo);
        exposureDetail.setLayoutId_(layoutId);
        // The service type comes from the activity found for refContext, not from a fixed default.
        int serviceType = ServiceTypeResolver.getServiceType2(ActivityUtils2.getActivity(refContext));
        ExposureUtils.getExposureManager().addExposure(serviceType, exposureDetail);
    }
}
