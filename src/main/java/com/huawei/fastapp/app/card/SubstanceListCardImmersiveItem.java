/*
 * Binds a full-width immersive list item: a banner image with a channel header, title,
 * description, ad tag and one gradient strip. setData accepts only a SubstanceListCardBean. It
 * returns early when the banner URL kept in the banner view's tag equals the new one; otherwise it
 * resets the banner placeholder and gradient and starts an asynchronous banner load. That load
 * reports to onImageLoaded, which turns a colour taken from the bitmap into the gradient and picks
 * white or black text. bindCard has to run first, because both methods use the view fields it
 * assigns.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.widget.LineImageView;
import com.huawei.appgallery.imageloader.api.ImageBuilder;
import com.huawei.appgallery.imageloader.api.OnImageLoadedListener;
import com.huawei.appgallery.imageloader.impl.util.ImageUtils;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.app.card.bean.SubstanceListCardBean;
import com.huawei.fastapp.SkinResourceUtils;
import com.huawei.fastapp.ColorUtils;
import com.huawei.fastapp.ColorUtils4;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.SkinViewUtils;
import com.huawei.fastapp.StringUtils;

public class SubstanceListCardImmersiveItem extends AbstractSubstanceListItemCard implements OnImageLoadedListener {
    public static final String TAG = "SubstanceListCardImmersiveItem";

    public TextView headerText;

    public TextView titleText;

    public LineImageView bannerImage;

    public TextView descText;

    public View gradientView;

    public TextView adTagView;

    /**
     * Assigned from the bean in setData before the banner load starts, and passed with the loaded
     * bitmap to ColorUtils.getBitmapColor.
     */
    public String cacheKey;

    public SubstanceListCardImmersiveItem(Context context) {
        super(context);
    }

    @Override
    public BaseCard bindCard(View view) {
        headerText = (TextView) view.findViewById(R.id.maxcard_item_header_title);
        bannerImage = (LineImageView) view.findViewById(R.id.maxcard_item_img);

        titleText = (TextView) view.findViewById(R.id.maxcard_item_title);
        descText = (TextView) view.findViewById(R.id.maxcard_item_desc);
        gradientView = view.findViewById(R.id.maxcard_item_gradient_view);
        adTagView = view.findViewById(R.id.ad_tag);
        return this;
    }

    @Override
    public void onImageLoaded(Object object) {
        // Null or non-bitmap results leave the reset gradient and the current text colours in
        // place.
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
            int bpColor = ColorUtils.getBitmapColor(cacheKey, bp);
            // With BOTTOM_TOP the extracted colour sits at the bottom edge and fades to 0, fully
            // transparent, at the top.
            int[] colors = new int[] {bpColor, 0};
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
            gradientView.setBackground(drawable);

            // A dark colour gives white text with a fully opaque description; any other colour
            // gives black text with the description at 0.6 alpha, which is set again on each call.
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
            // An IllegalStateException is logged, and whatever colours were applied before it
            // stay.
            AppLogger.error(TAG, ise.toString());
        }
    }

    @Override
    public void setData(CardBean cardBean) {
        super.setData(cardBean);
        if (cardBean instanceof SubstanceListCardBean) {
            SubstanceListCardBean cardInfoBean = (SubstanceListCardBean) cardBean;

            if (AppLogger.isDebugEnabled()) {
                AppLogger.debug(TAG, "cardInfoBean.getBannerUrl()=" + cardInfoBean.getBannerUrl());
            }
            // Only a String tag counts. A non-blank tag equal to the new banner URL means the view
            // already shows that banner, so the whole rebind, text included, is skipped.
            String url = bannerImage.getTag() instanceof String ? (String) bannerImage.getTag() : null;
            if (!StringUtils.isBlank(url) && url.equals(cardInfoBean.getBannerUrl())) {
                return;
            }
            cacheKey = cardInfoBean.getCacheKey();

            Context context = ApplicationWrapper.getInstance().getContext();
            int width = context.getResources().getDimensionPixelSize(1896285252);
            int height = context.getResources().getDimensionPixelSize(1896285251);

            if (SkinViewUtils.isDarkMode(bannerImage)) {
                Object drawableObject = SkinResourceUtils.getResource(bannerImage.getContext(),
                    1896351708, "drawable");
                // A null lookup result is passed through and clears the image; any other value
                // that is not a Drawable is only logged, and the previous image stays.
                if (drawableObject == null || drawableObject instanceof  Drawable) {
                    bannerImage.setImageDrawable((Drawable) drawableObject);
                } else {
                    AppLogger.error(TAG, "dr cannot cast Drawable");
                }
            } else {
                bannerImage.setImageResource(1896351708);
            }

            // The gradient goes back to a fixed background resource until onImageLoaded replaces
            // it with one computed from the bitmap.
            gradientView.setBackgroundResource(1896221798);

            ImageBuilder loadImageParamsBuilder = new ImageBuilder.Builder().setImageView(bannerImage)
                    .setWidth(width)
                    .setHeight(height)
                    .setPlaceHolderResourceId(1896351541)
                    .setImageLoadedListener(this)
                    .setNoUseHardwareConfig(true).build();
            ImageUtils.asyncLoadImage(cardInfoBean.getBannerUrl(), loadImageParamsBuilder);

            // The tag is written as soon as the load starts, so a second setData call with the
            // same URL returns early even while that load is still running.
            bannerImage.setTag(cardInfoBean.getBannerUrl());

            // An empty channel name hides the header instead of leaving a blank line.
            if (TextUtils.isEmpty(cardInfoBean.getChannelName())) {
                headerText.setVisibility(View.GONE);
            } else {
                headerText.setVisibility(View.VISIBLE);
                headerText.setText(cardInfoBean.getChannelName());
            }
            titleText.setText(cardInfoBean.getTitle());
            descText.setText(cardInfoBean.getSubTitle());
            setTagInfoText(adTagView, cardInfoBean.getAdTagInfo_());
            resetTextWidth(descText);
        } else {
            // Any other bean type leaves every view as it was after super.setData.
            AppLogger.error(TAG, "data cannot cast SubstanceListCardBean");
            return;
        }
    }
}
