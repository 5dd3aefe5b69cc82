/*
 * Builds one row of a grid card list. getCardNumberPreLine picks how many app cards fit per row
 * from the font scale and the screen's column count. createChildNode then inflates that many
 * GridItemCard views into the LinearLayout from createContainer, setting margins and choosing the
 * item layout to match. With a large font scale the row always holds two cards with tighter
 * margins. Cards are added with equal weight, so they share the row width evenly.
 */
package com.huawei.fastapp.app.card.widget.gridcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.appgallery.foundation.card.base.node.BaseDistNode;
import com.huawei.fastapp.CardLayoutConfig;
import com.huawei.fastapp.R;
import com.huawei.fastapp.TextSizeUtils;
import com.huawei.fastapp.UiHelper;

/**
 * 网格卡片布局的管理节点
 */
public class GridCardNode extends BaseDistNode {

    public static final String TAG = "GridCardNode";

    /**
     * 常规布局
     */
    public static final int COLUMNS_DEFAULT = 3;

    /**
     * 宽版布局
     */
    public static final int COLUMNS_MEDIUM  = 6;

    /**
     * 超宽版布局
     */
    public static final int COLUMNS_LARGE    = 8;

    /**
     * 大字体下
     */
    public static final int COLUMNS_SMALL    = 2;

    /**
     * 间距大小
     */
    public static final int MARGIN_MEDIUM   = 16;

    public static final int MARGIN_LARGE    = 24;

    public static final int MARGIN_START_SMALL    = 7;


    public GridCardNode(Context context) {
        super(context, 1);
    }

    @Override
    public int getCardNumberPreLine() {
        // Example: a large font scale returns 2 whatever the column count; otherwise 8 columns
        // gives 6 cards, 12 gives 8, and any other count, such as 4, gives 3.
        int ret = COLUMNS_SMALL;     //两个
        if (TextSizeUtils.isFontScaleLarge(context)) {      //大字体场景  显示两个卡片
            return ret;
        }

        ret = COLUMNS_DEFAULT;

        switch (CardLayoutConfig.getColumnCount()) {

            case 8:  // 8 列
                ret = COLUMNS_MEDIUM;
                break;

            case 12:  // 12 列
                ret = COLUMNS_LARGE;
                break;

            default :
                break;
        }
        return ret;
    }

    @Override
    public boolean createChildNode(ViewGroup container, ViewGroup parent) {
        int perLine = getCardNumberPreLine();    //获取每一行显示卡片的数目

        LayoutInflater inflater = LayoutInflater.from(context);
        if (inflater == null) {
            return false;
        }

        LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams
            (ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        int cardResId;
        // Large fonts set only a 7dp start margin on the row; otherwise only a 16dp end margin is
        // set.
        if (TextSizeUtils.isFontScaleLarge(context)) {     // 大字体是卡片间距调小
            containerLayoutParams.setMarginStart(UiHelper.dpToPx(context, MARGIN_START_SMALL));
        } else {
            containerLayoutParams.setMarginEnd(UiHelper.dpToPx(context, MARGIN_MEDIUM));
        }

        // Only the 8-per-row case, meaning 12 columns with a normal font, gets the 24dp bottom
        // margin and the big item layout.
        if (perLine == COLUMNS_LARGE) {
            containerLayoutParams.bottomMargin = UiHelper.dpToPx(context, MARGIN_LARGE);
            cardResId = R.layout.grid_card_item_big;
        } else {
            containerLayoutParams.bottomMargin = UiHelper.dpToPx(context, MARGIN_MEDIUM);
            cardResId = R.layout.grid_card_item;
        }

        // Margins are worked out before this check, so a null or non-LinearLayout container
        // returns false with no cards added.
        if (container == null) {
            return false;
        }

        LinearLayout container1 = (container instanceof LinearLayout) ? (LinearLayout) container : null;
        if (container1 == null) {
            return false;
        }
        container1.setLayoutParams(containerLayoutParams);

        // Width 0 with weight 1 splits the row evenly; for example, 3 cards each take a third.
        LinearLayout.LayoutParams cardLayoutParams = new LinearLayout.LayoutParams
            (0, ViewGroup.LayoutParams.MATCH_PARENT, 1);

        if (TextSizeUtils.isFontScaleLarge(context)) {        // 大字体时卡片末端留间距
            cardLayoutParams.setMarginEnd(UiHelper.dpToPx(context, MARGIN_START_SMALL));
        }

        for (int i = 0; i < perLine; i++) {

            // Inflated without a parent, so the layout params passed to addView below are the ones
            // applied.
            View cardView = inflater.inflate(cardResId, null);
            GridItemCard gridItemCard = new GridItemCard(context);
            gridItemCard.bindCard(cardView);

            // Card registration and view insertion happen in the same loop order, keeping the ith
            // card paired with the ith view.
            addCard(gridItemCard);

            container1.addView(cardView, cardLayoutParams);
        }
        return true;
    }

    @Override
    public ViewGroup createContainer(LayoutInflater inflater, ViewGroup viewGroup) {
        // Inflating with viewGroup as root attaches the layout and returns viewGroup itself when
        // it is non-null. So createChildNode succeeds only if the passed viewGroup is a
        // LinearLayout.
        View container = inflater.inflate(R.layout.grid_card_node, viewGroup);
        return (container instanceof ViewGroup) ? (ViewGroup) container : null;
    }
}
