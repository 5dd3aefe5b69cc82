/*
 * Shows one app inside a grid row. bindCard finds the icon, name and badge views and wires a
 * context menu that turns the current bean into menu data. setData fills those views from a
 * NormalCardBean, and setOnClickListener attaches debounced taps and the context menu to the
 * card's container. bindCard must run first, since the other two use the views, container and
 * contextMenuHandler it sets up. The name width depends on the font scale and the screen column
 * count read when the card is created.
 */
package com.huawei.fastapp.app.card.widget.gridcard;

import android.content.Context;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.card.base.card.BaseDistCard;
import com.huawei.appgallery.foundation.card.base.normal.bean.NormalCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.CardLayoutConfig;
import com.huawei.fastapp.CardMenu;
import com.huawei.fastapp.CircleCropTransformation;
import com.huawei.fastapp.app.base.listener.ContextMenuConverter;
import com.huawei.fastapp.DebouncedClickListener;
import com.huawei.fastapp.R;
import com.huawei.fastapp.TextSizeUtils;
import com.huawei.fastapp.UiHelper;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * 网格卡片中的单个应用卡片
 *
 */
public class GridItemCard extends BaseDistCard {
    public static final String TAG = "GridItemCard";

    public ImageView iconView;

    public TextView nameView;

    public ImageView badgeView;

    public CardMenu contextMenuHandler;

    /**
     * 文本控件的宽度，12列时为72dp，其他为66dp。
     */
    public static final int NORMAL_TEXT_WIDTH = 66;

    /**
     * Used only when screenType is 12.
     */
    public static final int WIDE_TEXT_WIDTH = 72;

    /**
     * 屏幕栅格列数
     */
    public int screenType = CardLayoutConfig.getColumnCount();


    /**
     * screenType is read from CardLayoutConfig once, when the instance is built, so a later column
     * change is not picked up by this card.
     */
    public GridItemCard(Context context) {
        super(context);
    }

    @Override
    public BaseCard bindCard(View cardView) {
        // A missing id leaves the field null, which setData checks before filling the views.
        iconView = (ImageView) cardView.findViewById(R.id.icon);
        nameView = (TextView) cardView.findViewById(R.id.name);
        badgeView = (ImageView) cardView.findViewById(R.id.flag);

        setContainer(cardView);

        // The converter reads the card's bean when the menu opens, not at bind time, so it
        // reflects the latest setData; a bean that is not a BaseDistCardBean is passed on as null.
        contextMenuHandler = new CardMenu(mContext, new ContextMenuConverter<AppInfo2>() {

            @Override
            public AppInfo2 getItemFromMenuInfo(ContextMenu.ContextMenuInfo menuInfo) {

                BaseDistCardBean cardBean = null;
                if (GridItemCard.this.bean instanceof BaseDistCardBean) {
                    cardBean = (BaseDistCardBean) GridItemCard.this.bean;
                }

                return contextMenuHandler.toCardData(cardBean);
            }
        });
        return this;
    }

    @Override
    public void setData(CardBean cardBean) {
        // Data of any other type is logged and ignored without calling super.setData, so the card
        // keeps its previous bean.
        if (!(cardBean instanceof NormalCardBean)) {
            FastLogUtils.eF(TAG, "data is not instanceof NormalCardBean");
            return;
        }
        super.setData(cardBean);

        NormalCardBean appInfo = (NormalCardBean) cardBean;
        // super.setData has already stored the bean, so returning here leaves the bean set but the
        // views unfilled.
        if (nameView == null || badgeView == null || iconView == null) {
            FastLogUtils.eF(TAG, " init view failed");
            return;
        }
        nameView.setText(appInfo.getName_());

        // With a large font the width is left as is and two lines are allowed. With a normal font,
        // a 12-column screen gives 72dp and an 8-column screen gives 66dp.
        if (TextSizeUtils.isFontScaleLarge(mContext)) {
            nameView.setMaxLines(2);
        } else if (screenType != 12) {
            nameView.setWidth(UiHelper.dpToPx(mContext, NORMAL_TEXT_WIDTH));
        } else {
            nameView.setWidth(UiHelper.dpToPx(mContext, WIDE_TEXT_WIDTH));
        }

        //nonAdaptType_ 为 3 时显示角标
        if (appInfo.getNonAdaptType_() == 3) {
            // The two branches change different properties: this one replaces nameView's layout
            // params, the other sets centered gravity, and neither resets what the other set.
            badgeView.setVisibility(View.VISIBLE);
            // 文本宽高自适应
            LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            nameView.setLayoutParams(textLayoutParams);
        } else {
            badgeView.setVisibility(View.GONE);
            nameView.setGravity(Gravity.CENTER);
        }

        // The icon is cropped to a circle, with no_icon shown until the image is ready.
        Glide.with(mContext).asBitmap().load(appInfo.getIcon_())
            .transform(new CircleCropTransformation()).placeholder(R.drawable.no_icon).into(iconView);
    }

    @Override
    public void setOnClickListener(CardEventListener clickListener) {
        // clickListener is captured at this call, and position 0 is always passed with this card
        // as the source.
        DebouncedClickListener v = new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(0, GridItemCard.this);
                }
            }
        };
        // Each call replaces any earlier click and context-menu listeners on the container.
        getContainer().setOnClickListener(v);

        getContainer().setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                // contextMenuHandler is set only in bindCard, so that must have run before a menu
                // is created.
                contextMenuHandler.createMenu(menu, v, menuInfo);
            }
        });
    }
}
