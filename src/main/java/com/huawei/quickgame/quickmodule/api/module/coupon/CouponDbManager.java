/*
 * Runs coupon display-record reads and writes asynchronously on the shared database executor,
 * through a single static repository. getShowInfo queries one record per key: a device-wide COMMON
 * row, a per-game row for the package, and one row for each reminder coupon type. It posts the
 * collected map back to the caller's looper, or to a lazily started shared HandlerThread when the
 * calling thread has none. insertOrUpdateCouponInfo writes one date to the same three kinds of
 * rows, so a single show updates the device, game and type records that getShowInfo later reads.
 */
package com.huawei.quickgame.quickmodule.api.module.coupon;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.quickmodule.api.module.coupon.storage.CouponInfoRepository;
import com.huawei.quickgame.quickmodule.api.module.executor.QuickModuleExecutor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

public class CouponDbManager {
    private static final String TAG = "CouponDbManager";

    private static final String COMMON_TYPE = "COMMON";

    private static final String DEVICE_KEY = "DEVICE";

    private static final String GAME_KEY = "GAME";

    private static final CouponInfoRepository REPOSITORY = new CouponInfoRepository();

    /**
     * Created on first use under the class lock and never quit, so every later call without a
     * looper reuses the same thread.
     */
    private static HandlerThread callbackThread;

    /**
     * Reminder types queried one by one in getShowInfo; each name becomes a result key beside
     * DEVICE and GAME.
     */
    private static final List<String> couponTypes = Arrays.asList("couponClaimReminder", "couponExpiredReminder",
            "couponAssetReminder");

    public static void getShowInfo(Context context, String packageName, CouponInfoDBCallback callback) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            FastLogUtils.eF(TAG, "getLastShowDate: invalid param.");
            // Failure is reported synchronously on the calling thread, whereas success is posted
            // through a handler; the callback must be non-null.
            callback.onFail("param invalid.", -1);
            return;
        }

        // Deliver the result on the caller's looper, or on a dedicated thread if the caller has none
        Looper looper = Looper.myLooper();
        Handler handlerTmp;
        if (looper != null) {
            handlerTmp = new Handler(looper);
        } else {
            // One callback thread is shared by all calls; it stays alive because a callback may
            // post further work to its looper (CouponConfigManager reads ClientPropertyDbManager).
            synchronized (CouponDbManager.class) {
                if (callbackThread == null) {
                    callbackThread = new HandlerThread("CallbackThread");
                    callbackThread.start();
                }
            }
            // getLooper waits until the new thread has prepared its looper, so the handler is
            // usable even right after start.
            handlerTmp = new Handler(callbackThread.getLooper());
        }
        final Handler handler = handlerTmp;
        QuickModuleExecutor.getDBExecutors().execute(() -> {
            // Filled with five keys in all: DEVICE, GAME and the three reminder types.
            Map<String, Pair<String, Integer>> showInfoMap = new HashMap<>();
            Pair<String, Integer> deviceShowInfo = REPOSITORY.queryShowInfo(context, COMMON_TYPE, COMMON_TYPE,
                    COMMON_TYPE);
            Pair<String, Integer> gameShowInfo = REPOSITORY.queryShowInfo(context, COMMON_TYPE, packageName,
                    COMMON_TYPE);
            showInfoMap.put(DEVICE_KEY, deviceShowInfo);
            showInfoMap.put(GAME_KEY, gameShowInfo);
            for (String couponType : couponTypes) {
                Pair<String, Integer> lastShowDateTmp =
                        REPOSITORY.queryShowInfo(context, couponType, COMMON_TYPE, COMMON_TYPE);
                showInfoMap.put(couponType, lastShowDateTmp);
            }
            // The map is complete before it is posted, so the callback never sees it partly
            // filled.
            handler.post(() -> {
                callback.onSuccess(showInfoMap);
            });
        });
    }

    public static void insertOrUpdateCouponInfo(Context context, String couponType, String packageName,
            String lastShowDate) {
        // An empty argument drops the write with only a log line; no callback reports it.
        if (context == null || TextUtils.isEmpty(couponType) || TextUtils.isEmpty(packageName)
                || TextUtils.isEmpty(lastShowDate)) {
            FastLogUtils.eF(TAG, "insertOrUpdateCouponInfo: invalid param.");
            return;
        }

        QuickModuleExecutor.getDBExecutors().execute(() -> {
            // The same date goes to the device-wide row, the game row and the coupon-type row,
            // matching the keys getShowInfo reads.
            REPOSITORY.insertOrUpdateCouponInfoEntity(context, COMMON_TYPE, COMMON_TYPE, COMMON_TYPE, lastShowDate);
            REPOSITORY.insertOrUpdateCouponInfoEntity(context, COMMON_TYPE, packageName, COMMON_TYPE, lastShowDate);
            REPOSITORY.insertOrUpdateCouponInfoEntity(context, couponType, COMMON_TYPE, COMMON_TYPE, lastShowDate);
            FastLogUtils.iF(TAG, "saveCouponInfo finish.");
        });
    }

    public interface CouponInfoDBCallback {

        void onSuccess(Map<String, Pair<String, Integer>> couponInfoDbMap);

        void onFail(String errorMessage, int errorCode);
    }
}
