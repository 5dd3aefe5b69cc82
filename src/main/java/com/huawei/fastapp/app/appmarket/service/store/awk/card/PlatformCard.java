/*
 * Binds a PlatformBean to a ranked card view and reports its clicks. bindCard looks up the child
 * views and must run before setData. setData sets padding from the bean's position flags and font
 * scale, switches between middle and normal sizing, and styles the open button. It also resets the
 * background to the default card color and starts an asynchronous icon load with this card as
 * listener. When the image arrives, onImageLoaded shows it and replaces the background with an
 * accent color taken from the bitmap; setOnClickListener reports event 0 for the image and
 * background and 101 for the open button.
 */
package com.huawei.fastapp.app.appmarket.service.store.awk.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.huawei.appgallery.aguikit.widget.colorpicker.client.AccentColorClient;
import com.huawei.appgallery.aguikit.widget.colorpicker.transfer.LightLevel;
import com.huawei.appgallery.foundation.card.base.card.BaseDistCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appgallery.imageloader.api.ImageBuilder;
import com.huawei.appgallery.imageloader.api.OnImageLoadedListener;
import com.huawei.appgallery.imageloader.impl.util.ImageUtils;
import com.huawei.appmarket.framework.widget.RoundCornerLayout;
import com.huawei.fastapp.CardImageDrawable;
import com.huawei.fastapp.DebouncedClickListener;
import com.huawei.fastapp.StringUtils;
import com.huawei.fastapp.TextSizeUtils;
import com.huawei.fastapp.UiMetricsHelper;
import com.huawei.fastapp.BooleanParser;
import com.huawei.fastapp.app.appmarket.service.store.awk.bean.PlatformBean;
import com.huawei.fastapp.app.ui.QuickAppOpenButton;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

public class PlatformCard extends BaseDistCard implements OnImageLoadedListener {

    public static final String logTag = "PlatformCard";
    /**
     * Upper bound of the chroma range given to AccentColorClient; the lower bound is 0.
     */
    public static final float maxChroma = 80.0f;

    public View placeholderView;
    public ImageView cardImage;
    public RoundCornerLayout cornerLayout;
    public RelativeLayout contentLayout;
    public LinearLayout infoLayout;
    public QuickAppOpenButton openButton;
    public AppCompatImageView nonAdaptIconView;
    public TextView indexText;
    public TextView nameText;
    public TextView tagText;

    public PlatformCard(Context context) {
        super(context);
    }

    @Override
    public BaseCard bindCard(View view) {
        cardImage = (ImageView) view.findViewById(R.id.card_bg_img_rawapp);
        cornerLayout = (RoundCornerLayout) view.findViewById(R.id.card_bg_img_corner_rawapp);
        contentLayout = (RelativeLayout) view.findViewById(R.id.quickapp_card_item_rawapp);
        infoLayout = (LinearLayout) view.findViewById(R.id.ll_rawapp_info);
        nonAdaptIconView = (AppCompatImageView) view.findViewById(R.id.img_rawapp_nonadapt_sign);
        indexText = (TextView) view.findViewById(R.id.rawapp_rank_index);
        nameText = (TextView) view.findViewById(R.id.rawapp_name);
        tagText = (TextView) view.findViewById(R.id.rawapp_tag);
        placeholderView = view.findViewById(R.id.rawapp_middle_placeholder);

        openButton = (QuickAppOpenButton) view.findViewById(R.id.btn_openQuickapp_rawapp);
        setContainer(view);
        return this;
    }
    
    /**
     * Picks the bitmap's main color within light levels LIGHT_LEVEL_30 to LIGHT_LEVEL_80 and
     * chroma 0 to 80, then paints it as a rounded background with the medium corner radius. If
     * cornerLayout or mContext is null, the color is computed but not applied.
     */
    public final void applyAccentColor(Bitmap logoBitmap) {
        long startTime = System.currentTimeMillis();
        AccentColorClient client = new AccentColorClient(logoBitmap, 1.0f);
        List<LightLevel> lightLevelList = new ArrayList<>();
        lightLevelList.add(LightLevel.LIGHT_LEVEL_30);
        lightLevelList.add(LightLevel.LIGHT_LEVEL_80);
        client.setLightLevelRange(lightLevelList);
        List<Float> chromaList = new ArrayList<>();
        chromaList.add(0f);
        chromaList.add(maxChroma);
        client.setChromaRange(chromaList);
        int baseColor = client.getMainColor();
        StringBuilder sb = new StringBuilder();
        sb.append("cardBgColor:").append(Integer.toHexString(baseColor)).append(",time:")
            .append(System.currentTimeMillis() - startTime);
        if (cornerLayout != null && mContext != null) {
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(
                    mContext.getResources().getDimension(R.dimen.appgallery_corner_radius_medium));
            gd.setColor(baseColor);
            cornerLayout.setBackground(gd);
        }
    }

    /**
     * Type 0 hides the icon, shows the tag name and stops. Type 3 shows a bundled drawable. Any
     * other type loads the icon URL, or hides the icon when the URL is blank. For every non-zero
     * type, a non-blank description replaces the tag text and makes the icon visible, even if it
     * was hidden just before.
     */
    public final void bindNonAdaptInfo(PlatformBean platformBean) {
        if (platformBean == null) {
            return;
        }
        int nonAdaptType = platformBean.getNonAdaptType_();
        if (nonAdaptType == 0) {
            nonAdaptIconView.setVisibility(View.GONE);
            tagText.setText(platformBean.getTagName_());
            return;
        } else if (nonAdaptType == 3) {
            nonAdaptIconView.setImageResource(R.drawable.quickapp_main_nonadapt_none);
            nonAdaptIconView.setVisibility(View.VISIBLE);
        } else {
            String nonAdaptIconUrl = platformBean.getNonAdaptIcon_();
            if (!StringUtils.isBlank(nonAdaptIconUrl)) {
                nonAdaptIconView.setVisibility(View.VISIBLE);
                ImageBuilder imageBuilderIcon = new ImageBuilder.Builder().setImageView(nonAdaptIconView).build();
                ImageUtils.asyncLoadImage(nonAdaptIconUrl, imageBuilderIcon);
            } else {
                nonAdaptIconView.setVisibility(View.GONE);
            }
        }
        String nonAdaptDesc = platformBean.getNonAdaptDesc_();
        if (!StringUtils.isBlank(nonAdaptDesc)) {
            nonAdaptIconView.setVisibility(View.VISIBLE);
            tagText.setText(nonAdaptDesc);      
        } else {
            tagText.setText(platformBean.getTagName_());
        }
    }

    @Override
    public void onImageLoaded(Object object) {
        if (object == null) {
            return;
        }
        if (!(object instanceof BitmapDrawable)) {
            FastLogUtils.eF(logTag, "onImageLoaded object is not BitmapDrawable");
            return;
        }
        if (cardImage != null) {
            CardImageDrawable bitmapDrawable = new CardImageDrawable(mContext,
                    ((BitmapDrawable) object).getBitmap());
            cardImage.setImageDrawable(bitmapDrawable);
        }
        applyAccentColor(((BitmapDrawable) object).getBitmap());
    }
    
    @Override
    public void setData(CardBean cardBean) {
        // The superclass binding runs for every bean; only a PlatformBean goes on to the layout
        // below.
        super.setData(cardBean);
        if (!(cardBean instanceof PlatformBean)) {
            return;
        }
        final PlatformBean platformBean = (PlatformBean) cardBean;
        int topPadding = 0;
        int bottomPadding = 0;
        int card_margin_vertical = 0;
        // With a large font scale, the first card gets first-card top padding and the last card
        // normal top plus last-card bottom padding. Other cards get normal top padding, and the
        // vertical margin is 0 in all three cases. Otherwise every card gets first-card top,
        // last-card bottom padding and the card vertical margin, whatever its position.
        if (TextSizeUtils.isFontScaleLarge(mContext)) {
            if (platformBean.isFirst()) {
                topPadding = (int) mContext.getResources().getDimension(R.dimen.rawapp_first_card_top_margin);
                bottomPadding = 0;
                card_margin_vertical = 0;
            } else if (platformBean.isLast()) {
                topPadding = (int) mContext.getResources().getDimension(R.dimen.rawapp_card_top_margin);;
                bottomPadding = (int) mContext.getResources().getDimension(R.dimen.rawapp_last_card_bottom_margin);
                card_margin_vertical = 0;
            } else {
                topPadding = (int) mContext.getResources().getDimension(R.dimen.rawapp_card_top_margin);
                bottomPadding = 0;
                card_margin_vertical = 0;
            }
        } else {
            topPadding = (int) mContext.getResources().getDimension(R.dimen.rawapp_first_card_top_margin);
            bottomPadding =   (int) mContext.getResources().getDimension(R.dimen.rawapp_last_card_bottom_margin);
            card_margin_vertical =   (int) mContext.getResources().getDimension(R.dimen.rawapp_card_margin_vertical);
        }
        contentLayout.setPadding(0, topPadding, 0, bottomPadding);
        // The vertical margin goes through BooleanParser.setMargins after the padding is set.
        BooleanParser.setMargins(contentLayout,0,card_margin_vertical,0,0);

        // INVISIBLE keeps the placeholder's space for middle cards, while GONE removes it for the
        // rest. getDimension returns pixels, truncated to int, hence COMPLEX_UNIT_PX for the index
        // text size.
        if (platformBean.isMiddle()) {
            placeholderView.setVisibility(View.INVISIBLE);
            infoLayout.setMinimumHeight((int) mContext.getResources().getDimension(R.dimen.rawapp_middle_card_min_height));
            indexText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    (int) mContext.getResources().getDimension(R.dimen.rawapp_middle_card_index_text_size));
            ViewGroup.LayoutParams layoutParams = indexText.getLayoutParams();
            // Margins change only when the parent supplies RelativeLayout params. Left and top
            // become 0, and right and bottom come from the two dimensions.
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) layoutParams;
                layout.setMargins(0, 0,
                        (int) mContext.getResources().getDimension(R.dimen.rawapp_middle_card_index_margin_right),
                        (int) mContext.getResources().getDimension(R.dimen.rawapp_middle_card_index_margin_top));
                indexText.setLayoutParams(layout);
            }
        } else {
            placeholderView.setVisibility(View.GONE);
            infoLayout.setMinimumHeight((int) mContext.getResources().getDimension(R.dimen.rawapp_normal_card_min_height));
            indexText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    (int) mContext.getResources().getDimension(R.dimen.rawapp_normal_card_index_text_size));
            ViewGroup.LayoutParams layoutParams = indexText.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) layoutParams;
                layout.setMargins(0, 0,
                        (int) mContext.getResources().getDimension(R.dimen.rawapp_normal_card_index_margin_right),
                        (int) mContext.getResources().getDimension(R.dimen.rawapp_normal_card_index_margin_top));
                indexText.setLayoutParams(layout);
            }
        }

        openButton.setParam(platformBean);

        // The open button gets white text, a gray 7 background when normal and gray 8 when
        // pressed.
        int textColor = mContext.getResources().getColor(R.color.emui_white);
        int bgColorNormal = mContext.getResources().getColor(R.color.emui_color_gray_7);
        int bgColorPressed = mContext.getResources().getColor(R.color.emui_color_gray_8);
        openButton.applyColorStates(textColor, bgColorNormal, bgColorPressed);

        // Each setData resets the background to the default card color; onImageLoaded replaces it
        // with the accent color once the icon arrives.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(mContext.getResources().getDimension(R.dimen.appgallery_corner_radius_medium));
        gd.setColor(mContext.getResources().getColor(R.color.emui_card_bg));
        cornerLayout.setBackground(gd);

        // Only a listener is set on the builder; the result is shown by onImageLoaded.
        ImageBuilder imageBuilderImage = new ImageBuilder.Builder().setImageLoadedListener(this).build();
        ImageUtils.asyncLoadImage(platformBean.getIcon_(), imageBuilderImage);
        
        nameText.setText(platformBean.getName_());
        // bindNonAdaptInfo below may replace this with the non-adapt description.
        tagText.setText(platformBean.getTagName_());
        indexText.setText(String.valueOf(platformBean.getSortIndex()));
        bindNonAdaptInfo(platformBean);
        
        // Removes itself on the first global layout, so it runs once per setData call.
        infoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                infoLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (mContext != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("llInfo.getHeight:").append(infoLayout.getHeight()).append(",toDp:")
                            .append(UiMetricsHelper.pxToDp(mContext, infoLayout.getHeight())).append(",isMiddle:")
                            .append(platformBean.isMiddle()).append(",vMiddlePlaceholder.getHeight:").append(placeholderView.getHeight());
                }
            }
        });

        // Example: sortIndex 3, name Notes, tag Tools gives "3,Notes,Tools"; the tag name is used
        // even when the tag text shows a description.
        cornerLayout.setContentDescription(platformBean.getSortIndex() + "," + platformBean.getName_() + ","
            + platformBean.getTagName_());
    }

    @Override
    public void setOnClickListener(final CardEventListener eventListener) {

        DebouncedClickListener imageDebouncedListener = new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (eventListener != null) {
                    eventListener.onClick(0, PlatformCard.this);
                }
            }
        };

        if (cardImage != null) {
            cardImage.setOnClickListener(imageDebouncedListener);
        }
        
        if (cornerLayout != null) {
            cornerLayout.setOnClickListener(imageDebouncedListener);
        }
        
        DebouncedClickListener btnDebouncedListener = new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (eventListener != null) {
                    eventListener.onClick(101, PlatformCard.this);
                }
            }
        };

        if (openButton != null) {
            openButton.setOnClickListener(btnDebouncedListener);
        }
    }
}
