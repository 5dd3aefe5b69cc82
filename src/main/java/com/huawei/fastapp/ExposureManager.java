package com.huawei.fastapp;

import android.view.View;

import com.huawei.appgallery.exposureframe.exposureframe.api.IExposureManager;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;

import java.util.List;

/**
 * The store pages' entry to the ExposureFrame module: records go to the IExposureManager that the
 * module registers (ExposureUtils.getExposureManager); they are dropped while no module is there.
 */
public final class ExposureManager {
    private static final String TAG = "ExposureManager";

    private static final ExposureManager INSTANCE = new ExposureManager();

    private ExposureManager() {
    }

    public static ExposureManager getInstance() {
        return INSTANCE;
    }

    public static boolean isVisible(View view) {
        return ExposureUtils.isViewVisible(view);
    }

    public void addExposure(int serviceType, ExposureDetail exposureDetail) {
        IExposureManager manager = getManager();
        if (manager != null) {
            manager.addExposure(serviceType, exposureDetail);
        }
    }

    public void addExposures(int serviceType, List<ExposureDetail> exposureDetails) {
        IExposureManager manager = getManager();
        if (manager != null) {
            manager.addExposures(serviceType, exposureDetails);
        }
    }

    public void addClickExposure(int serviceType, BaseCardBean cardBean) {
        IExposureManager manager = getManager();
        if (manager != null) {
            manager.addClickExposure(serviceType, cardBean);
        }
    }

    private static IExposureManager getManager() {
        IExposureManager manager = ExposureUtils.getExposureManager();
        if (manager == null) {
            AppLogger.warn(TAG, "ExposureFrame module not found");
        }
        return manager;
    }
}
