/*
 * Renders the audio-style themed item. setData shows a default artwork, requests the banner image
 * asynchronously with this card as the load listener, and fills the title, subtitle and ad tag.
 * When the bitmap arrives, onImageLoaded takes a colour from it, paints a gradient from that
 * colour into the background, and picks black or white text to contrast with it. bindCard must run
 * before setData, which uses the views it finds.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.imageloader.api.ImageBuilder;
import com.huawei.appgallery.imageloader.api.OnImageLoadedListener;
import com.huawei.appgallery.imageloader.impl.util.ImageUtils;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.ColorParser;
import com.huawei.fastapp.ColorUtils4;
import com.huawei.fastapp.SkinResourceUtils;
import com.huawei.fastapp.SkinViewUtils;
import com.huawei.fastapp.StringUtils2;
import com.huawei.fastapp.app.card.bean.SubstanceListCardBean;
import com.huawei.fastapp.app.ui.widget.TouchFeedBackImageView;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * 音频类专题卡片项
 * <p>
 */

public class SubstanceListCardAudioItem extends AbstractSubstanceListItemCard implements OnImageLoadedListener {

    public static final String TAG = "SubstanceListCardAudioItem";

    /**
     * Shows the banner image; its tag stores the last requested banner URL.
     */
    public TouchFeedBackImageView iconView;
    public TextView titleView;
    public TextView subtitleView;
    public View backgroundView;
    public TextView tagView;

    /**
     * 构造方法
     *
     * @param context 上下文参数
     */
    public SubstanceListCardAudioItem(Context context) {
        super(context);
    }

    @Override
    public BaseCard bindCard(View view) {
        iconView = (TouchFeedBackImageView) view.findViewById(R.id.iconview);
        titleView = (TextView) view.findViewById(R.id.title);
        subtitleView = (TextView) view.findViewById(R.id.subtitle);
        backgroundView = view.findViewById(R.id.background);
        tagView = (TextView) view.findViewById(R.id.ad_tag);
        return this;
    }

    @Override
    public void onImageLoaded(Object object) {
        // A null or non-Bitmap result keeps the default gradient and text colours set in setData.
        if (object == null) {
            return;
        }

        if (!(object instanceof Bitmap)) {
            FastLogUtils.eF(TAG, "onImageLoaded object is not bitmap");
            return;
        }
        try {
            int color = ColorUtils4.getBitmapColor((Bitmap) object);
            // BOTTOM_TOP runs from the derived colour at the bottom to fully transparent at the
            // top.
            GradientDrawable gd = new GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{color, 0x00000000});
            backgroundView.setBackground(gd);
            boolean isLightColor = ColorParser.isLightColor(color);

            // Light colours get black text with the subtitle at 60% opacity; dark colours get
            // white text with the subtitle at full opacity.
            subtitleView.setAlpha(0.6f);
            int fontColor = Color.BLACK;
            if (!isLightColor) {
                subtitleView.setAlpha(1f);
                fontColor = Color.WHITE;
            }
            titleView.setTextColor(fontColor);
            subtitleView.setTextColor(fontColor);
        } catch (IllegalStateException e) {
            AppLogger.error(TAG, e.toString());
        }
    }

    @Override
    public void setData(CardBean cardBean) {
        super.setData(cardBean);
        if (cardBean instanceof SubstanceListCardBean) {
            final SubstanceListCardBean bean = (SubstanceListCardBean) cardBean;

            // 如果是当前图片，不刷新
            String iconTag = ActivityUtils.castTo(iconView.getTag(), String.class, true);
            // If the view's tag already holds this banner URL, the rest is skipped so the image is
            // neither reset nor reloaded; a blank tag always proceeds.
            if (!StringUtils2.isBlank(iconTag) && iconTag.equals(bean.getBannerUrl())) {
                return;
            }

            Context context = ApplicationWrapper.getInstance().getContext();
            int bWidth = context.getResources().getDimensionPixelSize(R.dimen.substance_backgroundaudio_width);
            int bHeight = context.getResources().getDimensionPixelSize(R.dimen.substance_background_height);

            // Skinned views take the default artwork from the skin resources. A null resource
            // clears the image, and a non-Drawable result leaves the view unchanged.
            if (SkinViewUtils.isSkinView(iconView)) {
                Object resource = SkinResourceUtils.getResource(iconView.getContext(), R.drawable.bg_subject_default_audio, "drawable");
                if (resource instanceof Drawable || resource == null) {
                    iconView.setImageDrawable((Drawable) resource);
                }
            } else {
                iconView.setImageResource(R.drawable.bg_subject_default_audio);
            }

            // Resets the background to the default gradient until onImageLoaded replaces it.
            backgroundView.setBackgroundResource(R.drawable.black_gradient_bg);
            // Requests the image at the audio background width and the substance background
            // height, and registers this card so onImageLoaded receives the result.
            ImageBuilder builder = new ImageBuilder.Builder()
                    .setImageView(iconView)
                    .setWidth(bWidth)
                    .setHeight(bHeight)
                    .setPlaceHolderResourceId(R.drawable.placeholder_base_background)
                    .setImageLoadedListener(this)
                    .setNoUseHardwareConfig(true)
                    .build();
            ImageUtils.asyncLoadImage(bean.getBannerUrl(), builder);

            // The URL is stored after the request, so a later setData with the same banner returns
            // early.
            iconView.setTag(bean.getBannerUrl());
            titleView.setText(bean.getTitle());
            subtitleView.setText(bean.getSubTitle());
            setTagInfoText(tagView, bean.getAdTagInfo_());
            resetTextWidth(subtitleView);
        }
    }
}
