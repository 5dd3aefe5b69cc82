/*
 * Shows one large banner item with a main image and a badge image, sized to fit its share of a row
 * of large cards. bindCard fixes the view's width and height. setData sets the content padding,
 * loads both images, and records the icon URL as a view tag, so rebinding the same icon is
 * skipped. Clicks on the whole item are debounced and forwarded to the card listener.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.huawei.appgallery.aguikit.card.CardParameterForColumnSystem;
import com.huawei.appgallery.foundation.card.base.card.BaseDistCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.fastapp.CardLayoutConfig;
import com.huawei.fastapp.DebouncedClickListener;
import com.huawei.fastapp.R;
import com.huawei.fastapp.StringUtils2;
import com.huawei.fastapp.UiMetricsHelper;
import com.huawei.fastapp.app.card.bean.BigBannerItemBean;

/**
 * 大卡子卡片适配
 */
public class BigImageBannerItemCard extends BaseDistCard {

    public static final String TAG = "BigImageBannerItemCard";

    public ImageView iconView;
    public LinearLayout contentLayout;
    public ImageView badgeView;

    public BigImageBannerItemCard(Context context) {
        super(context);
    }

    private int getItemCountPerLine() {
        return CardParameterForColumnSystem.getLargeCardNumberPreLine();
    }

    @Override
    public BaseCard bindCard(View view) {
        contentLayout = (LinearLayout) view.findViewById(R.id.big_image_banner_item_card_content);
        iconView = (ImageView) view.findViewById(R.id.big_image_banner_item_card_icon);
        badgeView = (ImageView) view.findViewById(R.id.big_image_banner_item_card_title_badge);

        int count = getItemCountPerLine();

        int margin = CardLayoutConfig.getContentPadding();
        // The height is a fixed dimension plus an amount proportional to the card width, so the
        // image area scales with the column width while the text part stays constant.
        int height = mContext.getResources().getDimensionPixelSize(R.dimen.big_img_item_icon_height);
        // The width is computed from how many large cards fit per line and the padding between
        // them, which matches the spacing the parent row applies.
        int width = UiMetricsHelper.getCardWidth(mContext, count, margin);
        height += (int) (width * UiMetricsHelper.getRatio125());

        // Setting LinearLayout params here is what the parent row relies on when it reads and
        // adjusts this view's margins.
        view.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        setContainer(view);
        return this;
    }

    public final void loadImages(BigBannerItemBean card) {
        // The main icon shows a loading placeholder until it is ready; the badge has no
        // placeholder, so it stays empty until loaded.
        Glide.with((Context) mContext)
                .asBitmap()
                .load(card.getIcon_())
                .placeholder(R.drawable.card_img_loading_default)
                .into(iconView);
        Glide.with((Context) mContext)
                .asBitmap()
                .load(card.getBloodIcon_())
                .into(badgeView);
    }

    @Override
    public void setData(CardBean cardBean) {
        super.setData(cardBean);

        if (!(cardBean instanceof BigBannerItemBean)) {
            return;
        }

        if (iconView == null) {
            return;
        }
        BigBannerItemBean data = (BigBannerItemBean) cardBean;
        // The tag holds the icon URL from the last bind. A match means the same item is already
        // shown, so padding, images and description are left as they are, although the base data
        // is still updated above.
        String tag = (String) iconView.getTag();
        if (!StringUtils2.isBlank(tag) && tag.equals(data.getIcon_())) {
            return;
        }

        if (contentLayout == null) {
            return;
        }
        // The top padding is 6 dp when the bean has no badge icon and 8 dp when it has one,
        // converted to pixels for the current display.
        if (data.getBloodIcon_() == null) {
            int padding = (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, mContext.getResources().getDisplayMetrics());
            contentLayout.setPadding(0, padding, 0, 0);
        } else {
            int padding = (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mContext.getResources().getDisplayMetrics());
            contentLayout.setPadding(0, padding, 0, 0);
        }

        loadImages(data);

        if (badgeView != null) {
            String name = data.getName_();
            // The badge's accessibility description is the item name, or an empty string when
            // there is no name.
            badgeView.setContentDescription(TextUtils.isEmpty(name) ? "" : name);
        }
        // The tag is set last, so a bind that returned early does not mark the icon as loaded.
        iconView.setTag(data.getIcon_());
    }

    @Override
    public void setOnClickListener(final CardEventListener listener) {
        DebouncedClickListener clickListener = new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Reports event code 0 with this item card as the source; the debounce in
                // DebouncedClickListener filters out repeated taps.
                listener.onClick(0, BigImageBannerItemCard.this);
            }
        };
        View container = getContainer();
        if (container == null) {
            return;
        }
        container.setOnClickListener(clickListener);
    }
}
