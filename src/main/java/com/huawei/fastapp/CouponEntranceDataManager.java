package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.coupon.CouponEntranceCallImpl;
import com.huawei.quickgame.coupon.expire.bean.CouponEntranceData;
import com.huawei.quickgame.coupon.expire.bean.CouponEntranceResponse;
import com.huawei.quickgame.ges.BaseHttpRequest;
import com.huawei.quickgame.ges.GESDataDetailRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponEntranceDataManager {
    public static final String logTag = "CouponEntranceDataManager";

    /**
     * Created eagerly, so getInstance always returns the same object.
     */
    public static final CouponEntranceDataManager instance = new CouponEntranceDataManager();
    public CouponEntranceData couponEntranceData;

    public static CouponEntranceDataManager getInstance() {
        return instance;
    }

    public void clear() {
        // Afterwards getCouponEntranceData returns null until a later request succeeds.
        couponEntranceData = null;
    }

    public CouponEntranceData getCouponEntranceData() {
        return couponEntranceData;
    }

    public void requestData2(Context context, String gamePacakgeName, CouponEntranceCallImpl.CouponActionCallback callback)  {
        FastLogUtils.iF(logTag, "requestData() getCouponEntranceData: " + gamePacakgeName);

        if (TextUtils.isEmpty(gamePacakgeName)) {
            FastLogUtils.wF(logTag, "requestData() gamePackageName is empty.");
            callback.onFail();
            return;
        }

        GESDataDetailRequest dataDetailRequest = new GESDataDetailRequest(context);
        JSONObject extParam = new JSONObject();
        try {
            extParam.put("gamePackageName", gamePacakgeName);
        } catch (JSONException e) {
            FastLogUtils.eF(logTag, "getExtParam JSONException\uff1a" + e.getMessage());
        }
        Map<String, String> params = new HashMap<>();
        params.put("extParam", extParam.toString());

        BaseHttpRequest.RequestCallback<String> requestCallback =
                new BaseHttpRequest.RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    FastLogUtils.eF(logTag, "get coupon entrance empty");
                    callback.onFail();
                    return;
                }
                try {
                    // Parsing and all checks sit inside the try, so malformed JSON or an exception
                    // from the parsed bean is reported as onFail.
                    CouponEntranceResponse response = JSON.parseObject(result, CouponEntranceResponse.class);
                    if (response == null) {
                        FastLogUtils.eF(logTag, "get coupon entrance failed, transfer result is null");
                        callback.onFail();
                        return;
                    }
                    if (!response.isOK()) {
                        FastLogUtils.eF(logTag, "get coupon entrance failed, rtnCode: " + response.getRtnCode());
                        callback.onFail();
                        return;
                    }
                    CouponEntranceData entranceData = response.parseData();
                    if (entranceData == null) {
                        FastLogUtils.eF(logTag, "get coupon entrance failed, entranceData is empty");
                        callback.onFail();
                        return;
                    }
                    // A notice with an empty message counts as missing.
                    if (entranceData.getNoticeInfo() == null
                            || TextUtils.isEmpty(entranceData.getNoticeInfo().getMsg())) {
                        FastLogUtils.eF(logTag, "empty notice info.");
                        callback.onFail();
                        return;
                    }
                    if (entranceData.getCouponInfo() == null) {
                        FastLogUtils.eF(logTag, "empty coupon info.");
                        callback.onFail();
                        return;
                    }
                    if (CollectionUtils.isEmpty(entranceData.getEntrances())) {
                        FastLogUtils.eF(logTag, "empty entrances.");
                        callback.onFail();
                        return;
                    }
                    // Stored before callback.onSuccess so the callback reads the new data.
                    CouponEntranceDataManager.this.couponEntranceData = entranceData;
                    callback.onSuccess();
                    FastLogUtils.iF(logTag, "get coupon entrance data success");
                } catch (Exception ex) {
                    FastLogUtils.eF(logTag, "get coupon entrance failed, parse result error");
                    callback.onFail();
                }
            }

            @Override
            public void onFail(int code, String reason) {
                FastLogUtils.eF(logTag, "onFail code: " + code + ", reason: " + reason);
                callback.onFail();
            }

            @Override
            public void onHttpError(int code, @Nullable Throwable e) {
                FastLogUtils.eF(logTag, "onHttpError code: " + code +
                        ", throwable: " + (e != null ? e.getMessage() : ""));
                callback.onFail();
            }
        };
        dataDetailRequest.requestDataDetailWithParams("dds://mini_game_coupon", requestCallback, params);
    }
}
