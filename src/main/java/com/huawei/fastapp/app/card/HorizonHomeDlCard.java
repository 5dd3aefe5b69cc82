/*
 * A NormalHorizonCard whose item width, gap and start padding follow the screen's column count,
 * with separate handling for large font scale. The constructor always calls updateColumnLayout,
 * and setData calls it again inside a search activity. It stores the sizes in fields that
 * hasMoreData reads and in exposureSet, which setData hands to the adapter as its margin provider.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.aguikit.card.CardParameterForColumnSystem;
import com.huawei.appgallery.aguikit.device.HwColumnSystemUtils;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.card.base.normal.bean.NormalCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.fastapp.app.card.widget.horizon.BaseHorizonCardAdapter;
import com.huawei.fastapp.app.search.BaseSearchActivity;
import com.huawei.fastapp.ListUtils3;
import com.huawei.fastapp.TextViewUtils;

import java.util.List;

public class HorizonHomeDlCard extends NormalHorizonCard {
    public static final String TAG = "HorizonHomeDlCard";

    public static final int LAYOUT_TYPE_CARD = 0;
    public static final int LAYOUT_TYPE_LOADING = 1;
    public static final int LAYOUT_TYPE_FOOTER = 2;

    /**
     * Item counts passed to computeItemGap for 8- and 12-column screens; 7 is also the fallback
     * when 9 items do not fit.
     */
    public static final int ITEM_LIMIT_FOR_8_COLUMNS = 7;
    public static final int ITEM_LIMIT_FOR_12_COLUMNS = 9;

    public int screenWidth;
    public int itemWidth;
    public int startPadding;
    public int itemGap;

    public HorizonHomeDlCard(Context context) {
        super(context);
        updateColumnLayout();
    }

    @Override
    public BaseCard bindCard(View view) {
        super.bindCard(view);
        // Screen start padding minus the start margin; large font pads both sides, otherwise only
        // the start.
        int recyclerViewMargin = (ScreenUiHelper.getScreenPaddingStart(mContext) - exposureSet.getStartMargin());

        if (TextViewUtils.isFontScaleLarge(mContext)) {
            horizonRecyclerView.setPadding(recyclerViewMargin, horizonRecyclerView.getPaddingTop(), recyclerViewMargin, horizonRecyclerView.getPaddingBottom());
        } else {
            horizonRecyclerView.setPadding(recyclerViewMargin, horizonRecyclerView.getPaddingTop(), 0, horizonRecyclerView.getPaddingBottom());
        }

        return this;
    }

    @Override
    public boolean hasMoreData(Context context, List<NormalCardBean> normalCardBeans) {

        if (ListUtils3.isNullOrEmpty(normalCardBeans)) {
            return false;
        }
        int numberOfCard = normalCardBeans.size();

        // Large font: e.g. 2 cards per line and 5 cards gives 5 > 4, so true. Otherwise e.g. 6 ×
        // (300 + 20) + 48 = 1968 > 1080 gives true.
        if (TextViewUtils.isFontScaleLarge(context)) {
            int num = CardParameterForColumnSystem.getLargeCardNumberPreLine();
            return numberOfCard > num * 2;
        } else {
            return numberOfCard * (itemWidth + itemGap) + startPadding > screenWidth;
        }

    }

    /**
     * Get the number of items in each page.
     *
     * @return The number of items in each page.
     */
    @Override
    public int getItemsPerPage() {
        if (TextViewUtils.isFontScaleLarge(mContext)) {
            return 2;
        } else {
            return 1;
        }
    }

    public final void updateColumnLayout() {

        // With large font the width and gap fields keep their previous values, which start at 0.
        if (TextViewUtils.isFontScaleLarge(mContext)) {
            return;
        }

        int columnsNumber = HwColumnSystemUtils.getColumnCount(mContext);
        exposureSet.setCardMargin(mContext.getResources().getDimensionPixelSize(1896284533));
        switch (columnsNumber) {
            case 8:
                itemWidth = mContext.getResources().getDimensionPixelSize(1896284951);
                itemGap = computeItemGap(ITEM_LIMIT_FOR_8_COLUMNS);
                break;

            case 12:
                itemWidth = mContext.getResources().getDimensionPixelSize(1896284952);
                itemGap = computeItemGap(ITEM_LIMIT_FOR_12_COLUMNS);
                break;

            case 4:
                itemWidth = mContext.getResources().getDimensionPixelSize(1896284951);
                itemGap = mContext.getResources().getDimensionPixelSize(1896284953);
                break;
            // Other column counts set only the gap and leave itemWidth unchanged.
            default:
                itemGap = mContext.getResources().getDimensionPixelSize(1896284953);
        }

        if (ScreenUiHelper.isLayoutPaddingOffset(mContext)) {
            itemGap = mContext.getResources().getDimensionPixelSize(1896286621);
        }
        // The gap is clamped at 0, because computeItemGap can return a negative value on narrow
        // screens.
        itemGap = Math.max(itemGap, 0);
        exposureSet.setItemGap(itemGap);
        exposureSet.setStartPadding(mContext.getResources().getDimensionPixelSize(1896286643));
    }

    /**
     * Spreads the leftover width over the gaps, leaving half an item peeking. Example: screen
     * 1600, padding 48, width 160, limit 9: 1440 + 80 + 48 = 1568 fits, so (1600 − 1568) / 9 = 3.
     * It also stores screenWidth and startPadding, so only the 8- and 12-column branches refresh
     * them.
     */
    public final int computeItemGap(int itemLimit) {
        screenWidth = ScreenUiHelper.getScreenWidth(mContext);
        startPadding = mContext.getResources().getDimensionPixelSize(1896286643);
        if (itemWidth * itemLimit + itemWidth / 2 + startPadding > screenWidth) {
            itemLimit = ITEM_LIMIT_FOR_8_COLUMNS;
        }
        return (screenWidth - startPadding - itemWidth * itemLimit - itemWidth / 2) / itemLimit;
    }

    @Override
    public void setData(CardBean cardBean) {

        super.setData(cardBean);
        // Inside a search activity no type-0 views are kept for reuse, sizes are recomputed, and
        // exposureSet becomes the adapter's margin provider.
        if (mContext instanceof BaseSearchActivity) {
            horizonRecyclerView.getRecycledViewPool().setMaxRecycledViews(0, 0);
            RecyclerView.Adapter adapter = horizonRecyclerView.getAdapter();
            updateColumnLayout();
            if (adapter instanceof BaseHorizonCardAdapter) {
                ((BaseHorizonCardAdapter) adapter).setMarginProvider(exposureSet);
            }
        }
    }
}
