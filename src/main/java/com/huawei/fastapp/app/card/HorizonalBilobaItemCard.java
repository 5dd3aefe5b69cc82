/*
 * Shows one image item of a horizontal list, with an ad tag label. bindCard finds the image, its
 * container and the tag view, then sizes the container to the small-card width with half that
 * width as height. setData loads the bean's icon URL into the image and, for
 * HorizonalBilobaItemBean beans, fills the tag label. Clicks on the image or the container report
 * event type 0 with this card.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.appgallery.aguikit.card.CardParameterForColumnSystem;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.CardParameter;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appgallery.foundation.ui.framework.widget.LineImageView;
import com.huawei.appgallery.imageloader.api.ImageBuilder;
import com.huawei.appgallery.imageloader.impl.util.ImageUtils;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.app.card.bean.HorizonalBilobaItemBean;
import com.huawei.fastapp.app.card.widget.horizon.BaseHorizonItemCard;
import com.huawei.fastapp.R;
import com.huawei.fastapp.UiMetricsHelper;
import com.huawei.fastapp.DebouncedClickListener;
import com.huawei.fastapp.StringUtils2;

public class HorizonalBilobaItemCard extends BaseHorizonItemCard {
    /**
     * The image that receives the icon; it is also a click target.
     */
    public LineImageView imageView;

    /**
     * The container that adjustImageSize resizes.
     */
    public RelativeLayout imageContainer;

    /**
     * The label set from the bean's ad tag info.
     */
    public TextView tagInfoView;

    public HorizonalBilobaItemCard(Context context) {
        super(context);
    }



    @Override
    public BaseCard bindCard(View baseView) {
        // All three views are found before adjustImageSize runs, because that method reads
        // imageView and imageContainer.
        imageView = (LineImageView) baseView.findViewById(R.id.horizon_img_block);
        tagInfoView = (TextView) baseView.findViewById(R.id.horizon_card_item_tag_info);
        imageContainer = (RelativeLayout) baseView.findViewById(R.id.horizon_img_block_container);
        setContainer(baseView);
        adjustImageSize();
        return this;
    }

    /**
     * Sizes the image container to the card width, with half of it as height.
     */
    private void adjustImageSize() {
        int cardSpace = CardParameter.getHorizontalCardSpace();
        // The width follows the small-card count per line and the horizontal spacing between
        // cards.
        int listItemCardWidth = UiMetricsHelper.getCardWidth(mContext, getSmallCardsPerLine(), cardSpace);
        // Integer division rounds down; for example, width 320 gives height 160, and width 321
        // also gives 160.
        int cardHeight = listItemCardWidth / 2;

        if (imageView != null) {
            // The view is given a border radius of 8, and its container takes the computed width
            // and height.
            imageView.setBorderRadius(8);
            ViewGroup.LayoutParams layoutParams = imageContainer.getLayoutParams();
            layoutParams.width = listItemCardWidth;
            layoutParams.height = cardHeight;
            imageContainer.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.activity_horizon_biloba_item_card;
    }

    @Override
    public int getAlternateLayoutId() {
        return R.layout.activity_horizon_biloba_item_card;
    }

    @Override
    public void setData(CardBean cardBean) {
        super.setData(cardBean);
        // A blank icon URL skips the load entirely.
        if (!StringUtils2.isBlank(cardBean.getIcon_())) {
            // The load size comes from two dimension resources, read through the context that
            // ApplicationWrapper returns rather than through mContext.
            Context context = ApplicationWrapper.d().b();
            int width = context.getResources().getDimensionPixelSize(R.dimen.app_zone_two_item_layout_width);
            int height = context.getResources().getDimensionPixelSize(R.dimen.app_zone_two_item_layout_height);
            ImageBuilder.Builder builder = new ImageBuilder.Builder();
            ImageBuilder imageBuilder = builder.setImageView(imageView)
                    .setWidth(width)
                    .setHeight(height)
                    .build();
            ImageUtils.asyncLoadImage(cardBean.getIcon_(), imageBuilder);
        }
        // Only HorizonalBilobaItemBean carries ad tag info; other bean types leave the tag view
        // untouched.
        if (cardBean instanceof HorizonalBilobaItemBean) {
            HorizonalBilobaItemBean itemBean = (HorizonalBilobaItemBean)cardBean;
            setTagInfoText(tagInfoView, itemBean.getAdTagInfo_());
        }
    }

    @Override
    public void setOnClickListener(final CardEventListener listener) {
        // The image and the container share one debounced listener, and both report event type 0.
        DebouncedClickListener clickListener = new DebouncedClickListener() {
            @Override
            public void onSingleClick(View view) {
                listener.onClick(0, HorizonalBilobaItemCard.this);
            }
        };
        imageView.setOnClickListener(clickListener);
        getContainer().setOnClickListener(clickListener);
    }

    /**
     * Small card count per line of the column system.
     */
    public int getSmallCardsPerLine() {
        // Supplies the span that adjustImageSize uses for the card width.
        return CardParameterForColumnSystem.getSmallCardNumberPreLine();
    }
}
