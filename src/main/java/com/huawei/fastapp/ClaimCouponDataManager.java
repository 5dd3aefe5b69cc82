/*
 * Fetches the pending-coupon record for one mini game package from a remote data-detail service
 * and keeps it in a process-wide singleton. requestClaimCoupon builds the request, and its
 * anonymous callback runs a chain of checks on the parsed reply. Any failed check, transport error
 * or parse exception ends in the caller's onFail. A reply that passes every check stores
 * claimCouponData and userLevel and then calls onSuccess. Callers read those through
 * getClaimCouponData and getUserLevel after that success, and clear drops the stored record.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.coupon.CouponEntranceCallImpl;
import com.huawei.quickgame.coupon.claim.bean.ClaimCouponData;
import com.huawei.quickgame.coupon.claim.bean.ClaimCouponResponse;
import com.huawei.quickgame.coupon.expire.bean.CouponInfo;
import com.huawei.quickgame.ges.BaseHttpRequest;
import com.huawei.quickgame.ges.GESDataDetailRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理小游戏领券管理数据
 */
public class ClaimCouponDataManager {
    /**
     * Single shared instance; getInstance returns this same object, so the stored record and level
     * are shared by every caller in the process.
     */
    public static final ClaimCouponDataManager INSTANCE = new ClaimCouponDataManager();

    public static final String LOG_TAG = "ClaimCouponDataManager";
    
    /**
     * Null until a reply passes every check in onSuccess, and null again after clear.
     */
    private ClaimCouponData claimCouponData;

    /**
     * Zero until the first successful request; clear does not reset it, so it keeps the last
     * stored level.
     */
    private int userLevel;

    public static ClaimCouponDataManager getInstance() {
        return INSTANCE;
    }

    public void clear() {
        claimCouponData = null;
    }

    public ClaimCouponData getClaimCouponData() {
        return claimCouponData;
    }

    /**
     * Requires a non-null context and a non-empty package name, or onFail is called at once and
     * nothing is sent. The result arrives later through callback, so getClaimCouponData is
     * meaningful only after onSuccess.
     */
    public void requestClaimCoupon(Context context, String packageName,
        CouponEntranceCallImpl.CouponActionCallback callback) {
        FastLogUtils.iF(LOG_TAG, "requestData() getClaimCouponData: " + packageName);
        if (context == null || TextUtils.isEmpty(packageName)) {
            FastLogUtils.eF(LOG_TAG, "invalid param.");
            callback.onFail();
            return;
        }

        GESDataDetailRequest webRequest = new GESDataDetailRequest(context);
        // The package name is wrapped in a JSON object under gamePackageName, and that object's
        // string form becomes the single extParam request parameter.
        JSONObject jsonExtParam = new JSONObject();
        try {
            jsonExtParam.put("gamePackageName", packageName);
        } catch (JSONException e) {
            // If put fails, the error is only logged and an empty JSON object is sent.
            FastLogUtils.eF(LOG_TAG, "getExtParam JSONException：" + e.getMessage());
        }
        Map<String, String> params = new HashMap<>();
        params.put("extParam", jsonExtParam.toString());
        // The dds URI selects which data set to fetch; params goes last, after the callback.
        webRequest.requestDataDetailWithParams("dds://mini_game_coupon_to_be_claimed",
            new BaseHttpRequest.RequestCallback<String>() {
            @Override
            public void onSuccess(String respStr) {
                // An empty body counts as failure before any parsing is tried.
                if (TextUtils.isEmpty(respStr)) {
                    FastLogUtils.eF(LOG_TAG, "get coupon rsp empty");
                    callback.onFail();
                    return;
                }
                try {
                    // fastjson maps the body onto ClaimCouponResponse; any exception from parsing
                    // or from the checks below lands in the final catch and becomes onFail.
                    ClaimCouponResponse response = JSON.parseObject(respStr, ClaimCouponResponse.class);
                    if (response == null || !response.isOK()) {
                        FastLogUtils.eF(LOG_TAG, "get claim coupon failed.");
                        callback.onFail();
                        return;
                    }
                    // A successful reply that reports nothing to receive still ends in onFail for
                    // the caller.
                    if (!response.needReceive()) {
                        FastLogUtils.eF(LOG_TAG, "no coupon to receive.");
                        callback.onFail();
                        return;
                    }
                    List<ClaimCouponData> dataDetailList = response.getDataDetail();
                    if (dataDetailList == null || dataDetailList.isEmpty()) {
                        FastLogUtils.eF(LOG_TAG, "get claim coupons data failed," + "empty data detail.");
                        callback.onFail();
                        return;
                    }
                    // Only the first record is used, and any later ones are ignored.
                    ClaimCouponData data = dataDetailList.get(0);
                    // Each nested part is null-checked here so that the emptiness checks in the
                    // next block cannot throw on a missing part.
                    if (data == null || data.getNoticeInfo() == null
                        || data.getCouponInfos() == null
                        || data.getEntrances() == null) {
                        FastLogUtils.eF(LOG_TAG, "get claim coupons data failed, invalid data.");
                        callback.onFail();
                        return;
                    }
                    if (TextUtils.isEmpty(data.getNoticeInfo().getMsg())
                        || data.getCouponInfos().isEmpty()
                        || data.getEntrances().isEmpty()) {
                        FastLogUtils.eF(LOG_TAG, "get claim coupons data failed, empty data.");
                        callback.onFail();
                        return;
                    }
                    if (TextUtils.isEmpty(data.getCampaignId())) {
                        FastLogUtils.eF(LOG_TAG, "get claim coupons data failed, empty campaignId.");
                        callback.onFail();
                        return;
                    }
                    // Only the presence of both participation dates is checked, not their format.
                    if (TextUtils.isEmpty(data.getPartStartDate())
                        || TextUtils.isEmpty(data.getPartEndDate())) {
                        FastLogUtils.eF(LOG_TAG, "get claim coupons data failed,"
                            + " empty campaign start or end date.");
                        callback.onFail();
                        return;
                    }

                    // The level comes from the first coupon only, and a missing coupon or a level
                    // of zero or below rejects the whole record. For example, level 0 fails while
                    // level 1 passes.
                    CouponInfo couponInfo = data.getCouponInfos().get(0);
                    if (couponInfo == null || couponInfo.getUserLevel() <= 0) {
                        FastLogUtils.eF(LOG_TAG, "get user level error.");
                        callback.onFail();
                        return;
                    }
                    // The level and the record are both stored before onSuccess, so the callback
                    // can already read them.
                    userLevel = couponInfo.getUserLevel();

                    claimCouponData = data;
                    // onSuccess runs inside the try, so an exception thrown by the caller's
                    // handler is caught below and also leads to onFail.
                    callback.onSuccess();
                    FastLogUtils.iF(LOG_TAG, "get claim coupons data success.");
                } catch (Exception e) {
                    FastLogUtils.eF(LOG_TAG, "get coupon data failed, parse result error");
                    callback.onFail();
                }
            }

            // Server-side failures are only logged and mapped to the same onFail, so the caller
            // cannot tell them from an invalid reply.
            @Override
            public void onFail(int responseCode, String respMsg) {
                FastLogUtils.eF(LOG_TAG, "onFail code: " + responseCode + ", reason: " + respMsg);
                callback.onFail();
            }

            @Override
            public void onHttpError(int errorCode, @Nullable Throwable throwable) {
                // The throwable may be null, in which case an empty message is logged.
                FastLogUtils.eF(LOG_TAG, "onHttpError code: " + errorCode + ", throwable: "
                    + (throwable != null ? throwable.getMessage() : ""));
                callback.onFail();
            }
        }, params);
    }

    /**
     * Level from the last successful request, or 0 if none has succeeded.
     */
    public int getUserLevel() {
        return userLevel;
    }
}
