/*
 * A node that builds a row of platform cards with spacers and orders its chunk's platform beans
 * before binding. createChildNode picks item and spacer widths from the column count, forced to 4
 * in large-font mode, and adds one card per slot. setData sorts beans by sort index, renumbers
 * them from 1, marks first and last, and then swaps the first two outside large-font mode.
 */
package com.huawei.fastapp.app.appmarket.service.store.awk.node;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.appgallery.aguikit.device.HwColumnSystemUtils;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.card.base.node.BaseDistNode;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;
import com.huawei.appgallery.foundation.ui.framework.widget.SpaceEx;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.appmarket.service.store.awk.bean.PlatformBean;
import com.huawei.fastapp.app.appmarket.service.store.awk.card.PlatformCard;
import com.huawei.fastapp.TextSizeUtils;

import java.util.Collections;

/**
 * platform node
 */
public class PlatformNode extends BaseDistNode {
    public static final String TAG = "PlatformNode";

    public static final int DEFAULT_CARD_COUNT = 3;
    public static final int SINGLE_CARD_COUNT = 1;

    public PlatformNode(Context context) {
        // The base node receives the column count from an integer resource, while this class's
        // getCardNumberPreLine returns 1 or 3 by font scale.
        super(context, context.getResources().getInteger(R.integer.pf_num_columns_foldable_foldDevice));
    }

    private int getItemLayoutId() {

        return R.layout.foldable_platform_card_open;
    }

    /**
     * Orders platform beans by ascending sort index; any other pair compares equal, so the stable
     * Collections.sort keeps their relative order.
     */
    public static int compareByPosition(CardBean obj1, CardBean obj2) {
        if (obj1 instanceof PlatformBean && obj2 instanceof PlatformBean) {
            return ((PlatformBean) obj1).getSortIndex() - ((PlatformBean) obj2).getSortIndex();
        } else {
            return 0;
        }
    }

    @Override
    public boolean createChildNode(ViewGroup container, ViewGroup children) {
        int paddingStart = ScreenUiHelper.getScreenPaddingStart(context);
        int paddingEnd = ScreenUiHelper.getScreenPaddingEnd(context);
        if (container instanceof LinearLayout) {
            ((LinearLayout) container).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        }
        container.setPaddingRelative(paddingStart, 0 , paddingEnd, 0);
        // Large-font mode is treated as 4 columns regardless of the device column count.
        int curColumn = TextSizeUtils.isFontScaleLarge(context) ? 4 : HwColumnSystemUtils.getColumnCount(context);
        new StringBuilder().append("curColumn:").append(curColumn);
        LinearLayout.LayoutParams itemLayoutParams;
        LinearLayout.LayoutParams pcBtnLayoutParams;
        // At 4 columns the cards share the free width through weight 1; otherwise each card has a
        // fixed small width.
        if (curColumn == 4) {
            itemLayoutParams = new LinearLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.wisedist_interval_column4_item_width), LinearLayout.LayoutParams.MATCH_PARENT);
            pcBtnLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            pcBtnLayoutParams.weight = 1;
        } else {
            itemLayoutParams = new LinearLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.pf_interval_column3_item_width), LinearLayout.LayoutParams.MATCH_PARENT);
            pcBtnLayoutParams = new LinearLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.pf_interval_column3_item_width_small), LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        int cardNumberPreLine = getCardNumberPreLine();
        for (int i = 0; i < cardNumberPreLine; i++) {
            // Spacers go only between cards, so n cards get n-1 spacers.
            if(i != 0){
                container.addView(new SpaceEx(context), itemLayoutParams);
            }
            View view = LayoutInflater.from(context).inflate(getItemLayoutId(), null);
            PlatformCard card = new PlatformCard(context);
            card.bindCard(view);
            addCard(card);
            container.addView(view, pcBtnLayoutParams);
        }

        // Only the container is excluded from accessibility; its children are not.
        container.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        return true;
    }

    @Override
    public int getCardNumberPreLine() {
        return TextSizeUtils.isFontScaleLarge(context) ? SINGLE_CARD_COUNT : DEFAULT_CARD_COUNT;
    }

    @Override
    public boolean setData(CardChunk block, ViewGroup rootView) {
        // A single item or a missing list skips ordering and goes straight to the base node.
        if (block.getDataSource() != null && block.getDataSource().size() > SINGLE_CARD_COUNT) {
            Collections.sort(block.getDataSource(), (o1, o2) -> compareByPosition(o1, o2));
            for (int index = 0; index < block.getDataSource().size(); index++) {
                CardBean cardBean = block.getDataSource().get(index);
                if (cardBean instanceof PlatformBean ) {
                    ((PlatformBean) cardBean).setSortIndex(index + 1);
                    // The first bean is flagged as both first and middle; each later bean has
                    // middle cleared.
                    if (index == 0) {
                        ((PlatformBean) cardBean).setFirst(true);
                        ((PlatformBean) cardBean).setMiddle(true);
                    } else {
                        ((PlatformBean) cardBean).setMiddle(false);
                    }
                    if (index == block.getDataSource().size() - 1) {
                        ((PlatformBean) cardBean).setLast(true);
                    }
                }
            }
            // Outside large-font mode the second item is shown first
            if (!TextSizeUtils.isFontScaleLarge(context)) {
                // For sorted beans A, B, C the list becomes B, A, C, with A keeping sort index 1
                // and B keeping 2, since renumbering ran before the swap.
                Collections.swap(block.getDataSource(), 0, 1);
            }
        }
        return super.setData(block, rootView);
    }
}
