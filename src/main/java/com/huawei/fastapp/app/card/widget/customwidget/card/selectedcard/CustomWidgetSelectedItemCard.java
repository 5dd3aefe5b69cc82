/*
 * One row of the selected widget list, with an icon, title, divider, remove control and
 * move-to-top control. bindCard looks up the views, and setData and setOnClickListener both depend
 * on those lookups. Taps become codes: a row tap sends 0 to the card listener, while remove sends
 * 2 and top sends 3 to the action listener, which the parent maps to removeItem and moveToTop.
 */
package com.huawei.fastapp.app.card.widget.customwidget.card.selectedcard;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appgallery.imageloader.api.ImageBuilder;
import com.huawei.appgallery.imageloader.impl.util.ImageUtils;
import com.huawei.fastapp.AccessibilityHelper;
import com.huawei.fastapp.CardClickListener2;
import com.huawei.fastapp.CircleCropTransformation;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.card.BaseCompositeItemCard;

public class CustomWidgetSelectedItemCard extends BaseCompositeItemCard {

    public static final String TAG = "WidgetSelectedItemCard";

    /**
     * The base detach runs only once the bean has been shown for more than this many milliseconds;
     * a row detached after 150 ms skips it.
     */
    public static final int MIN_SHOW_MILLIS = 200;

    public View contentView;

    public View divideLine;

    public LinearLayout removeLayout;

    public LinearLayout topLayout;

    public ImageView statusImage;

    /**
     * Created on the first setIcon call and reused for every later icon load of this row.
     */
    public CircleCropTransformation iconTransform = null;

    public CardClickListener2 actionListener;

    public CustomWidgetSelectedItemCard(Context context) {
        super(context);
    }

    @Override
    public BaseCard bindCard(View view) {
        setContainer(view);
        setImage((ImageView) view.findViewById(R.id.appicon));
        setTitle((TextView) view.findViewById(R.id.custom_widget_selected_item_title));
        divideLine = view.findViewById(R.id.custom_widget_selected_item_divide_line);
        removeLayout = view.findViewById(R.id.custom_widget_remove_layout);
        topLayout = view.findViewById(R.id.custom_widget_top_layout);
        statusImage = view.findViewById(R.id.custom_widget_top_status_image);
        // Presents the remove control to accessibility services as an enabled button.
        AccessibilityHelper.setAccessibilityInfo(removeLayout, "", Button.class.getName(), true, false);
        return this;
    }

    @Override
    public boolean isNeedCalculateItemExposure() {
        return true;
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public void onViewDetachedFromWindow() {
        if (bean != null && System.currentTimeMillis() - bean.getCardShowTime() > MIN_SHOW_MILLIS) {
            super.onViewDetachedFromWindow();
        }
    }

    @Override
    public void setData(CardBean itemCardBean) {
        super.setData(itemCardBean);
        if (divideLine != null) {
            // INVISIBLE rather than GONE, so the row keeps its height when the divider is hidden.
            divideLine.setVisibility(isDivideLineVisiable() ? View.VISIBLE : View.INVISIBLE);
        }
        boolean enabled = true;
        // Row 0 is already on top: its top control is dimmed to 0.4 and marked disabled for
        // accessibility, matching moveToTop returning early for position 0. Other rows are
        // restored to full opacity.
        if (getPosition() == 0 && statusImage != null){
            statusImage.setAlpha(0.4f);
            enabled = false;
        } else if (statusImage != null) {
            statusImage.setAlpha(1.0f);
        }
        AccessibilityHelper.setAccessibilityInfo(topLayout, "", Button.class.getName(), enabled, false);
    }

    @Override
    public void setIcon() {
        if (iconTransform == null) {
            iconTransform = new CircleCropTransformation();
        }
        ImageBuilder builder = new ImageBuilder.Builder()
                .setImageView(appicon)
                .setPlaceHolderResourceId(R.drawable.aguikit_round_icon_place_holder)
                .setTransformation(iconTransform)
                .build();
        // Loads the icon asynchronously into the round crop, showing the placeholder drawable
        // until the load finishes.
        ImageUtils.asyncLoadImage(bean.getIcon_(), builder);
    }

    @Override
    public void setOnClickListener(final CardEventListener clickListener) {
        // The listener parameter serves only the row tap. Remove and top read actionListener when
        // tapped, so setActionListener may be called after this method.
        if (removeLayout != null) {
            removeLayout.setOnClickListener(this::onRemoveClick);
        }

        if (topLayout != null) {
            topLayout.setOnClickListener(this::onTopClick);
        }
        getContainer().setOnClickListener((view) ->
                onItemClick(clickListener, view));
    }

    public final void onItemClick(CardEventListener clickListener, View view) {
        if (clickListener != null) {
            clickListener.onClick(0, this);
        }
    }

    private void onRemoveClick(View view) {
        if (actionListener != null) {
            actionListener.onClick(2, this);
        }
    }

    public final void onTopClick(View view) {
        if (actionListener != null) {
            actionListener.onClick(3, this);
        }
    }

    /**
     * Stored so the parent card can take this row's view out of exposure tracking on removal.
     */
    public void setContentView(View view) {
        contentView = view;
    }

    public void setActionListener(CardClickListener2 clickListener) {
        this.actionListener = clickListener;
    }

}
