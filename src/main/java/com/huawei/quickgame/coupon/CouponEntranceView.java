/*
 * Builds a floating coupon entrance banner in a small or big layout. It fills the banner's notice
 * text from one of four coupon data managers and attaches it to the activity's window content with
 * a slide-in animation. show applies the data first and attaches only if that succeeds. The click
 * listener then reports the click, hides the banner and opens the coupon detail dialog. shrink
 * slides the entrance sideways and, when done, hides the notice and plays the logo animation;
 * release detaches everything and nulls the shared view fields.
 */
package com.huawei.quickgame.coupon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.huawei.fastapp.StringUtils;
import com.huawei.fastapp.AssetRemindCouponManager;
import com.huawei.fastapp.CouponEntranceDataManager;
import com.huawei.fastapp.CouponLayoutUtils;
import com.huawei.fastapp.ReceivedCouponDataManager;
import com.huawei.fastapp.ClaimCouponDataManager;
import com.huawei.fastapp.PageConfig;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.CouponReportUtils;
import com.huawei.fastapp.ContextUtils;
import com.huawei.quickgame.coupon.asset.bean.CouponAssetData;
import com.huawei.quickgame.coupon.claim.bean.ClaimCouponData;
import com.huawei.quickgame.coupon.expire.bean.CouponEntranceData;
import com.huawei.quickgame.coupon.expire.bean.NoticeInfo;
import com.huawei.quickgame.coupon.receive.bean.QuickGamePushData;

import java.util.Locale;

/**
 * 优惠券入口view
 */
public class CouponEntranceView extends LinearLayout {
    /**
     * Log tag for every message this class writes.
     */
    public static final String TAG = "CouponEntranceView";

    /**
     * 优惠券横幅父view
     */
    public ViewGroup container;

    /**
     * 优惠券入口view
     */
    public View entranceView;

    /**
     * 优惠提示语
     */
    public TextView noticeText;

    /**
     * 构造函数
     *
     * @param context activity
     * @param isSmallScreen 是否小屏
     */
    public CouponEntranceView(Activity context, boolean isSmallScreen) {
        // Both views are inflated without a parent, so their root layout parameters from XML are
        // dropped and show sets them explicitly. The container and entrance view are attached to
        // the window content in show, not to this layout.
        super(context);
        if (isSmallScreen) {
            container = (ViewGroup) View.inflate(context, R.layout.coupon_container_small, null);
            entranceView = View.inflate(context, R.layout.coupon_entrance_view_small, null);
        } else {
            container = (ViewGroup) View.inflate(context, R.layout.coupon_container_big, null);
            entranceView = View.inflate(context, R.layout.coupon_entrance_view_big, null);
        }
        // This is the entrance view's own notice label; the click listener and onShrinkEnd read
        // and change its visibility.
        noticeText = entranceView.findViewById(R.id.coupon_notice);
    }

    /**
     * 释放资源
     *
     * @param activity activity
     */
    public void release(Context activity) {
        // show and the apply methods use container, entranceView and noticeText without null
        // checks, so they must not run after release; shrink, animateShrink, onShrinkEnd and
        // isVisible do check for null.
        if (container != null) {
            container.clearAnimation();
            // Removing all children also detaches entranceView from the container.
            container.removeAllViews();
            ViewParent parent = container.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(container);
            }
            container.setVisibility(GONE);
        }
        if (entranceView != null) {
            entranceView.setVisibility(GONE);
        }
        // The fields are nulled even when already null, so calling release twice does no harm.
        container = null;
        entranceView = null;
        noticeText = null;
    }

    /**
     * 显示优惠券入口view
     *
     * @param activity activity
     * @param type 优惠券类型
     * @return 添加成功true
     */
    public boolean show(Activity activity, PageConfig config, boolean isLeftBottom, boolean isBigMode, String type) {
        // The same params object is later given to the entrance view as well.
        FrameLayout.LayoutParams params = CouponLayoutUtils.createLayoutParams(activity, config, isLeftBottom, isBigMode);

        View decorView = activity.getWindow().getDecorView();
        ViewGroup contentView = ContextUtils.findViewByType(decorView, ViewGroup.class, false);
        container.setLayoutParams(params);
        // Data is applied before anything is attached: on a false result nothing is added to the
        // window and the container keeps its prior visibility.
        if (!applyCouponData(activity, type)) {
            FastLogUtils.iF(TAG, "set data failed.");
            return false;
        }
        container.setVisibility(VISIBLE);
        // addView throws if the child already has a parent, so a container left from an earlier
        // show is detached first; the same is done for the entrance view below.
        if (container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        contentView.addView(container);
        LottieAnimationView lv = entranceView.findViewById(R.id.coupon_logo);
        // Loads the logo animation from assets; it is only played after a shrink finishes.
        lv.setAnimation("coupon_entrance_icon.json");
        entranceView.setLayoutParams(params);
        // RTL is taken from the default locale, not from the view's own layout direction.
        boolean isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        // X moves from one full own width away to 0: a 300-pixel-wide entrance starts 300 px to
        // the right (to the left in RTL) and slides into place over 500 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, isRtl ? -1.0f : 1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(500);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        if (entranceView.getParent() != null) {
            ((ViewGroup) entranceView.getParent()).removeView(entranceView);
        }
        entranceView.startAnimation(animation);
        container.addView(entranceView);
        // Binding on each show replaces the previous listener, so the latest type is the one
        // reported and opened.
        bindClickListener(activity, type);
        return true;
    }

    public final void bindClickListener(Activity activity, String type) {
        entranceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FastLogUtils.iF(TAG, "click coupon entrance.");
                String couponType = CouponReportUtils.getReportCouponType(type);
                // A visible notice means the banner has not shrunk yet and is reported as "0";
                // once onShrinkEnd sets it INVISIBLE, clicks report "1".
                if (noticeText.getVisibility() == VISIBLE) {
                    CouponReportUtils.reportEntranceClick(activity, couponType, "0",
                        CouponReportUtils.getReportExtra(couponType));
                } else {
                    CouponReportUtils.reportEntranceClick(activity, couponType, "1",
                        CouponReportUtils.getReportExtra(couponType));
                }
                // The entrance and its container are hidden but stay attached; isVisible then
                // returns false.
                v.setVisibility(View.GONE);
                container.setVisibility(View.GONE);
                // The dialog manager is a shared singleton and opens the bottom dialog for the
                // same coupon type.
                CouponDetailDialogManager manager = CouponDetailDialogManager.getInstance();
                manager.showBottomDialog(activity, type);
                CouponReportUtils.onEntranceClicked(activity);
            }
        });
    }

    /**
     * 获取view是否显示
     *
     * @return true-显示
     */
    public boolean isVisible() {
        // Only the entrance view's visibility counts, so this is false after release or after a
        // click.
        return entranceView != null && entranceView.getVisibility() == View.VISIBLE;
    }

    /**
     * 优惠券收起
     *
     * @param context activity
     */
    public void shrink(Activity context) {
        FastLogUtils.iF(TAG, "shrink coupon entrance.");
        // Direction is read before the null check and handed to the posted task.
        boolean isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
            == View.LAYOUT_DIRECTION_RTL;
        if (entranceView == null) {
            return;
        }
        // Posting runs animateShrink later on the view's thread; release may run in between, hence
        // its own null check.
        entranceView.post(() -> animateShrink(isRtl, context));
    }

    public final void animateShrink(boolean isRtl, Activity context) {
        if (entranceView == null) {
            return;
        }
        LottieAnimationView lv = entranceView.findViewById(R.id.coupon_logo);
        LinearLayout yellowLayout = entranceView.findViewById(R.id.yellow_layout);
        int entranceViewWidth = yellowLayout.getWidth();
        // The shift is the yellow layout's width minus the logo's: with 400 and 100 px the
        // entrance moves 300 px right, or left in RTL.
        float toX = entranceViewWidth - lv.getWidth();
        entranceView.animate()
            .translationX(isRtl ? -toX : toX)
            .setDuration(500)
            .setInterpolator(new AccelerateInterpolator())
            .withEndAction(() -> onShrinkEnd(yellowLayout, context, lv))
            .start();
    }

    public final void onShrinkEnd(LinearLayout yellowLayout, Activity context, LottieAnimationView lv) {
        // release nulls noticeText and entranceView together, so this one check also covers the
        // entranceView use below.
        if (noticeText == null) {
            return;
        }
        // INVISIBLE keeps the label's space in the layout, and the click listener reads this state
        // to report a shrunk banner.
        noticeText.setVisibility(View.INVISIBLE);
        entranceView.setBackgroundColor(Color.TRANSPARENT);
        yellowLayout.setBackground(context.getResources().getDrawable(R.drawable.coupon_yellow_logo_bg));
        // Plays the logo animation loaded in show.
        lv.playAnimation();
    }

    public final boolean applyCouponData(Activity context, String type) {
        // The constants are on the left, so a null type falls to the else branch and returns false
        // instead of throwing.
        if ("nearExpireCoupon".equals(type)) {
            return applyNearExpireData(context);
        } else if ("receivedCoupon".equals(type)) {
            return applyReceivedData(context);
        } else if ("claimCoupon".equals(type)) {
            return applyClaimCouponData(context);
        } else if ("assetReminder".equals(type)) {
            return applyAssetRemindData(context);
        } else {
            FastLogUtils.eF(TAG, "setData invalid coupon type.");
            return false;
        }
    }

    /**
     * Near-expire path: false if the entrance data or its notice message is missing or empty,
     * leaving both labels unchanged.
     */
    public final boolean applyNearExpireData(Activity context) {
        CouponEntranceData data = CouponEntranceDataManager.getInstance().getCouponEntranceData();
        if (data == null) {
            FastLogUtils.eF(TAG, "CouponEntranceData is null");
            return false;
        }
        NoticeInfo noticeInfo = data.getNoticeInfo();
        if (noticeInfo == null || StringUtils.isEmpty(noticeInfo.getMsg())) {
            FastLogUtils.eF(TAG, "null noticeInfo: " + noticeInfo);
            return false;
        }
        // The label found under the container and the entrance view's own label both get the same
        // message.
        TextView container1NoticeText = container.findViewById(R.id.coupon_notice);
        TextView container2NoticeText = entranceView.findViewById(R.id.coupon_notice);
        container1NoticeText.setText(noticeInfo.getMsg());
        container2NoticeText.setText(noticeInfo.getMsg());
        // At a font scale of 1.75 or above the size is fixed at 77 raw pixels: a scale of 2.0 gets
        // 77 px, while 1.5 keeps the layout's size.
        if (context.getResources().getConfiguration().fontScale >= 1.75) {
            container1NoticeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 77);
            container2NoticeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 77);
        }
        return true;
    }

    public final boolean applyReceivedData(Activity context) {
        // Received-coupon path: the push window title becomes the notice text, and a missing push
        // data, param or title returns false.
        QuickGamePushData data = ReceivedCouponDataManager.getInstance().getPushData();
        if (data == null || data.getParam() == null) {
            FastLogUtils.eF(TAG, "setReceivedCouponData, empty push data.");
            return false;
        }
        String windowTitle = data.getParam().getWindowTitle();
        if (StringUtils.isEmpty(windowTitle)) {
            FastLogUtils.eF(TAG, "setReceivedCouponData, empty push windowTitle.");
            return false;
        }
        TextView container1NoticeText = container.findViewById(R.id.coupon_notice);
        TextView container2NoticeText = entranceView.findViewById(R.id.coupon_notice);
        container1NoticeText.setText(windowTitle);
        container2NoticeText.setText(windowTitle);
        if (context.getResources().getConfiguration().fontScale >= 1.75) {
            container1NoticeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 77);
            container2NoticeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 77);
        }
        return true;
    }

    public final boolean applyClaimCouponData(Activity context) {
        // Claim-coupon path, with the same checks and text handling as the near-expire one but
        // taking the message from the claim data.
        ClaimCouponData claimCouponData = ClaimCouponDataManager.getInstance().getClaimCouponData();
        if (claimCouponData == null || claimCouponData.getNoticeInfo() == null) {
            FastLogUtils.eF(TAG, "setClaimCouponData, null data.");
            return false;
        }
        String noticeTxt = claimCouponData.getNoticeInfo().getMsg();
        if (StringUtils.isEmpty(noticeTxt)) {
            FastLogUtils.eF(TAG, "setClaimCouponData, empty notify msg.");
            return false;
        }
        TextView container1NoticeText = container.findViewById(R.id.coupon_notice);
        TextView container2NoticeText = entranceView.findViewById(R.id.coupon_notice);
        container1NoticeText.setText(noticeTxt);
        container2NoticeText.setText(noticeTxt);
        if (context.getResources().getConfiguration().fontScale >= 1.75) {
            container1NoticeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 77);
            container2NoticeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 77);
        }
        return true;
    }

    public final boolean applyAssetRemindData(Activity context) {
        // Asset-reminder path, taking the notice message from the asset remind manager's data.
        AssetRemindCouponManager manager = AssetRemindCouponManager.getInstance();
        CouponAssetData assetData = manager.getCouponData();
        if (assetData == null || assetData.getNoticeInfo() == null) {
            FastLogUtils.eF(TAG, "setAssetRemindCouponData, null data.");
            return false;
        }
        String noticeTxt = assetData.getNoticeInfo().getMsg();
        if (StringUtils.isEmpty(noticeTxt)) {
            FastLogUtils.eF(TAG, "setAssetRemindCouponData, empty notify msg.");
            return false;
        }
        TextView container1NoticeText = container.findViewById(R.id.coupon_notice);
        TextView container2NoticeText = entranceView.findViewById(R.id.coupon_notice);
        container1NoticeText.setText(noticeTxt);
        container2NoticeText.setText(noticeTxt);
        if (context.getResources().getConfiguration().fontScale >= 1.75) {
            container1NoticeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 77);
            container2NoticeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 77);
        }
        return true;
    }
}
