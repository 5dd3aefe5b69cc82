/*
 * Fetches coupon reminder data for one game package from a data service and keeps the first valid
 * entry in a process-wide singleton. requestCouponData sends the package name as a JSON "extParam"
 * property. The response is parsed with fastjson and checked in stages, and the data is stored
 * only when every stage passes. The caller's callback gets exactly one onFail or onSuccess for
 * each request. Other code reads the stored entry through getCouponData, which returns null until
 * a request has succeeded and again after clearCouponData.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.coupon.CouponEntranceCallImpl;
import com.huawei.quickgame.coupon.asset.bean.CouponAssetData;
import com.huawei.quickgame.coupon.asset.bean.CouponAssetResponse;
import com.huawei.quickgame.ges.BaseHttpRequest;
import com.huawei.quickgame.ges.GESDataDetailRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetRemindCouponManager {

    public static final AssetRemindCouponManager INSTANCE = new AssetRemindCouponManager();
    public static final String TAG = "AssetRemindCouponDataManager";
    /**
     * Holds the last accepted entry and is shared by all callers of INSTANCE. A failed request
     * does not clear it, so an older value stays until clearCouponData is called or a later
     * success replaces it.
     */
    public CouponAssetData couponData;

    public static AssetRemindCouponManager getInstance() {
        return INSTANCE;
    }

    public void clearCouponData() {
        couponData = null;
    }

    /**
     * A null context or an empty package name fails at once through callback.onFail, with no
     * request sent. The callback itself is not checked and must be non-null, because every path
     * calls it.
     */
    public void requestCouponData(@Nullable final Context context,
                                  @Nullable final String packageName,
                                  final CouponEntranceCallImpl.CouponActionCallback callback) {
        FastLogUtils.iF(TAG, "requestData() getAssetRemindCouponData: " + packageName);
        if (context == null || TextUtils.isEmpty(packageName)) {
            FastLogUtils.eF(TAG, "invalid param.");
            callback.onFail();
            return;
        }

        GESDataDetailRequest gesDataDetailRequest = new GESDataDetailRequest(context);
        JSONObject jsonObject = new JSONObject();
        // If put throws, the error is only logged, and the request still goes out with whatever
        // the JSON object holds at that point.
        try {
            jsonObject.put("gamePackageName", packageName);
        } catch (JSONException exception) {
            FastLogUtils.eF(TAG, "getExtParam JSONException：" + exception.getMessage());
        }
        final Map<String, String> requestProperty = new HashMap<>();
        requestProperty.put("extParam", jsonObject.toString());

        gesDataDetailRequest.requestDataDetailWithParams("dds://mini_game_coupon_asset_alert",
                new BaseHttpRequest.RequestCallback<String>() {
                    @Override
                    public void onSuccess(String resultStr) {
                        // An empty body is treated as a failure before parsing, so fastjson never
                        // sees an empty string.
                        if (TextUtils.isEmpty(resultStr)) {
                            FastLogUtils.eF(TAG, "get coupon rsp empty");
                            callback.onFail();
                            return;
                        }
                        try {
                            CouponAssetResponse entity =
                                    JSON.parseObject(resultStr, CouponAssetResponse.class);
                            // isOK decides whether the service accepted the request; a null entity
                            // means the body did not parse into a response.
                            if (entity == null || !entity.isOK()) {
                                FastLogUtils.eF(TAG, "get asset coupon failed.");
                                callback.onFail();
                                return;
                            }
                            List<CouponAssetData> couponDatas = entity.getDataDetail();
                            if (couponDatas == null || couponDatas.isEmpty()) {
                                FastLogUtils.eF(TAG, "get asset coupons data failed,empty data detail.");
                                callback.onFail();
                                return;
                            }
                            // Only the first element is used and any further entries are ignored.
                            CouponAssetData couponAssetData = couponDatas.get(0);
                            // Null sections are rejected here, so that the emptiness checks below
                            // can call getMsg and isEmpty without a null check.
                            if (couponAssetData == null || couponAssetData.getNoticeInfo() == null ||
                                    couponAssetData.getCouponInfos() == null || couponAssetData.getEntrances() == null) {
                                FastLogUtils.eF(TAG, "get asset coupons data failed, invalid data.");
                                callback.onFail();
                                return;
                            }
                            // An entry counts as usable only with a non-empty notice message, at
                            // least one coupon and at least one entrance.
                            if (TextUtils.isEmpty(couponAssetData.getNoticeInfo().getMsg()) ||
                                    couponAssetData.getCouponInfos().isEmpty() ||
                                    couponAssetData.getEntrances().isEmpty()) {
                                FastLogUtils.eF(TAG, "get asset coupons data failed, empty data.");
                                callback.onFail();
                                return;
                            }
                            setCouponData(couponAssetData);
                        } catch (Exception e) {
                            FastLogUtils.eF(TAG, "get coupon data failed, parse result error");
                            callback.onFail();
                            return;
                        }
                        // Runs after the try block, so onSuccess is only reached when the data has
                        // been stored.
                        callback.onSuccess();
                        FastLogUtils.iF(TAG, "get asset coupons data success.");
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        FastLogUtils.eF(TAG, "onFail code: " + code + ", reason: " + msg);
                        callback.onFail();
                    }

                    @Override
                    public void onHttpError(int code, @Nullable Throwable throwable) {
                        FastLogUtils.eF(TAG, "onHttpError code: " + code + ", throwable: " +
                                (throwable != null ? throwable.getMessage() : ""));
                        callback.onFail();
                    }
                }, requestProperty);
    }

    public CouponAssetData getCouponData() {
        return couponData;
    }

    private void setCouponData(CouponAssetData data) {
        this.couponData = data;
    }
}
