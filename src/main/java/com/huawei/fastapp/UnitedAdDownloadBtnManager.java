/*
 * Shared holder for the current ad info and an animation-started flag, plus static helpers that
 * show the ad pop view. postShowAd delays showPopView by DEFAULT_DELAY milliseconds through
 * ThreadUtils. showPopView stores the ad info first and then shows it only if the activity, its
 * menu view and its pop view all exist.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.app.unitedad.UnitedAdPopViewManager;

public class UnitedAdDownloadBtnManager {
    public static final String TAG = "UnitedAdDownloadBtnManagement";

    public static final int DEFAULT_DELAY = 200;

    public static UnitedAdDownloadBtnManager INSTANCE = new UnitedAdDownloadBtnManager();

    /**
     * Starts false and changes only through setAnimationStarted.
     */
    public boolean alreadyStartAnimation = false;

    public AdInfo unitedAdInfo;

    public static UnitedAdDownloadBtnManager getInstance() {
        return INSTANCE;
    }

    public static void showPopView(AdInfo unitedAdInfo, BaseLoaderActivity baseLoaderActivity) {
        getInstance().setUnitedAdInfo(unitedAdInfo);
        // If no loader activity is found, nothing is shown, but the ad info stored above remains.
        BaseLoaderActivity activity = UnitedAdPopViewManager.findLoaderActivity(baseLoaderActivity);
        if (activity == null) {
            return;
        }
        if (activity.getMenuView() != null && activity.getMenuView().getAdPopView() != null) {
            activity.getMenuView().getAdPopView().show(activity, unitedAdInfo);
        }
    }

    public static void postShowAd(BaseLoaderActivity baseLoaderActivity, AdInfo
        unitedAdInfo) {
        // The lambda captures both arguments and runs showPopView after the 200 ms delay.
        ThreadUtils.postDelayed(() -> UnitedAdDownloadBtnManager.showPopView(unitedAdInfo, baseLoaderActivity), DEFAULT_DELAY);
    }

    public AdInfo getUnitedAdInfo() {
        return unitedAdInfo;
    }

    public boolean isAnimationStarted() {
        return alreadyStartAnimation;
    }

    public void setAnimationStarted(boolean started) {
        alreadyStartAnimation = started;
    }

    public void setUnitedAdInfo(AdInfo unitedAdInfo) {
        this.unitedAdInfo = unitedAdInfo;
    }
}
