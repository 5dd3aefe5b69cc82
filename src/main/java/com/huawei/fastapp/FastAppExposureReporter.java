/*
 * Turns one exposure item into an ExposureDetail and hands it to the exposure manager, tagged with
 * the service type of the activity behind the given context. reportExposure returns silently on a
 * null context or item. Otherwise it copies the item's detail id, time, exposure type and layout
 * id into the detail, then calls addExposureDetail.
 */
package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetailInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports fast app exposures.
 */
public class FastAppExposureReporter {
    public static final String JUMP_TARGET_PAGE_KEY = "quickapp.jumptargetpage";
    public static final String JUMP_TARGET_PAGE_TAB_KEY = "quickapp.jumptargetpagetab";
    public static final long DELAY_MILLIS = 2000L;
    public static final String EXPOSURE_TAG = "AppMarketExposure";

    /**
     * @param context     Context.
     * @param fastAppExposureBean exposure bean
     */
    public static void reportExposure(Context context, ExposureItem fastAppExposureBean) {
        if (context == null) {
            return;
        }
        if (fastAppExposureBean == null) {
            return;
        }
        List<ExposureDetailInfo> exposureDetailInfos = new ArrayList<>();
        // The detail list always holds exactly this one entry, built from the item's detail id.
        ExposureDetailInfo exposureDetailInfo = new ExposureDetailInfo(fastAppExposureBean.getDetailId());
        exposureDetailInfo.setTime(fastAppExposureBean.getTime());
        exposureDetailInfo.setExposureType(fastAppExposureBean.getExposureType());
        exposureDetailInfos.add(exposureDetailInfo);
        StringBuilder sb = new StringBuilder();
        sb.append("exposureDetailInfos list size:");
        sb.append(exposureDetailInfos.size());
        // The detail gets its own ArrayList copy, so later changes to exposureDetailInfos do not
        // reach it.
        ExposureDetail exposureDetail = new ExposureDetail(new ArrayList<>(exposureDetailInfos));
        exposureDetail.setLayoutId_(fastAppExposureBean.getLayoutId());
        addExposureDetail(context, exposureDetail);
    }

    /**
     * Adds the exposure for the service type of the context's activity.
     *
     * @param context        must not be null
     * @param exposureDetail must not be null
     */
    public static void addExposureDetail(@NonNull Context context, @NonNull ExposureDetail exposureDetail) {
        StringBuilder sb = new StringBuilder();
        sb.append("exposureAppNew exposureDetail:");
        sb.append(exposureDetail);
        // The context is resolved to its activity, and that activity to a service type, which is
        // passed with the detail to the exposure manager's addExposure.
        ExposureUtils.getExposureManager().addExposure(ServiceTypeResolver.getServiceType2(ActivityUtils2.getActivity(context)),
                    exposureDetail);
    }
}
