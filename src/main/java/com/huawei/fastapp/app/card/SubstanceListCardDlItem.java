/*
 * Binds one list item that shows a banner image with a title, description, ad tag and either a
 * small icon or the channel name as text. bindCard looks up the views once; setData then fills
 * them from a SubstanceListCardBean, puts a placeholder on the banner, makes both gradient strips
 * transparent and starts asynchronous loads of the icon and the banner. Each load reports back to
 * onImageLoaded on this same object, which takes a colour from the bitmap, paints the two gradient
 * strips and picks white or black text. The icon and banner URLs stored as view tags at the end of
 * setData let a later call return early when the same data comes back.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.widget.LineImageView;
import com.huawei.appgallery.imageloader.api.ImageBuilder;
import com.huawei.appgallery.imageloader.api.OnImageLoadedListener;
import com.huawei.appgallery.imageloader.impl.util.ImageUtils;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.app.card.bean.SubstanceListCardBean;
import com.huawei.fastapp.app.ui.QuickAppOpenButton;
import com.huawei.fastapp.SkinResourceUtils;
import com.huawei.fastapp.ColorUtils;
import com.huawei.fastapp.ColorUtils4;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.SkinViewUtils;
import com.huawei.fastapp.StringUtils;
import com.huawei.fastapp.CastUtils;

public class SubstanceListCardDlItem extends AbstractSubstanceListItemCard implements OnImageLoadedListener {
    public static final String TAG = "SubstanceListCardDlItem";

    public TextView titleText;

    public LineImageView bannerImage;

    public TextView descText;

    public ImageView iconImage;

    public View topGradientView;

    public View bottomGradientView;

    public TextView iconText;

    /**
     * Assigned from the bean in setData before the banner load starts, and passed with each loaded
     * bitmap to ColorUtils.getBitmapColor.
     */
    public String cacheKey;

    public QuickAppOpenButton openButton;

    public TextView adTagView;

    public SubstanceListCardDlItem(Context context) {
        super(context);
    }

    /**
     * In dark mode the drawable is looked up through the skin resources, and a result that is not
     * a Drawable leaves the image as it was; otherwise the resource id is set directly on the
     * view.
     */
    public static class PlaceholderSetter {
        public void applyPlaceholder(ImageView imageView) {
            Object drawableObject = SkinResourceUtils.getResource(imageView.getContext(),
                1896351708, "drawable");
            if (SkinViewUtils.isDarkMode(imageView)) {
                if (drawableObject instanceof  Drawable) {
                    imageView.setImageDrawable((Drawable) drawableObject);
                }
            } else {
                imageView.setImageResource(1896351708);
            }
        }
    }

    @Override
    public BaseCard bindCard(View view) {
        // Every view field that setData and onImageLoaded use is assigned here, so bindCard has to
        // run before either of them.
        openButton = (QuickAppOpenButton) view.findViewById(R.id.quickapp_substance_banner_item_button);
        bannerImage = (LineImageView) view.findViewById(R.id.quickapp_substance_banner_item_img);
        titleText = (TextView) view.findViewById(R.id.quickapp_substance_banner_item_title);
        descText = (TextView) view.findViewById(R.id.quickapp_substance_banner_item_desc);
        iconImage = (ImageView) view.findViewById(R.id.quickapp_substance_banner_item_icon);
        topGradientView = view.findViewById(R.id.quickapp_substance_floor_tab_item_top_gradient);
        bottomGradientView = view.findViewById(R.id.quickapp_substance_floor_tab_item_bottom_gradient);
        iconText = view.findViewById(R.id.substance_list_banner_tv_icon);
        adTagView = view.findViewById(R.id.ad_tag);
        return this;
    }

    @Override
    public void setDownloadBtnVisible(BaseDistCardBean baseDistCardBean) {
        // This item hides the open button whatever the bean says; the null check covers a layout
        // without the button.
        if (openButton != null) {
            openButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onImageLoaded(Object object) {
        // Null and non-bitmap results leave the current gradients and text colours untouched.
        if (object == null) {
            return;
        }
        Bitmap bp;
        if (!(object instanceof Bitmap)) {
            FastLogUtils.eF(TAG, "onImageLoaded object is not bitmap");
            return;
        } else {
            bp = (Bitmap) object;
        }
        try {
            // The icon load and the banner load both name this object as their listener, so this
            // runs once per loaded bitmap, and the last bitmap to arrive decides the colours.
            int bpColor = ColorUtils.getBitmapColor(cacheKey, bp);

            // With BOTTOM_TOP the first colour sits at the bottom edge: the top strip fades from
            // bpColor up to the shade made with factor 0.8, and the bottom strip fades from that
            // shade up to 0, which is fully transparent.
            int[] topColors = new int[] {bpColor, ColorUtils.adjustColor(bpColor, 0.8f)};
            int[] bottomColors = new int[] {ColorUtils.adjustColor(bpColor, 0.8f), 0};
            GradientDrawable topDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, topColors);
            topGradientView.setBackground(topDrawable);
            GradientDrawable bottomDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, bottomColors);
            bottomGradientView.setBackground(bottomDrawable);
            // A dark extracted colour gives white text with a fully opaque description; otherwise
            // the text is black and the description stays at 0.6 alpha, which is set again on
            // every call rather than carried over from an earlier bitmap.
            boolean isWhiteColor = ColorUtils4.isDarkColor(bpColor);
            int colorRes = 0;
            descText.setAlpha(0.6f);
            if (isWhiteColor) {
                descText.setAlpha(1f);
                colorRes = Color.WHITE;
            } else {
                colorRes = Color.BLACK;
            }
            int color = colorRes;
            titleText.setTextColor(color);
            descText.setTextColor(color);
        } catch (IllegalStateException ise) {
            AppLogger.error(TAG, ise.toString());
        }
    }

    @Override
    public void setData(CardBean cardBean) {
        super.setData(cardBean);
        SubstanceListCardBean cardInfoBean = CastUtils.castTo(cardBean, SubstanceListCardBean.class, false);
        if (AppLogger.isDebugEnabled()) {
            AppLogger.debug(TAG, "cardInfoBean.getIcon_()=" + cardInfoBean.getIcon_());
        }
        // The tags hold the last bound URLs. An unchanged icon URL returns before anything else is
        // rebound only while the banner URL is unchanged too, as cards may share one icon.
        String currentIconUrl = CastUtils.castTo(iconImage.getTag(), String.class, true);
        if (!StringUtils.isBlank(currentIconUrl) && currentIconUrl.equals(cardInfoBean.getIcon_())
                && TextUtils.equals(CastUtils.castTo(bannerImage.getTag(), String.class, true), cardInfoBean.getBannerUrl())) {
            AppLogger.info(TAG, "not need to refresh");
            return;
        }
        if (AppLogger.isDebugEnabled()) {
            AppLogger.debug(TAG, "cardInfoBean.getBannerUrl()=" + cardInfoBean.getBannerUrl());
        }
        String currentBannerUrl = CastUtils.castTo(bannerImage.getTag(), String.class, true);
        if (!StringUtils.isBlank(currentBannerUrl) && currentBannerUrl.equals(cardInfoBean.getBannerUrl())) {
            AppLogger.info(TAG, "not need to refresh");
            return;
        }
        // Only a value of 1 turns on text-only mode, in which the channel name replaces the icon
        // even when an icon URL is present.
        boolean isOnlyShowText = cardInfoBean.getOnlyShowText() == 1 ? true : false;
        if (!TextUtils.isEmpty(cardInfoBean.getIcon_())
                && !isOnlyShowText) { // still show icon ? If show , hide channel name text view
            iconText.setVisibility(View.GONE);
            iconImage.setVisibility(View.VISIBLE);
            // The icon view shows a fixed resource until the asynchronous load below replaces it.
            iconImage.setImageResource(1896351702);
        } else {
            iconImage.setVisibility(View.GONE);
            String channelName = cardInfoBean.getChannelName();
            if (!TextUtils.isEmpty(channelName)) {
                iconText.setText(channelName);
                iconText.setVisibility(View.VISIBLE);
            } else {
                iconText.setVisibility(View.GONE);
            }
        }

        // The icon is fetched whenever a URL exists, even in text-only mode when its view is
        // hidden, and its bitmap still reaches onImageLoaded.
        if (!TextUtils.isEmpty(cardInfoBean.getIcon_())) {
            String imageUrl = cardInfoBean.getIcon_();
            ImageBuilder loadImageParamsBuilder = new ImageBuilder.Builder().setImageView(iconImage)
                    .setPlaceHolderResourceId(1896351541)
                    .setImageLoadedListener(this)
                    .setNoUseHardwareConfig(true).build();
            ImageUtils.asyncLoadImage(imageUrl, loadImageParamsBuilder);
        }

        // The banner and both gradients are reset before the new load, so an item that is being
        // rebound does not keep the previous card's image and colours.
        new PlaceholderSetter().applyPlaceholder(bannerImage);
        this.topGradientView.setBackgroundColor(Color.TRANSPARENT);
        bottomGradientView.setBackgroundColor(Color.TRANSPARENT);
        // A non-zero getNonAdaptType_ shows the non-adapt description in place of the subtitle.
        if (cardInfoBean.getNonAdaptType_() != 0) {
            String desc = cardInfoBean.getNonAdaptDesc_();
            descText.setText(desc);
        } else {
            descText.setText(cardInfoBean.getSubTitle());
        }

        titleText.setText(cardInfoBean.getTitle());
        this.cacheKey = cardInfoBean.getCacheKey();

        // The decode size is read from the application context's resources, so every item requests
        // the same width and height.
        Context context = ApplicationWrapper.getInstance().getContext();
        int width = context.getResources().getDimensionPixelSize(1896285252);
        int height = context.getResources().getDimensionPixelSize(1896285251);
        String url = cardInfoBean.getBannerUrl();

        ImageBuilder loadImageParamsBuilder = new ImageBuilder.Builder().setImageView(bannerImage)
                .setWidth(width)
                .setHeight(height)
                .setPlaceHolderResourceId(1896351541)
                .setImageLoadedListener(this)
                .setNoUseHardwareConfig(true).build();
        ImageUtils.asyncLoadImage(url, loadImageParamsBuilder);

        // The tags are written after the loads start. The next setData call reads them back to
        // decide whether it can return early.
        iconImage.setTag(cardInfoBean.getIcon_());
        bannerImage.setTag(cardInfoBean.getBannerUrl());
        setTagInfoText(adTagView, cardInfoBean.getAdTagInfo_());
        resetTextWidth(descText);
    }
}
