package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.coupon.receive.bean.CouponReceivedData;
import com.huawei.quickgame.coupon.receive.bean.CouponReceivedResponse;
import com.huawei.quickgame.coupon.receive.bean.QuickGamePushData;
import com.huawei.quickgame.ges.BaseHttpRequest;
import com.huawei.quickgame.ges.GESDataDetailRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The received-coupon state of the running game: the coupon push that is waiting for the game
 * (CouponReceivedManager stores it on arrival and clears it just before the entrance is shown) and
 * the received coupons that the entrance's detail dialog lists (CouponDetailDialogManager). The
 * entrance is shown as the other coupon reminders are (CouponEntranceCallImpl): the coupons come
 * from the data-detail service, and the entrance listener is told "receivedCoupon".
 */
public class ReceivedCouponDataManager {
    public static final String LOG_TAG = "ReceivedCouponDataManager";

    private static final ReceivedCouponDataManager INSTANCE = new ReceivedCouponDataManager();

    private QuickGamePushData pushData;

    private CouponReceivedData receivedData;

    public static ReceivedCouponDataManager getInstance() {
        return INSTANCE;
    }

    public synchronized QuickGamePushData getPushData() {
        return pushData;
    }

    public synchronized void setPushData(QuickGamePushData pushData) {
        this.pushData = pushData;
    }

    public synchronized void clearPushData() {
        pushData = null;
    }

    public synchronized CouponReceivedData getReceivedData() {
        return receivedData;
    }

    /**
     * Asks the service for the coupons the game's player has received; when there are coupons and
     * entrances and the app is in front, the entrance listener shows the received-coupon entrance.
     */
    public void showCouponEntrance(Context context, String packageName) {
        FastLogUtils.iF(LOG_TAG, "showCouponEntrance: " + packageName);
        if (context == null || TextUtils.isEmpty(packageName)) {
            FastLogUtils.eF(LOG_TAG, "invalid param.");
            return;
        }
        GESDataDetailRequest webRequest = new GESDataDetailRequest(context);
        JSONObject jsonExtParam = new JSONObject();
        try {
            jsonExtParam.put("gamePackageName", packageName);
        } catch (JSONException e) {
            FastLogUtils.eF(LOG_TAG, "getExtParam JSONException: " + e.getMessage());
        }
        Map<String, String> params = new HashMap<>();
        params.put("extParam", jsonExtParam.toString());
        webRequest.requestDataDetailWithParams(GESDataDetailRequest.URI_COUPON_RECEIVED,
            new BaseHttpRequest.RequestCallback<String>() {
                @Override
                public void onSuccess(String respStr) {
                    onReceivedCoupons(context, respStr);
                }

                @Override
                public void onFail(int responseCode, String respMsg) {
                    FastLogUtils.eF(LOG_TAG, "onFail code: " + responseCode + ", reason: " + respMsg);
                }

                @Override
                public void onHttpError(int errorCode, @Nullable Throwable throwable) {
                    FastLogUtils.eF(LOG_TAG, "onHttpError code: " + errorCode + ", throwable: "
                        + (throwable != null ? throwable.getMessage() : ""));
                }
            }, params);
    }

    private void onReceivedCoupons(Context context, String respStr) {
        if (TextUtils.isEmpty(respStr)) {
            FastLogUtils.eF(LOG_TAG, "received coupon rsp empty");
            return;
        }
        CouponReceivedData data;
        try {
            CouponReceivedResponse response = JSON.parseObject(respStr, CouponReceivedResponse.class);
            if (response == null || !response.isOK()) {
                FastLogUtils.eF(LOG_TAG, "get received coupons failed.");
                return;
            }
            List<CouponReceivedData> dataDetail = response.getDataDetail();
            data = dataDetail == null || dataDetail.isEmpty() ? null : dataDetail.get(0);
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "get received coupons failed, parse result error");
            return;
        }
        if (data == null || CollectionUtils.isEmpty(data.getCouponInfos())
            || CollectionUtils.isEmpty(data.getEntrances())) {
            FastLogUtils.eF(LOG_TAG, "no received coupons.");
            return;
        }
        synchronized (this) {
            receivedData = data;
        }
        if (CouponEntranceUtil.isAppInBackground(context)) {
            FastLogUtils.iF(LOG_TAG, "app is background.");
            return;
        }
        CouponEntranceListener listener = CouponEntranceListenerManager.getInstance().getListener();
        if (listener != null) {
            listener.onResult("receivedCoupon");
        }
    }
}
