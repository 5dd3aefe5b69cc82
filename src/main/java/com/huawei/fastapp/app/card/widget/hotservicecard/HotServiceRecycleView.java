/*
 * Shows one page of hot service items as a grid that does not scroll, and tracks their exposure.
 * setup builds the layout manager, the adapter and the item spacing, then calls initExposure.
 * initExposure wraps the first item in an ExposureCard and binds it to this view, with a name
 * resolver based on detail ids. The resume, stop, scroll and reportBean methods forward to that
 * helper and do nothing until it exists. setHotServiceClickListener must be called before setup,
 * because setup copies the listener into the adapter only then.
 */
package com.huawei.fastapp.app.card.widget.hotservicecard;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.fastapp.ExposureCard;
import com.huawei.fastapp.HotServiceAdapter;
import com.huawei.fastapp.NameResolver;
import com.huawei.fastapp.UiHelper;

import java.util.List;

/**
 * 快应用 热门服务横划卡片 recyclerView
 */
public class HotServiceRecycleView extends RecyclerView {
    public static final String TAG = "HotServiceRecycleView";

    public static final int DEFAULT_SPAN = 2;

    /**
     * Converted to pixels in setup and added above and below every item.
     */
    public static final int ITEM_SPACING_DP = 8;

    /**
     * Stamped on the first item as its layout name for exposure.
     */
    public static final String LAYOUT_NAME = "hotservicecard";

    /**
     * Pixel spacing read by SpacingDecoration; it stays zero until setup runs.
     */
    public int spacing;

    public ExposureCard exposureHelper;

    /**
     * Assigned in setup before initExposure runs, so the first item receives the current id.
     */
    public String layoutId = "";

    public com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener clickListener;

    public HotServiceRecycleView(@NonNull Context context) {
        super(context);
    }

    public HotServiceRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HotServiceRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Resumes exposure tracking and reports the visible items.
     *
     */
    public void resumeExposure() {
        if (exposureHelper != null) {
            exposureHelper.onResume();
            // Posts exposure at once after resuming, using the scroll reason tag.
            exposureHelper.postExposureNow("onPullUpListViewScrolled");
        }
    }

    /**
     * Sets up the grid, the adapter and exposure tracking for the items.
     *
     * @param mContext mContext
     * @param list list
     * @param maxSpan span
     * @param fourColumn is four column
     * @param layoutId layout id
     */
    public void setup(@NonNull Context mContext, @NonNull List<HotServiceCardInfo> list, int maxSpan,
                      boolean fourColumn, String layoutId) {
        GridLayoutManager layoutManager;
        // Four-column mode always uses 3 columns, so a page of 9 items forms a 3 by 3 grid.
        // Otherwise half of maxSpan is used: 8 gives 4 columns and 12 gives 6. A maxSpan of 1
        // gives 0 columns, which GridLayoutManager rejects.
        if (fourColumn) {
            layoutManager = new HotServiceLayoutManager(mContext, 3, GridLayoutManager.VERTICAL,
                    false);
        } else {
            layoutManager = new HotServiceLayoutManager(mContext, maxSpan / 2, GridLayoutManager.VERTICAL,
                    false);
        }
        this.setLayoutManager(layoutManager);
        HotServiceAdapter adapter = new HotServiceAdapter(mContext, list);
        // A listener set after setup does not reach the adapter.
        if (clickListener != null) {
            adapter.setClickListener(clickListener);
        }
        this.setAdapter(adapter);
        // Stored before initExposure reads it for the first item.
        this.layoutId = layoutId;
        spacing = UiHelper.dpToPx(mContext, ITEM_SPACING_DP);
        this.addItemDecoration(new SpacingDecoration());
        initExposure(list);
    }
    /**
     * Adds the spacing above and below each item and nothing at the sides. For example, with 16px
     * spacing, neighbouring rows are 32px apart.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing;
            outRect.top = spacing;
        }
    }

    public void initExposure(List<HotServiceCardInfo> list) {
        // The helper is created only once per view; later calls keep the existing helper.
        if (exposureHelper == null) {
            // An empty list throws here, because the first item is used to describe the card.
            HotServiceCardInfo card = list.get(0);
            card.setCardShowTime(System.currentTimeMillis());
            card.setLayoutName(LAYOUT_NAME);
            card.setName_(card.getName_());
            card.setLayoutID(layoutId);
            exposureHelper = new ExposureCard(card);
            exposureHelper.setTag(TAG);
            exposureHelper.postExposureNow("initExposure");
            exposureHelper.setForceCalculate(true);
            // Maps an adapter position to that item's detail id, or to an empty string when the id
            // is missing. The position indexes the list passed in.
            exposureHelper.bind(this, getAdapter(), new NameResolver() {
                @Override
                public String resolveName(int position) {
                    String name = "";
                    BaseCardBean bean = list.get(position);
                    if (bean != null && hasDetailId(bean)) {
                        name = bean.getDetailId_();
                    }
                    return name;
                }
            });
        }
    }

    /**
     * True only for a non-null, non-empty detail id.
     */
    public boolean hasDetailId(BaseCardBean bean) {
        return !TextUtils.isEmpty(bean.getDetailId_());
    }

    /**
     * Reports exposure after the list was scrolled.
     *
     */
    public void notifyPullUpScrolled() {
        if (exposureHelper != null) {
            // Posts exposure for the scroll with a delay of 0.
            exposureHelper.postExposure("onPullUpListViewScrolled", 0L);
        }
    }

    /**
     * Stops exposure tracking.
     *
     */
    public void stopExposure() {
        if (exposureHelper != null) {
            exposureHelper.onStop();
        }
    }

    /**
     * Passes the card bean to exposure tracking.
     *
     * @param bean cardBean
     */
    public void reportBean(CardBean bean) {
        if (exposureHelper != null) {
            exposureHelper.setCardBean(bean);
        }
    }

    /**
     * click listener
     * @param listener CardEventListener
     */
    public void setHotServiceClickListener(CardEventListener listener) {
        this.clickListener = listener;
    }
}
