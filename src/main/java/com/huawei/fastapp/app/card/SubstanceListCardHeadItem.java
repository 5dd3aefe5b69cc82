/*
 * Binds the head item of a substance list card: a banner image with a title, content text, an
 * optional description and a promotion tag. setData fills the views and starts the banner load.
 * For cards whose style equals headStyle and that have a background colour, outside dark theme, it
 * registers itself as the bitmap callback so applyBlurredBackground can tint the title area from
 * the loaded image. Other cases, and any failure while blurring, use the theme's default gray
 * colours. The banner url stored as the image view's tag lets setData skip a rebind when the same
 * card is shown again.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.card.bean.SubstanceListCardBean;
import com.huawei.fastapp.app.utils.ThemeUtils;
import com.huawei.fastapp.ColorUtils;
import com.huawei.fastapp.BlurUtils;
import com.huawei.fastapp.FastAppLogger;
import com.huawei.fastapp.ImageLoader;
import com.huawei.fastapp.BitmapCallback;
import com.huawei.fastapp.ResourceUtils;
import com.huawei.fastapp.StringUtils;
import com.huawei.fastapp.utils.Logger2;

public class SubstanceListCardHeadItem extends AbstractSubstanceListItemCard implements BitmapCallback {
    private TextView descTextView;
    /**
     * Style value that enables the blurred title background; compared with both the bound card
     * style and the bean's style.
     */
    private int headStyle = 1;
    private ImageView bigImageView;
    private TextView titleView;
    private TextView contentView;
    private TextView promotionSignView;
    private RelativeLayout titleLayout;

    public SubstanceListCardHeadItem(Context context) {
        super(context);
    }

    /**
     * Gray theme shades for the title area background, the title and the content; used whenever no
     * blurred background applies.
     */
    private void applyDefaultColors() {
        this.titleLayout.setBackgroundColor(ThemeUtils.getColor(this.contentView.getContext(), R.color.emui_color_gray_1));
        this.titleView.setTextColor(ThemeUtils.getColor(this.contentView.getContext(), R.color.emui_color_gray_10));
        TextView textView = this.contentView;
        textView.setTextColor(ThemeUtils.getColor(textView.getContext(), R.color.emui_color_gray_7));
    }

    @Override
    public void applyBlurredBackground(Bitmap bitmap) {
        // Falls back to default colours when no bitmap arrived, on API level 27 or lower, when the
        // card style is not headStyle, when no background colour is set, or in dark theme.
        if (bitmap == null
                || Build.VERSION.SDK_INT <= 27
                || this.headStyle != getCardStyle()
                || TextUtils.isEmpty(getBgColor())
                || ThemeUtils.isDarkTheme(this.contentView)) {
            applyDefaultColors();
            return;
        }
        try {
            // Blur the bottom quarter of the image and use it as the title background
            Bitmap blurredBitmap = BlurUtils.blur(Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() * 3) / 4, bitmap.getWidth(), bitmap.getHeight() / 4),
                    125, 15);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(this.contentView.getResources(), blurredBitmap);
            this.titleLayout.setBackground(bitmapDrawable);
            // The text colour follows the card's background colour, not the blurred pixels; an
            // unparsable colour string throws here and also ends in default colours.
            boolean isDark = ColorUtils.isDarkColor(Color.parseColor(getBgColor()));
            // -16777216 is opaque black and -1 is opaque white. On a light background the content
            // is dimmed to 60% alpha; on a dark one it is white and fully opaque.
            int textColor = -16777216;
            this.contentView.setAlpha(0.6f);
            if (isDark) {
                textColor = -1;
                this.contentView.setAlpha(1.0f);
            }
            this.titleView.setTextColor(textColor);
            this.contentView.setTextColor(textColor);
        } catch (Exception e) {
            applyDefaultColors();
            FastAppLogger.warn("SubstanceListCardHeadItem", e.toString());
        }
    }

    @Override
    public BaseCard bindCard(View view) {
        // Caches the child views once; setData and the blur callback use these fields, so bindCard
        // must have run first.
        this.descTextView = (TextView) view.findViewById(R.id.head_desc_textview);
        this.bigImageView = (ImageView) view.findViewById(R.id.head_big_imageview);
        this.titleView = (TextView) view.findViewById(R.id.head_title);
        this.contentView = (TextView) view.findViewById(R.id.head_content);
        this.promotionSignView = (TextView) view.findViewById(R.id.promotion_sign);
        this.titleLayout = (RelativeLayout) view.findViewById(R.id.head_title_layout);
        return this;
    }

    @Override
    public void setData(CardBean cardBean) {
        if (cardBean instanceof SubstanceListCardBean) {
            SubstanceListCardBean substanceListCardBean = (SubstanceListCardBean) cardBean;
            String shownUrl = null;
            Object tag = this.bigImageView.getTag();
            if (tag instanceof String) {
                shownUrl = (String) tag;
            }
            // The same banner url as the last bind means the views already show this card, so
            // nothing is reset.
            if (!StringUtils.isEmpty(shownUrl) && shownUrl.equals(substanceListCardBean.getBannerUrl())) {
                if (FastAppLogger.isDebugEnabled()) {
                    FastAppLogger.debug("SubstanceListCardHeadItem", "cardInfoBean.getBannerUrl() = " + substanceListCardBean.getBannerUrl());
                }
                return;
            }
            setTagInfoText(this.promotionSignView, substanceListCardBean.getAdTagInfo_());
            this.bigImageView.setTag(substanceListCardBean.getBannerUrl());
            setBgColor(substanceListCardBean.getBackgroundColor());
            setCardStyle(substanceListCardBean.getStyle());
            resetTextWidth(this.contentView);
            this.bigImageView.setTag(substanceListCardBean.getBannerUrl());
            if (TextUtils.isEmpty(substanceListCardBean.getDescription())) {
                // 8 is View.GONE, so an empty description takes no space; 0 makes it visible again
                // for a later card that has one.
                this.descTextView.setVisibility(8);
            } else {
                this.descTextView.setVisibility(0);
                this.descTextView.setText(substanceListCardBean.getDescription());
            }
            this.contentView.setText(substanceListCardBean.getContent());
            this.titleView.setText(substanceListCardBean.getTitle());
            Object placeholder = ResourceUtils.getResource(this.bigImageView.getContext(), R.drawable.placeholder_base_right_angle, "drawable");
            // In dark theme the object obtained through ResourceUtils is used when it is a
            // Drawable; otherwise the placeholder is set by resource id.
            if (ThemeUtils.isDarkTheme(this.bigImageView) && (placeholder instanceof Drawable)) {
                Drawable drawable = (Drawable) placeholder;
                this.bigImageView.setImageDrawable(drawable);
            } else {
                this.bigImageView.setImageResource(R.drawable.placeholder_base_right_angle);
            }
            Context context = ApplicationWrapper.getInstance().getContext();
            int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.horizontalsubstancecard_image_width);
            int dimensionPixelSize2 = context.getResources().getDimensionPixelSize(R.dimen.horizontalsubstancecard_image_height);
            // Only cards of the matching style that have a background colour, outside dark theme,
            // get the blur callback; the rest get default colours and a plain load.
            if (this.headStyle != substanceListCardBean.getStyle() || TextUtils.isEmpty(substanceListCardBean.getBackgroundColor()) || ThemeUtils.isDarkTheme(this.contentView)) {
                applyDefaultColors();
                ImageLoader.load(dimensionPixelSize, dimensionPixelSize2, this.bigImageView, substanceListCardBean.getBannerUrl(), "image_default_icon");
                return;
            }
            ImageLoader.load(dimensionPixelSize, dimensionPixelSize2, this.bigImageView, substanceListCardBean.getBannerUrl(), "image_default_icon", this, true);
            return;
        }
        Logger2.error("data can not cast to SubstanceListCardBean");
    }
}
