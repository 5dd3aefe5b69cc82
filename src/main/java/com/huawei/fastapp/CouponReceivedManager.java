/*
 * Shows a coupon entrance when a coupon push arrives for the running game.
 * handleCouponReceivedPushMsg stores the push data in ReceivedCouponDataManager first. It then
 * requires a game instance with a context, start app info with a package name, no child mode, a
 * window title and, if a package list is given, a listed game; only then does it clear the data
 * and show the entrance. When a check fails, the data stays stored, and callNewCouponEntrance
 * later notifies the registered CouponEntranceListener if the app is in the foreground. Every
 * failure ends in a log line, and exceptions are caught and logged.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.ipcapi.RunModeManager;
import com.huawei.quickgame.coupon.receive.bean.QuickGamePushData;
import com.huawei.quickgame.quickmodule.api.AppInfoManager;
import com.huawei.quickgame.quickmodule.api.GameModuleManager;
import com.huawei.quickgame.quickmodule.api.bean.AppInfo;
import com.taobao.weex.WXSDKInstance;

import java.util.Arrays;
import java.util.List;

/**
 * Handles received coupon push messages and the coupon entrance.
 */
public class CouponReceivedManager {

    public static final String TAG = "ReceivedCouponManager";

    /**
     * Created eagerly; the class has no instance fields, so all state lives in
     * ReceivedCouponDataManager.
     */
    public static final CouponReceivedManager INSTANCE = new CouponReceivedManager();

    public static CouponReceivedManager getInstance() {
        return INSTANCE;
    }

    /**
     * universal way to call coupon entrance
     *
     * @param appMainActivity the context
     */
    public void callNewCouponEntrance(Context appMainActivity) {
        FastLogUtils.iF(TAG, "callNewCouponEntrance start.");
        try {
            // Leaves the stored push data in place, so a later call can still notify the listener.
            if (CouponEntranceUtil.isAppInBackground(appMainActivity)) {
                // the app is background.
                FastLogUtils.iF(TAG, "app is background.");
                return;
            }
            QuickGamePushData quickGamePushData = ReceivedCouponDataManager.getInstance().getPushData();
            if (quickGamePushData == null) {
                FastLogUtils.iF(TAG, "empty received coupon data.");
                return;
            }
            CouponEntranceListener showCouponEntranceCallback = CouponEntranceListenerManager.getInstance().getListener();
            if (showCouponEntranceCallback != null) {
                // The listener receives only this tag, and the stored push data is not cleared
                // here.
                showCouponEntranceCallback.onResult("receivedCoupon");
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "callNewCouponEntrance error: " + e.getMessage());
        }
    }


    /**
     * handle coupon received push msg
     *
     * @param quickGamePushData push msg
     */
    public void handleCouponReceivedPushMsg(QuickGamePushData quickGamePushData) {
        FastLogUtils.iF(TAG, "handleCouponReceivedPushMsg start");
        try {
            // Stored before any check, so a message rejected below stays available to
            // callNewCouponEntrance.
            ReceivedCouponDataManager.getInstance().setPushData(quickGamePushData);

            // the package name of running game is necessary. then compare the received package name list.
            WXSDKInstance instance = GameModuleManager.getInstance().getQASDKInstance();
            if (instance == null) {
                FastLogUtils.eF(TAG, "null qasdkInstance");
                return;
            }

            Context context = instance.getContext();
            if (context == null) {
                FastLogUtils.eF(TAG, "null context.");
                return;
            }

            AppInfo appInfo = AppInfoManager.getInstance().getStartAppInfo();
            if (appInfo == null) {
                FastLogUtils.eF(TAG, "null appInfo.");
                return;
            }
            String gamePackageName = appInfo.getPackageName();
            if (gamePackageName == null || TextUtils.isEmpty(gamePackageName)) {
                FastLogUtils.eF(TAG, "null gamePackageName.");
                return;
            }

            if(RunModeManager.getInstance().isChildMode()){
                FastLogUtils.wF(TAG, "child mode, not show coupon entrance.");
                return;
            }

            // A null param object raises a NullPointerException here, which the outer catch logs.
            String windowTitle = quickGamePushData.getParam().getWindowTitle();
            if (TextUtils.isEmpty(windowTitle)) {
                FastLogUtils.eF(TAG, "empty window title");
                return;
            }
            String packageList = quickGamePushData.getParam().getGamePackages();
            // An empty list means every game is accepted. Otherwise matching is exact after
            // splitting on commas, so "a.b, c.d" yields " c.d" and does not match "c.d".
            if (!StringUtils.isEmpty(packageList)) {
                List<String> list = Arrays.asList(packageList.split(","));
                FastLogUtils.iF(TAG, "packageList " + packageList);
                if (!list.contains(gamePackageName)) {
                    FastLogUtils.eF(TAG, "the coupon is not enabled by game: " + gamePackageName);
                    return;
                }
            }

            // Cleared before showing, so callNewCouponEntrance cannot act on the same push again.
            ReceivedCouponDataManager.getInstance().clearPushData();

            ReceivedCouponDataManager.getInstance().showCouponEntrance(context, gamePackageName);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "handleCouponReceivedPushMsg error: " + e.getMessage());
        }
    }

}
