/*
 * Builds and drives a banner ad view from one ad record: initView inflates the layout, fills the
 * picture, title, app name and action button, and picks a click handler according to whether the
 * ad is a Gdt banner. changeLayoutParams then sizes every child from a single width, deriving
 * height, widths, margins and text sizes as fixed proportions of the content size. show and hide
 * toggle between INVISIBLE and VISIBLE, and show posts mHideRunnable so the banner hides itself
 * after the configured auto-close time. Click and close listeners are held in fields and read only
 * when a click happens, so they can be set after construction.
 */
package com.baidu.swan.game.ad.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.swan.game.ad.R;
import com.baidu.swan.game.ad.component.AdImageVIew;
import com.baidu.swan.game.ad.entity.AdElementInfo;
import com.baidu.swan.game.ad.interfaces.AdCallBackManager;
import com.baidu.swan.game.ad.ioc.SwanAdRuntime;
import com.baidu.swan.game.ad.jsbridge.CommandType;
import com.baidu.swan.game.ad.utils.AdThreadUtils;
import com.baidu.swan.game.ad.utils.CommonUtils;

public class BannerAdView {
    /**
     * Ad data for this banner; null means the view shows only the fail-to-load message.
     */
    private AdElementInfo mInstanceInfo;
    public Context mContext;
    private View mConvertView;
    private LinearLayout mBannerAdView;
    private RelativeLayout mBannerLeft;
    private TextView mBannerTitle;
    private Button mAct;
    private AdImageVIew mAdPicImageView;
    private AdImageVIew mAdTextImageView;
    private ImageView mCloseBtn;
    private RelativeLayout mBannerRight;
    private TextView mBannerAppName;
    private RelativeLayout mBannerRightAct;

    private AdCallBackManager.IGdtDownloadListener mGdtDownloadListener;
    private AdCallBackManager.IADClickListener mAdClickListener;
    private OnCloseBannerListener mCloseListener;
    private String mAdUnitId;
    private boolean mIsGdtBannerAd;
    /**
     * Read from the ad config only by the four-argument constructor; stays false for the
     * one-argument constructor, so that path never shows a close button.
     */
    private boolean mIsShowCloseBtn;

    /**
     * Content size in pixels, written by changeLayoutParams and used as the base for every child
     * dimension.
     */
    private int mContentWidth;
    private int mContentHeight;

    @SuppressLint("BDOfflineUrl")
    private static final String AD_TEXT_URL =
            "https://cpro.baidustatic.com/cpro/ui/noexpire/css/2.1.4/img/mob-adIcon_2x.png";

    /**
     * Posted by show with the auto-close delay and removed by hide and by the close button, so at
     * most one pending auto-hide is expected per showing.
     */
    private Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Non-Gdt click path: reports the click as a banner-view command with no extra payload, and
     * ignores the click if no listener has been set yet.
     */
    private View.OnClickListener mDownListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mAdClickListener != null) {
                mAdClickListener.onClickAd(CommandType.BANNER_VIEW, null);
            }
        }
    };

    /**
     * Gdt click path: hands the clicked view itself to the Gdt listener.
     */
    private View.OnClickListener mGdtDownListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mGdtDownloadListener != null) {
                mGdtDownloadListener.onClickAd(v);
            }
        }
    };

    /**
     * Builds a banner with no ad data, so initView takes its null-info branch and displays the
     * fail-to-load message.
     */
    public BannerAdView(Context context) {
        this.mContext = context;
        initView();
    }

    public BannerAdView(Context context, AdElementInfo instanceInfo, String adUnitId, boolean isGdtBannerAd) {
        this.mContext = context;
        this.mInstanceInfo = instanceInfo;
        this.mAdUnitId = adUnitId;
        // The close-button flag is read here, before initView runs, because initView decides from
        // it whether to wire up the close button.
        this.mIsShowCloseBtn = SwanAdRuntime.getAdConfig().getBannerCloseBtnShowFlag();
        this.mIsGdtBannerAd = isGdtBannerAd;
        initView();
    }

    @SuppressLint("InflateParams")
    private void initView() {
        Resources resources = mContext.getResources();
        mConvertView = LayoutInflater.from(mContext).inflate(R.layout.swangame_bannar_ad, null);
        mBannerAdView = mConvertView.findViewById(R.id.banner_ad_style_root);
        mBannerLeft = mConvertView.findViewById(R.id.bannerfl_l);
        mAdPicImageView = mConvertView.findViewById(R.id.bannar_pic);
        // The picture URL is set only when ad data exists; the ad-label image below is loaded in
        // every case.
        if (mInstanceInfo != null) {
            mAdPicImageView.setImageUrl(mInstanceInfo.getPictureUrl());
        }
        mAdTextImageView = mConvertView.findViewById(R.id.bannar_dynamic_text);
        //init ad text image
        mAdTextImageView.setImageUrl(AD_TEXT_URL);
        mBannerRight = mConvertView.findViewById(R.id.bannerfl_rright);
        mBannerRightAct = mConvertView.findViewById(R.id.banner_act);
        mBannerTitle = mConvertView.findViewById(R.id.banner_title);
        mBannerAppName = mConvertView.findViewById(R.id.banner_appname);
        if (mInstanceInfo != null) {
            mBannerTitle.setText(mInstanceInfo.getTitle());
            mBannerAppName.setText(mInstanceInfo.getAppName());
        }
        mAct = mConvertView.findViewById(R.id.banner_act_button);
        mAct.setVisibility(View.GONE);
        // The action button starts GONE and is shown only for action types 1 and 2, each with its
        // own label string; any other type keeps it hidden.
        if (mInstanceInfo != null && mInstanceInfo.getActionType() == 1) {
            mAct.setVisibility(View.VISIBLE);
            mAct.setText(resources.getString(R.string.swangame_banner_download));
        }
        if (mInstanceInfo != null && mInstanceInfo.getActionType() == 2) {
            mAct.setVisibility(View.VISIBLE);
            mAct.setText(resources.getString(R.string.swangame_banner_link));
        }
        // With no ad data, the method returns here, before the view is made INVISIBLE and before
        // the close button is set up, so neither step happens for an empty banner.
        if (mInstanceInfo == null) {
            mBannerLeft.setVisibility(View.GONE);
            mBannerRight.setVisibility(View.GONE);
            mConvertView.findViewById(R.id.tv_fail_load_ad).setVisibility(View.VISIBLE);
            return;
        } else {
            mBannerLeft.setVisibility(View.VISIBLE);
            mBannerRight.setVisibility(View.VISIBLE);
            mConvertView.findViewById(R.id.tv_fail_load_ad).setVisibility(View.GONE);
            // The root layout and the action button share one listener, so a tap anywhere on the
            // banner counts as an ad click.
            if (mIsGdtBannerAd) {
                mAct.setOnClickListener(mGdtDownListener);
                mBannerAdView.setOnClickListener(mGdtDownListener);
            } else {
                mAct.setOnClickListener(mDownListener);
                mBannerAdView.setOnClickListener(mDownListener);
            }
        }
        // Starting INVISIBLE is what lets show detect the first showing and run the fade-in.
        mConvertView.setVisibility(View.INVISIBLE);
        if (mIsShowCloseBtn) {
            mCloseBtn = mConvertView.findViewById(R.id.close_btn);
            mCloseBtn.setVisibility(View.VISIBLE);
            mCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing cancels the pending auto-hide but does not hide the view itself;
                    // hiding or removing it is left to the close listener.
                    AdThreadUtils.removeFromUiThread(mHideRunnable);
                    if (mCloseListener != null) {
                        mCloseListener.onBannerAdClose();
                    }
                }
            });
        }
    }

    /**
     * Expects the width in dp and converts it to pixels; it must run after initView, which the
     * constructors guarantee, because every view field is dereferenced here.
     */
    public void changeLayoutParams(int screeWidth) {
        mContentWidth = CommonUtils.dp2px(screeWidth);
        // Height is width divided by the width-to-height scale, truncated by the cast; for
        // example, a 1000 px width with a scale of 4.0 gives a 250 px height.
        mContentHeight = (int) (mContentWidth /
                BannerPercentUtils.BANNER_VIEW_WIDTH_HEIGHT_SCALE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mContentWidth,
                mContentHeight);
        mConvertView.setLayoutParams(params);
        mBannerAdView.setLayoutParams(new RelativeLayout.LayoutParams(mContentWidth, mContentHeight));
        // The left picture column is a square-ish block whose width comes from the height, not the
        // width, so its share of the banner stays fixed as the banner is resized.
        int bannerLeftWidth = (int) (mContentHeight * BannerPercentUtils.BANNER_W_PIC_WIDTH_SCALE);
        mBannerLeft.setLayoutParams(new LinearLayout.LayoutParams(bannerLeftWidth, mContentHeight));
        int adTextWidth = (int) (bannerLeftWidth * BannerPercentUtils.BANNER_AD_TEXT_WIDTH_SCALE);
        int adTextHeight = (int) (mContentHeight * BannerPercentUtils.BANNER_AD_TEXT_HEIGHT_SCALE);
        RelativeLayout.LayoutParams adTextParams = new RelativeLayout.LayoutParams(adTextWidth, adTextHeight);
        adTextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The ad-label image is pinned to the bottom-left corner of the picture column with no
        // start margin.
        adTextParams.setMarginStart(0);
        mAdTextImageView.setLayoutParams(adTextParams);
        // The right column takes exactly the remaining width, so the left and right columns always
        // add up to the full content width despite the truncation above.
        int bannerRightWidth = mContentWidth - bannerLeftWidth;
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(bannerRightWidth, mContentHeight);
        mBannerRight.setLayoutParams(layoutParams2);
        //init view style
        int titleTextSize = (int) (mContentHeight * BannerPercentUtils.BANNER_TITLE_TEXT_SIZE_SCALE);
        int titleLineSpacing = (int) (mContentHeight * BannerPercentUtils.BANNER_TITLE_LINE_TO_LINE_SCALE);
        int titleMarginTop = (int) (mContentHeight * BannerPercentUtils.BANNER_TITLE_MARGIN_TOP_SCALE);
        // The same horizontal margin is shared by the title and by the bottom app-name/action row,
        // keeping their left and right edges lined up.
        int appNameActMarginWidth = (int) (bannerRightWidth * BannerPercentUtils.BANNER_APPNAME_ACT_LEFT_RIGHT_SCALE);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams3.topMargin = titleMarginTop;
        layoutParams3.leftMargin = appNameActMarginWidth;
        layoutParams3.rightMargin = appNameActMarginWidth;
        mBannerTitle.setLayoutParams(layoutParams3);
        mBannerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        mBannerTitle.setLineSpacing(titleLineSpacing, 1);
        int appNameActHeight = (int) (mContentHeight * BannerPercentUtils.BANNER_APPNAME_ACT_HEIGTH_SCALE);
        int appNameActMarginBottom = (int) (mContentHeight * BannerPercentUtils.BANNER_APPNAME_ACT_MARGIN_BOTTOM_SCALE);
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                appNameActHeight);
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams4.bottomMargin = appNameActMarginBottom;
        layoutParams4.leftMargin = appNameActMarginWidth;
        layoutParams4.rightMargin = appNameActMarginWidth;
        mBannerRightAct.setLayoutParams(layoutParams4);
        int bannerActBtnWith = (int) (bannerRightWidth * BannerPercentUtils.BANNER_ACT_BTN_WIDTH_SCALE);
        int bannerActBtnHeight = (int) (mContentHeight * BannerPercentUtils.BANNER_ACT_BTN_HEIGHT_SCALE);
        // The app name and the button text use one size derived from the button height, so both
        // lines of text in the bottom row match.
        int actTextSize = (int) (bannerActBtnHeight * BannerPercentUtils.BANNER_ACT_TEXT_SIZE_SCALE);
        int appNameWidth = (int) (bannerRightWidth * BannerPercentUtils.BANNER_APPNAME_WIDTH_SCALE);
        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(appNameWidth,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mBannerAppName.setTextSize(TypedValue.COMPLEX_UNIT_PX, actTextSize);
        layoutParams5.addRule(RelativeLayout.CENTER_VERTICAL);
        mBannerAppName.setLayoutParams(layoutParams5);
        RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(bannerActBtnWith,
                bannerActBtnHeight);
        layoutParams6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mAct.setTextSize(TypedValue.COMPLEX_UNIT_PX, actTextSize);
        mAct.setLayoutParams(layoutParams6);
        // mCloseBtn is non-null only when initView showed the close button, so this sizing is
        // skipped otherwise; the button is square, with its side derived from the banner height.
        if (mCloseBtn != null) {
            int closeBtnHeight = (int) (mContentHeight
                    * BannerPercentUtils.BANNER_AD_CLOSE_BTN_HEIGHT_SCALE);
            RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(closeBtnHeight, closeBtnHeight);
            layoutParams7.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mCloseBtn.setLayoutParams(layoutParams7);
        }
    }

    /**
     * show ad view with anim
     */
    public void show() {
        // Acting only on an INVISIBLE view makes repeated calls harmless: a banner that is already
        // showing neither restarts the fade nor posts a second auto-hide.
        if (mConvertView != null && mConvertView.getVisibility() == View.INVISIBLE) {
            mConvertView.setAnimation(
                    AnimationUtils.loadAnimation(mContext, R.anim.swangame_banner_fade_in));
            mConvertView.setVisibility(View.VISIBLE);
            AdThreadUtils.postOnUi(mHideRunnable, SwanAdRuntime.getAdConfig().getBannerAdAutoCloseTime());
        }
    }

    /**
     * hide ad view
     */
    public void hide() {
        if (mConvertView != null && mConvertView.getVisibility() == View.VISIBLE) {
            mConvertView.setVisibility(View.INVISIBLE);
        }
        // The pending auto-hide is removed even if the view was not visible, so hide also works as
        // a plain cancel of the timer.
        AdThreadUtils.removeFromUiThread(mHideRunnable);
    }

    /**
     * Interface definition for a callback to be invoked when close button has clicked
     */
    public interface OnCloseBannerListener {
        void onBannerAdClose();
    }

    /**
     * Returns the inflated root, which the caller must attach to a parent itself; the layout is
     * inflated with a null parent, so nothing here adds it to the hierarchy.
     */
    public View getConvertView() {
        return mConvertView;
    }

    public void setCloseBannerListener(OnCloseBannerListener listener) {
        mCloseListener = listener;
    }

    /**
     * Used only by the non-Gdt click handler; it has no effect on a banner built as a Gdt ad.
     */
    public void setDownloadListener(AdCallBackManager.IADClickListener listener) {
        this.mAdClickListener = listener;
    }

    /**
     * Used only when the banner was built as a Gdt ad; it has no effect on other banners.
     */
    public void setGdtDownloadListener(AdCallBackManager.IGdtDownloadListener listener) {
        this.mGdtDownloadListener = listener;
    }
}
