/*
 * Binds one hot service item view. bindCard finds the icon, name and click container in the
 * inflated layout. setData shows the name and loads the icon with Glide. bindClickListener
 * forwards clicks on the container to a card event listener, with this card as the source.
 * bindCard has to run first, because setData and bindClickListener skip views that are still null.
 */
package com.huawei.fastapp.app.card.widget.hotservicecard;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.huawei.appgallery.foundation.card.base.card.BaseDistCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.fastapp.DebouncedClickListener;
import com.huawei.fastapp.TextViewUtils;
import com.huawei.fastapp.app.ui.widget.TouchFeedBackImageView;

/**
 * 服务横划卡片 控件
 */
public class HotServiceItemCard extends BaseDistCard {
    public static final String TAG = "HotServiceItemCard";

    /**
     * Max lines of the name by default
     * */
    public static final int COLUMNS_NARROW = 1;

    /**
     * Max lines of the name with a large font scale
     * */
    public static final int COLUMNS_WIDE = 2;

    /**
     * The clickable area; bindClickListener installs its handler here.
     */
    public LinearLayout container;

    public TextView nameView;

    public TouchFeedBackImageView iconView;

    public HotServiceItemCard(Context context) {
        super(context);
        // Kept because setData does nothing while mContext is null.
        this.mContext = context;
    }

    @Override
    public BaseCard bindCard(View view) {
        super.bindCard(view);
        // If an id is missing from the layout, the field stays null and later steps skip it.
        this.iconView = (TouchFeedBackImageView) view.findViewById(com.huawei.fastapp.app.R.id.quick_app_image);
        this.nameView = (TextView) view.findViewById(com.huawei.fastapp.app.R.id.quick_app_name);
        this.container = (LinearLayout) view.findViewById(com.huawei.fastapp.app.R.id.quick_app_container);
        return this;
    }

    public int getLayoutId() {
        return com.huawei.fastapp.app.R.layout.quick_app_hot_ser_item;
    }

    /**
     * Reports clicks on the item to the listener.
     *
     * @param listener listener
     */
    public void bindClickListener(CardEventListener listener) {
        DebouncedClickListener debouncedClickListener = new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                // With a null listener the handler is still installed, but clicks are ignored.
                if (listener != null) {
                    // Reports event 0 with this card as the source.
                    listener.onClick(0, HotServiceItemCard.this);
                }
            }
        };
        // Before bindCard the container is null, so no handler is installed.
        if (container != null) {
            container.setOnClickListener(debouncedClickListener);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @param cardBean   cardbean
     */
    @Override
    public void setData(CardBean cardBean) {
        if (mContext == null) {
            return;
        }
        super.setData(cardBean);
        if (nameView != null) {
            nameView.setText(cardBean.getName_());
            // With a large font scale the name may take two lines instead of being cut off at one.
            boolean needAdjust = TextViewUtils.isFontScaleLarge(mContext);
            nameView.setMaxLines(needAdjust ? COLUMNS_WIDE : COLUMNS_NARROW);
        }
        if (iconView != null) {
            // Glide shows the placeholder until the icon at the bean's URL or path has loaded.
            Glide.with(mContext).load(cardBean.getIcon_())
                    .placeholder(com.huawei.fastapp.app.R.drawable.placeholder_iconview)
                    .into(iconView);
        }
    }
}
