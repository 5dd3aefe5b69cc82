/*
 * Binds a video list item that shows a header, title, description and ad tag over a background
 * view, with no image view of its own. setData accepts only a SubstanceListCardBean and keeps the
 * bean's banner URL as the description view's tag, returning early while that URL is unchanged.
 * The background and text colours come from the bean's colour string when it is enabled and
 * parses. Otherwise, and always in dark mode, they come from skin colours through
 * setDefaultColors. setDownloadBtnVisible hides the open button for every bean.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.imageloader.api.ImageBuilder;
import com.huawei.appgallery.imageloader.impl.util.ImageUtils;
import com.huawei.fastapp.app.card.bean.SubstanceListCardBean;
import com.huawei.fastapp.app.ui.QuickAppOpenButton;
import com.huawei.fastapp.ColorUtils;
import com.huawei.fastapp.ColorUtils4;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.SkinViewUtils;
import com.huawei.fastapp.StringUtils;

public class SubstanceListCardVideoItem extends AbstractSubstanceListItemCard {
    public TextView titleText;

    public TextView descText;

    public View backgroundView;

    public QuickAppOpenButton openButton;

    public TextView adTagView;

    public TextView headerText;

    /**
     * True only when the bean's install-button flag equals VISIBLE and its download URL is
     * non-blank; in setData it gates the icon fetch.
     */
    public boolean showInstallButton;

    /**
     * Value of the bean's install-button flag that turns the install button on in setData.
     */
    public static final int VISIBLE = 1;

    public static final int HIDDEN = 0;

    public SubstanceListCardVideoItem(Context context) {
        super(context);
    }

    @Override
    public BaseCard bindCard(View view) {
        openButton = (QuickAppOpenButton) view.findViewById(R.id.quickapp_substance_banner_item_button);
        headerText = (TextView) view.findViewById(R.id.substance_list_video_tv_header);
        titleText = (TextView) view.findViewById(R.id.substance_list_video_tv_title);
        descText = (TextView) view.findViewById(R.id.substance_list_video_tv_desc);
        backgroundView = view.findViewById(R.id.substance_list_video_iv_bg);
        adTagView = view.findViewById(R.id.ad_tag);
        return this;
    }

    @Override
    public void setDownloadBtnVisible(BaseDistCardBean baseDistCardBean) {
        if (openButton != null) {
            openButton.setVisibility(View.GONE);
        }
    }

    /**
     * With force false nothing changes, so colours applied just before remain. With force true,
     * the background, title and description take skin colours looked up from the background view's
     * context.
     */
    public final void setDefaultColors(boolean force) {
        if (!force) {
            return;
        }
        backgroundView.setBackgroundColor(SkinViewUtils.getSkinColor(backgroundView.getContext(),
            1896219423));
        titleText
                .setTextColor(SkinViewUtils.getSkinColor(backgroundView.getContext(), 1896219424));
        descText.setTextColor(SkinViewUtils.getSkinColor(backgroundView.getContext(), 1896219430));
    }

    @Override
    public void setData(CardBean cardBean) {
        super.setData(cardBean);
        if (cardBean instanceof SubstanceListCardBean) {

            SubstanceListCardBean cardInfoBean = (SubstanceListCardBean) cardBean;

            // Without a banner image view, the description view's tag records which banner URL
            // this item shows; a non-blank match skips the whole rebind.
            String url = descText.getTag() instanceof String ? (String) descText.getTag() : null;
            if (!StringUtils.isBlank(url) && url.equals(cardInfoBean.getBannerUrl())) {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.debug("SubstanceListCardVideoItem",
                        "cardInfoBean.getBannerUrl() = " + cardInfoBean.getBannerUrl());
                }
                return;
            }

            // set Header Text
            if (TextUtils.isEmpty(cardInfoBean.getChannelName())) {
                headerText.setVisibility(View.GONE);
            } else {
                headerText.setVisibility(View.VISIBLE);
                headerText.setText(cardInfoBean.getChannelName());
            }

            descText.setText(cardInfoBean.getSubTitle());
            // The tag is set before the colour work, so a repeat call with the same URL returns
            // early even if colour parsing failed the first time.
            descText.setTag(cardInfoBean.getBannerUrl());
            titleText.setText(cardInfoBean.getTitle());
            setTagInfoText(adTagView, cardInfoBean.getAdTagInfo_());
            resetTextWidth(descText);
            showInstallButton = VISIBLE == cardInfoBean.getIsShowInstallBtn()
                            && !StringUtils.isBlank(cardInfoBean.getDownurl_()) ? true : false;

            // if need to show install button
            if (showInstallButton && !TextUtils.isEmpty(cardInfoBean.getIcon_())) {
                ImageBuilder loadImageParamsBuilder = new ImageBuilder.Builder().setImageLoadedListener(null).build();
                ImageUtils.asyncLoadImage(cardInfoBean.getIcon_(), loadImageParamsBuilder);
            }

            // Custom colours apply only when getShowBgColor is non-zero, a colour string is
            // present and the description view is not in dark mode; every other case falls back to
            // skin colours.
            if (cardInfoBean.getShowBgColor() != 0 && !TextUtils.isEmpty(cardInfoBean.getBgColor())
                    && !SkinViewUtils.isDarkMode(descText)) {
                try {
                    // parse color
                    int bgColor = Color.parseColor(cardInfoBean.getBgColor());
                    backgroundView.setBackgroundColor(bgColor);

                    // choose font color
                    boolean isWhiteColor = ColorUtils4.isDarkColor(bgColor);

                    descText.setAlpha(0.6f);
                    int themeColor = isWhiteColor ? Color.WHITE : Color.BLACK;
                    if (isWhiteColor) {
                        descText.setAlpha(1f);
                    }
                    titleText.setTextColor(themeColor);
                    descText.setTextColor(themeColor);
                    // Passing false keeps the parsed colours just applied.
                    setDefaultColors(false);
                } catch (Exception ex) {
                    // if any Exception , use default background color and font color
                    AppLogger.error("SubstanceListCardVideoItem", ex.toString());
                    setDefaultColors(true);
                }
            } else {
                setDefaultColors(true);
            }
        }
    }
}
