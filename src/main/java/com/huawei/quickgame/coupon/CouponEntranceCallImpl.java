/*
 * Runs the coupon reminder sequence for a package when the coupon entrance is called. It asks
 * CouponConfigManager for the filtered, sorted reminder list, at most once for the life of that
 * manager. It then walks the list from index 0, and for each entry it waits on the main thread for
 * that entry's showTime minus the previous entry's showTime, then requests the reminder's data
 * from its manager. On success, if the app is in the foreground and a listener is registered, it
 * notifies the listener and saves today's date as a show record, and the walk stops. On failure it
 * moves to the next entry, so each walk ends at the first entry whose data request succeeds.
 */
package com.huawei.quickgame.coupon;

import static com.huawei.quickgame.coupon.CouponConstants.CouponEventType.ASSET_REMINDER;
import static com.huawei.quickgame.coupon.CouponConstants.CouponEventType.CLAIM_COUPON;
import static com.huawei.quickgame.coupon.CouponConstants.CouponEventType.NEAR_EXPIRE_COUPON;
import static com.huawei.quickgame.coupon.CouponConstants.CouponReminderType.COUPON_ASSET_REMINDER;
import static com.huawei.quickgame.coupon.CouponConstants.CouponReminderType.COUPON_CLAIM_REMINDER;
import static com.huawei.quickgame.coupon.CouponConstants.CouponReminderType.COUPON_EXPIRED_REMINDER;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.fastapp.AssetRemindCouponManager;
import com.huawei.fastapp.ClaimCouponDataManager;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.CouponEntranceDataManager;
import com.huawei.fastapp.CouponEntranceListener;
import com.huawei.fastapp.CouponEntranceListenerManager;
import com.huawei.fastapp.CouponEntranceUtil;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.coupon.bean.CouponEntranceDetailConfig;
import com.huawei.quickgame.quickmodule.api.module.coupon.CouponDbManager;
import com.huawei.quickgame.quickmodule.api.module.coupon.ICouponEntranceCall;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CouponEntranceCallImpl implements ICouponEntranceCall {

    private static final String LOG_TAG = "CouponEntranceCallImpl";

    /**
     * Posts each delayed reminder request, so the requests start on the main thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static CouponEntranceDataManager expireCouponManager = null;

    private static AssetRemindCouponManager assetCouponManager = null;

    private static ClaimCouponDataManager claimCouponManager = null;

    /**
     * These static fields are filled by the constructor, so an instance must exist before any
     * method uses them. Each new instance reassigns the same singletons.
     */
    private static CouponConfigManager couponConfigManager = null;

    public CouponEntranceCallImpl() {
        expireCouponManager = CouponEntranceDataManager.getInstance();
        assetCouponManager = AssetRemindCouponManager.getInstance();
        claimCouponManager = ClaimCouponDataManager.getInstance();
        couponConfigManager = CouponConfigManager.getInstance();
    }

    @Override
    public void callCouponEntrance(final Context context, final String packageName) {
        FastLogUtils.iF(LOG_TAG, "callCouponEntrance");
        if (context == null || packageName == null) {
            FastLogUtils.eF(LOG_TAG, "null context or packageName");
            return;
        }
        // Relies on CouponConfigManager's handled flag, which becomes true on the first request,
        // even if that request failed.
        if (couponConfigManager.isHandled()) {
            FastLogUtils.wF(LOG_TAG, "coupon config has handled, not repeat.");
            return;
        }
        couponConfigManager.requestCouponConfig(context, packageName, new CouponListCallback() {
            @Override
            public void onCouponsReady(List<CouponEntranceDetailConfig> showList) {
                if (showList == null || CollectionUtils.isEmpty(showList)) {
                    FastLogUtils.eF(LOG_TAG, "callCouponEntrance, empty showList.");
                    return;
                }
                FastLogUtils.iF(LOG_TAG, "handleCouponByIndex start, showList size: " + showList.size());
                // The walk always starts at index 0. Later indexes are reached only through an
                // earlier entry's onFail.
                handleCouponByIndex(context, packageName, showList, 0);
            }

            @Override
            public void onFail() {
                FastLogUtils.eF(LOG_TAG, "callCouponEntrance, handleCouponConfig failed.");
            }
        });
    }

    /**
     * 依次显示提醒（均无限制时）
     * 索引0提醒：经过 delayTime 后显示（即 showTime[0]）
     * 索引1提醒：在索引0提醒基础上，经过相对间隔 delayTime 后显示（即 showTime[1] - showTime[0]）
     * 索引n提醒：在索引n-1提醒基础上，经过相对间隔 delayTime 后显示（即 showTime[n] - showTime[n-1]）
     */
    private void handleCouponByIndex(Context context, String packageName, List<CouponEntranceDetailConfig> list,
        int index) {
        // Stops the walk when the index runs past the end of the list.
        if (list == null || index < 0 || list.size() <= index) {
            FastLogUtils.eF(LOG_TAG, "handleCouponByIndex, invalid index.");
            return;
        }
        CouponEntranceDetailConfig currentDetailConfig = list.get(index);
        if (currentDetailConfig == null || TextUtils.isEmpty(currentDetailConfig.getKey())
            || currentDetailConfig.getShowTime() < 0) {
            FastLogUtils.eF(LOG_TAG, "handleCouponByIndex, invalid currentConfig.");
            return;
        }
        // For example, showTimes 5, 10 and 10 give delays of 5, 5 and 0 seconds. Each delay counts
        // from when this method runs, which for index 1 and later is after the previous entry's
        // request has failed.
        int delayTime = currentDetailConfig.getShowTime(); // 相对间隔
        if (index > 0) {
            CouponEntranceDetailConfig previousDetailConfig = list.get(index - 1);
            if (previousDetailConfig == null || previousDetailConfig.getShowTime() < 0) {
                FastLogUtils.eF(LOG_TAG, "handleCouponByIndex, invalid previousConfig.");
                return;
            }
            delayTime = currentDetailConfig.getShowTime() - previousDetailConfig.getShowTime();
        }

        if (delayTime < 0) {
            FastLogUtils.eF(LOG_TAG, "handleCouponByIndex, invalid delayTime.");
            return;
        }

        FastLogUtils.iF(LOG_TAG, "handleCouponByIndex: " + currentDetailConfig.getKey() + "; delayTime: " + delayTime
            + "; index: " + index);
        // A key matching none of the three reminder types schedules nothing and ends the walk.
        if (COUPON_EXPIRED_REMINDER.equals(currentDetailConfig.getKey())) {
            handleExpireCouponEntrance(context, packageName, list, delayTime, index);
        } else if (COUPON_ASSET_REMINDER.equals(currentDetailConfig.getKey())) {
            handleAssetRemindCouponEntrance(context, packageName, list, delayTime, index);
        } else if (COUPON_CLAIM_REMINDER.equals(currentDetailConfig.getKey())) {
            handleClaimCouponEntrance(context, packageName, list, delayTime, index);
        }
    }

    private void handleExpireCouponEntrance(final Context context, final String packageName,
        List<CouponEntranceDetailConfig> showList, int delayTime, int index) {
        FastLogUtils.iF(LOG_TAG, "handleExpireCouponEntrance, index: " + index + "; delayTime: " + delayTime);
        // delayTime is in seconds and postDelayed takes milliseconds.
        mainHandler.postDelayed(() -> showExpireCoupon(context, packageName, showList, index), delayTime * 1000);
    }

    private void showExpireCoupon(final Context context, final String packageName,
        List<CouponEntranceDetailConfig> list, int index) {
        // Clears the manager's previous data before a new request.
        expireCouponManager.clear();
        expireCouponManager.requestData2(context, packageName, new CouponActionCallback() {
            @Override
            public void onSuccess() {
                // In the background nothing is shown or recorded, and the walk does not advance.
                if (CouponEntranceUtil.isAppInBackground(context)) {
                    FastLogUtils.eF(LOG_TAG, "app is background, couponType: " + "expire.");
                    return;
                }
                CouponEntranceListener event = CouponEntranceListenerManager.getInstance().getListener();
                if (event != null) {
                    event.onResult(NEAR_EXPIRE_COUPON);
                    // The record is saved only after the listener has been notified, so an unshown
                    // reminder does not count toward the frequency and daily limits.
                    saveCouponRecord(context, COUPON_EXPIRED_REMINDER, packageName);
                }
            }

            @Override
            public void onFail() {
                FastLogUtils.eF(LOG_TAG, "get expire coupon detail error.");
                // A failed request hands over to the next entry, which schedules its own relative
                // delay.
                if (list.size() > index + 1) {
                    handleCouponByIndex(context, packageName, list, index + 1);
                }
            }
        });
    }

    private void handleAssetRemindCouponEntrance(final Context context, final String packageName,
        List<CouponEntranceDetailConfig> showList, int delayTime, int index) {
        FastLogUtils.iF(LOG_TAG, "handleAssetRemindCouponEntrance, index: " + index + "; delayTime: " + delayTime);
        mainHandler.postDelayed(() -> {
            showAssetCoupon(context, packageName, showList, index);
        }, delayTime * 1000);
    }

    private void showAssetCoupon(final Context context, final String packageName,
        List<CouponEntranceDetailConfig> list, int index) {
        assetCouponManager.clearCouponData();
        assetCouponManager.requestCouponData(context, packageName, new CouponActionCallback() {
            @Override
            public void onSuccess() {
                if (CouponEntranceUtil.isAppInBackground(context)) {
                    FastLogUtils.eF(LOG_TAG, "app is background, couponType: " + "assetRemind.");
                    return;
                }
                CouponEntranceListener event = CouponEntranceListenerManager.getInstance().getListener();
                if (event != null) {
                    event.onResult(ASSET_REMINDER);
                    saveCouponRecord(context, COUPON_ASSET_REMINDER, packageName);
                }
            }

            @Override
            public void onFail() {
                FastLogUtils.eF(LOG_TAG, "get asset coupon detail error.");
                if (list.size() > index + 1) {
                    handleCouponByIndex(context, packageName, list, index + 1);
                }
            }
        });
    }

    private void handleClaimCouponEntrance(final Context context, final String packageName,
        List<CouponEntranceDetailConfig> showList, int delayTime, int index) {
        FastLogUtils.iF(LOG_TAG, "handleClaimCouponEntrance, index: " + index + "; delayTime: " + delayTime);
        mainHandler.postDelayed(() -> {
            showClaimCoupon(context, packageName, showList, index);
        }, delayTime * 1000);
    }

    private void showClaimCoupon(final Context context, final String packageName,
        List<CouponEntranceDetailConfig> list, int index) {
        claimCouponManager.clear();
        claimCouponManager.requestClaimCoupon(context, packageName, new CouponActionCallback() {
            @Override
            public void onSuccess() {
                if (CouponEntranceUtil.isAppInBackground(context)) {
                    FastLogUtils.eF(LOG_TAG, "app is background, couponType: " + "assetRemind.");
                    return;
                }
                CouponEntranceListener event = CouponEntranceListenerManager.getInstance().getListener();
                if (event != null) {
                    event.onResult(CLAIM_COUPON);
                    saveCouponRecord(context, COUPON_CLAIM_REMINDER, packageName);
                }
            }

            @Override
            public void onFail() {
                FastLogUtils.eF(LOG_TAG, "get claim coupon detail error.");
                if (list.size() > index + 1) {
                    handleCouponByIndex(context, packageName, list, index + 1);
                }
            }
        });
    }

    /**
     * Writes today's date in the "yyyy/MM/dd" form that CouponConfigManager parses back. It is
     * stored under the reminder type and package name.
     */
    private void saveCouponRecord(Context context, String type, String packageName) {
        FastLogUtils.iF(LOG_TAG, "updateDbCouponInfo, couponType: " + type + "; packageName: " + packageName);
        String currentDate;
        try {
            SimpleDateFormat ymdFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
            currentDate = ymdFormat.format(new Date());
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "updateDbCouponInfo, get today date catch err: " + e.getMessage());
            return;
        }
        if (TextUtils.isEmpty(currentDate)) {
            FastLogUtils.eF(LOG_TAG, "updateDbCouponInfo, empty today.");
            return;
        }
        CouponDbManager.insertOrUpdateCouponInfo(context, type, packageName, currentDate);
    }

    /**
     * Reports the outcome of one reminder's data request. onFail advances the walk.
     */
    public interface CouponActionCallback {
        void onSuccess();

        void onFail();
    }

    /**
     * Receives the result of CouponConfigManager.requestCouponConfig: either the sorted list to
     * show or a failure.
     */
    public interface CouponListCallback {
        void onCouponsReady(List<CouponEntranceDetailConfig> canShowList);
        void onFail();
    }
}
