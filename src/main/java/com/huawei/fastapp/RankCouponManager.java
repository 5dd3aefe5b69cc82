/*
 * Claims a coupon from the game leaderboard. It first checks the SDK context, the coupon, its
 * zcode (sent as the award id) and the campaign id. When those pass, it sends an
 * AOPAcceptRankGiftRequest. On success it hides the pick button, shows the picked icon, sets the
 * coupon's receive status and shows a success toast. On any failure it logs and shows the same
 * failure toast.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.aop.AOPAcceptRankGiftRequest;
import com.huawei.quickgame.coupon.expire.bean.CouponInfo;
import com.huawei.quickgame.ges.BaseHttpRequest;
import com.huawei.quickgame.quickmodule.api.GameModuleManager;

/**
 * 游戏排行榜 点击领取优惠券
 */
public class RankCouponManager {
    public static final String TAG = "RankCouponManager";

    /**
     * 点击领取优惠券
     *
     * @param couponInfo  领取的优惠券信息
     * @param campaignId  活动标识
     * @param pickedIcon  优惠券已领取标签
     * @param pickButton  优惠券领取按钮
     */
    public static void claimCoupon(CouponInfo couponInfo, String campaignId, ImageView pickedIcon, Button pickButton) {
        // The context comes from the game module's QA SDK instance; without it no toast can be
        // shown, so this path only logs.
        Context context = GameModuleManager.getInstance().getQASDKInstance().getContext();
        if (context == null) {
            FastLogUtils.eF(TAG, "claimCoupon context is null");
            return;
        }
        // A null coupon is only logged, with no toast.
        if (couponInfo == null) {
            FastLogUtils.eF(TAG, "claimCoupon couponInfo is null");
            return;
        }
        // The coupon's zcode is the award id passed to requestClaimGift.
        String awardId = couponInfo.getZcode();
        if (TextUtils.isEmpty(awardId)) {
            FastLogUtils.eF(TAG, "couponInfo's awardId is empty.");
            Toast.makeText(context, R.string.coupon_get_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(campaignId)) {
            FastLogUtils.eF(TAG, "claimCoupon campaignId is empty.");
            Toast.makeText(context, R.string.coupon_get_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // The anonymous callback captures context, awardId, the coupon and both views; campaignId
        // is passed as the final argument.
        new AOPAcceptRankGiftRequest(context).requestClaimGift(awardId, new BaseHttpRequest.RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                FastLogUtils.iF(TAG, "get RankCoupon onSuccess result:" + result);
                // The views are optional: if either is null the swap is skipped, but the status
                // update and toast still happen.
                if (pickedIcon == null || pickButton == null) {
                    FastLogUtils.wF(TAG, "get RankCoupon success but pickedIcon or pickButton is null");
                } else {
                    pickedIcon.setVisibility(View.VISIBLE);
                    pickButton.setVisibility(View.GONE);
                }
                if (couponInfo == null) {
                    FastLogUtils.eF(TAG, "get RankCoupon onSuccess but couponInfo is null");
                } else {
                    // The status is set on the CouponInfo instance the caller passed, so whoever
                    // holds it sees the change.
                    couponInfo.setReceiveStatus(2);
                }
                Toast.makeText(context, R.string.coupon_get_successful, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(int code, String reason) {
                // Server-side failure: the award id, code and reason are logged for tracing.
                FastLogUtils.eF(TAG, "get RankCoupon onFail awardId: " + awardId + ", code: " + code + ", reason: "
                    + reason);
                Toast.makeText(context, R.string.coupon_get_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onHttpError(int code, @Nullable Throwable e) {
                // errMessage stays empty when no throwable is supplied.
                String errMessage = "";
                if (e != null) {
                    errMessage = e.getMessage();
                }
                FastLogUtils.eF(TAG, "get RankCoupon onHttpError awardId: " + awardId + ", code: "
                    + code + ", errMessage: " + errMessage);
                Toast.makeText(context, R.string.coupon_get_failed, Toast.LENGTH_SHORT).show();
            }
        }, campaignId);
    }
}
