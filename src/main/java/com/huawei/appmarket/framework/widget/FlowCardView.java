/*
 * Shows one app card from a BaseDistCardBean in two copies: the top layout, inflated into this
 * view by the constructors, and a separate bottom layout built by createBottomCard, which the
 * caller attaches elsewhere. createBottomCard has to run before bindCard or refreshStatus, because
 * both write to the bottom views. bindCard fills both copies with the app's name, tag, icon and
 * download state, or clears them when the app id is blank, and clicks on icons or the title open
 * the app detail page through Launcher. The class also offers a flat blurred background and a
 * slide transition for a container's children.
 */
package com.huawei.appmarket.framework.widget;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.service.common.protocol.AppDetailActivityProtocol;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher;
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;
import com.huawei.appgallery.foundation.ui.framework.widget.button.DownloadButton;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.fastapp.AppLogger;
import com.huawei.appmarket.sdk.foundation.utils.StringUtil;
import com.huawei.appmarket.support.blur.BlurUtils;
import com.huawei.appmarket.support.imagecache.ImageUtils;
import com.huawei.appmarket.support.util.LayoutUtils;
import com.huawei.appmarket.support.widget.SingleClickListener;

public class FlowCardView extends BlurFlowBackground {

    private static final String TAG = "FlowCardView";

    /**
     * Milliseconds, shared by both slide animations.
     */
    private static final int ANIMATION_DURATION = 250;

    private ViewGroup flowCardLayout;
    private ViewGroup bottomCardLayout;

    private DownloadButton downloadButton;
    private TextView title;
    private TextView subtitle;

    private DownloadButton bottomDownloadButton;
    private TextView bottomTitle;
    private TextView bottomSubtitle;

    private ImageView icon;
    private ImageView bottomIcon;

    private LinearLayout titleLayout;

    private CardBean cardData;

    private Context context;

    /**
     * Only stored and returned here; bindCard sets it from flowCardShowImmediate of the bound
     * bean.
     */
    private boolean flowCardShow = false;

    // Opens the app detail page of the bound card
    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            BaseDistCardBean data = null;
            if (cardData instanceof BaseDistCardBean) {
                data = (BaseDistCardBean) cardData;
            }
            if (data == null) {
                return;
            }
            // Nothing happens for a bean that is not a BaseDistCardBean. When only intent info is
            // present, the click is consumed without opening anything. The detail page opens only
            // when a detail id exists, and the bean's trace is passed along.
            if (data.getDetailId_() != null || data.getIntentInfo_() != null) {
                if (data.getDetailId_() != null) {
                    AppDetailActivityProtocol protocol = new AppDetailActivityProtocol();
                    AppDetailActivityProtocol.Request request = new AppDetailActivityProtocol.Request(data.getDetailId_(),
                            data.getTrace_());

                    protocol.setRequest(request);
                    // The Offer is keyed by "appdetail.activity" and started from the context
                    // saved by the constructor.
                    Offer offer = new Offer("appdetail.activity", protocol);
                    Launcher.getLauncher().startActivity(context, offer);
                }
                return;
            }
        }
    };

    /**
     * @param context   context
     * @param attrs     attrs
     * @param defStyle  defStyle
     */
    public FlowCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * @param context   context
     * @param attrs     attrs
     */
    public FlowCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();

    }

    /**
     * @param context   context
     */
    public FlowCardView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * The layout is inflated with this view as root, so its views are attached here and the
     * returned ViewGroup is this FlowCardView itself. As a result, flowCardLayout refers to this
     * view.
     */
    private void initViews() {
        flowCardLayout =
                (ViewGroup) LayoutInflater.from(context).inflate(R.layout.wisedist_fragment_recommend_flowcard, this);
        LayoutUtils.adaptLayout(flowCardLayout);

        downloadButton = (DownloadButton) flowCardLayout.findViewById(R.id.wisedist_recommend_downbutton);
        title = (TextView) flowCardLayout.findViewById(R.id.wisedist_recommend_title_textview);
        subtitle = (TextView) flowCardLayout.findViewById(R.id.wisedist_recommend_sutitle_textview);
        titleLayout = (LinearLayout) flowCardLayout.findViewById(R.id.hiappbase_flow_card_title_layout);

        icon = (ImageView) flowCardLayout.findViewById(R.id.wisedist_recommend_imageview);
    }

    /**
     * Inflated without a parent, so the caller must add the returned view somewhere. Each call
     * replaces the bottom views held, and later bindings write only to the newest ones.
     */
    public View createBottomCard() {
        bottomCardLayout =
                (ViewGroup) LayoutInflater.from(context).inflate(R.layout.wisedist_fragment_recommend_bottomcard, null);

        bottomDownloadButton = (DownloadButton) bottomCardLayout.findViewById(R.id.wisedist_recommend_downbutton);
        bottomTitle = (TextView) bottomCardLayout.findViewById(R.id.wisedist_recommend_title_textview);
        bottomSubtitle = (TextView) bottomCardLayout.findViewById(R.id.wisedist_recommend_sutitle_textview);

        bottomIcon = (ImageView) bottomCardLayout.findViewById(R.id.wisedist_recommend_imageview);

        return bottomCardLayout;
    }

    /**
     * Returns true only for a BaseDistCardBean with a non-blank app id. The bean is stored even
     * when false is returned, so getCardData and clicks still see it. Any other bean type leaves
     * the views untouched.
     */
    public boolean bindCard(CardBean cardData) {
        this.cardData = cardData;

        if (cardData instanceof BaseDistCardBean) {
            BaseDistCardBean data = (BaseDistCardBean) cardData;

            if (shouldShow(data)) {
                bindData(data);
                setFlowCardShow(data.flowCardShowImmediate());
                return true;
            } else {
                removeViews();
                return false;
            }
        }

        return false;
    }

    public CardBean getCardData() {
        return cardData;
    }

    private void removeViews() {
        // Acts only when both layouts exist, that is, after createBottomCard. Because
        // flowCardLayout is this view, the whole card is emptied and set to GONE.
        if (flowCardLayout != null && bottomCardLayout != null) {
            flowCardLayout.removeAllViews();
            flowCardLayout.setVisibility(View.GONE);

            bottomCardLayout.removeAllViews();
            bottomCardLayout.setVisibility(View.GONE);
        }
    }

    private boolean shouldShow(BaseDistCardBean data) {
        return !StringUtil.isBlank(data.getAppid_());
    }

    /**
     * @return    flowCardShow
     */
    public boolean getFlowCardShow() {
        return flowCardShow;
    }

    /**
     * @param flowCardShow   flowCardShow
     */
    public void setFlowCardShow(boolean flowCardShow) {
        this.flowCardShow = flowCardShow;
    }

    private void bindData(BaseDistCardBean data) {

        // The top icon falls back to "app_default_icon", while the bottom icon is loaded without a
        // fallback. On the bottom card only the icon is made clickable, not the title.
        title.setText(data.getName_());
        subtitle.setText(data.getTagName_());
        ImageUtils.loadImage(icon, data.getIcon_(), "app_default_icon");

        icon.setOnClickListener(clickListener);
        titleLayout.setOnClickListener(clickListener);

        downloadButton.setParam(data);
        downloadButton.refreshStatus();

        bottomTitle.setText(data.getName_());
        bottomSubtitle.setText(data.getTagName_());
        ImageUtils.loadImage(bottomIcon, data.getIcon_());

        bottomIcon.setOnClickListener(clickListener);

        bottomDownloadButton.setParam(data);
        bottomDownloadButton.refreshStatus();

        // A non-zero non-adapt type replaces the tag line on both cards with the non-adapt
        // description, which is why this runs after the subtitles are set.
        if (data.getNonAdaptType_() != 0) {
            subtitle.setText(data.getNonAdaptDesc_());
            bottomSubtitle.setText(data.getNonAdaptDesc_());
        }
    }

    public void refreshStatus() {
        // Requires both download buttons, so createBottomCard must have run first.
        downloadButton.refreshStatus();
        bottomDownloadButton.refreshStatus();
    }

    public void setBlurBackground() {
        try {
            // Builds a screen-wide bitmap of cs_48_dp height filled with white and blurs it
            // through BlurUtils with the arguments 125 and 15. It then sets the result as the
            // background and sets the alpha of the whole view, children included, to 0.98. Any
            // failure is logged and leaves the background as it was.
            Bitmap dstbmp = Bitmap.createBitmap(LayoutUtils.getScreenWidth(context),
                    context.getResources().getDimensionPixelSize(R.dimen.cs_48_dp),
                    Bitmap.Config.ARGB_8888);
            dstbmp.eraseColor(context.getResources().getColor(R.color.emui_white));
            Bitmap bmp = BlurUtils.blur(dstbmp, 125, 15);
            Resources res = context.getResources();
            BitmapDrawable bd = new BitmapDrawable(res, bmp);
            setBackground(bd);
            setAlpha(0.98f);
        } catch (Exception e) {
            AppLogger.error("flowcardview:", e.toString());
        }
    }

    /**
     * Slides children in and out vertically when they appear or disappear.
     */
    public void setFlowLayoutAnimation(FrameLayout flowLayout) {
        if (flowLayout == null) {
            AppLogger.error(TAG, "flowCardLayout is null");
            return;
        }
        // Appearing children slide up into place from one large-icon height below, and
        // disappearing children slide down by the same distance. LayoutTransition fills in the
        // null target for each child it animates.
        ObjectAnimator animation1 = ObjectAnimator.ofFloat(null, "translationY", getResources().getDimensionPixelSize(R.dimen.appgallery_card_icon_size_large), 0.f);
        animation1.setDuration(ANIMATION_DURATION);
        animation1.setInterpolator(new FastOutSlowInInterpolator());
        ObjectAnimator animation2 = ObjectAnimator.ofFloat(null, "translationY", 0.f, getResources().getDimensionPixelSize(R.dimen.appgallery_card_icon_size_large));
        animation2.setDuration(ANIMATION_DURATION);
        animation2.setInterpolator(new FastOutSlowInInterpolator());

        // Replaces any transition already set on flowLayout; change animations keep the
        // LayoutTransition defaults.
        LayoutTransition transition = new LayoutTransition();
        transition.setAnimator(LayoutTransition.APPEARING, animation1);
        transition.setAnimator(LayoutTransition.DISAPPEARING, animation2);
        flowLayout.setLayoutTransition(transition);
    }

}
