/*
 * Builds the hot service card. bindCard finds the pager, indicator, header, content and empty
 * views, and chooses how many items fit on one page. setData splits the item list into pages of
 * that size and hands them, with the indicator, to PagerLayout. The attach, detach and list-scroll
 * callbacks are forwarded to PagerLayout. The click listener must be set through
 * setOnClickListener before setData, because pages are bound only when both a listener and a pager
 * are present.
 */
package com.huawei.fastapp.app.card.widget.hotservicecard;

import android.content.Context;
import android.view.View;

import com.huawei.appgallery.aguikit.device.HwColumnSystemUtils;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.card.base.card.BaseDistCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.fastapp.TextViewUtils;
import com.huawei.fastapp.UiMetricsHelper;
import com.huawei.fastapp.app.R;
import com.huawei.fastapp.app.ui.SubHeaderView;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 快应用 热门服务横划卡片 创建
 */
public class HotServicesCard extends BaseDistCard {

    public static final String TAG = "HotServicesCard";

    /**
     * Items per page when not in phone portrait
     */
    public static final int MAX_SPAN = 12;

    /**
     * Items per page with a large font in four columns
     * */
    public static final int NARROW_SPAN = 9;

    public List<HotServiceCardInfo> cardList;

    // 显示卡片内容的ContentView。
    public PagerLayout pagerLayout;

    // 指示条
    public HotServiceIndicatiorView indicatorView;

    /**
     * Items per page; starts at 8 and is replaced in bindCard by MAX_SPAN or NARROW_SPAN.
     */
    public int spanCount = 8;

    // 卡片头
    public SubHeaderView subHeader;

    // 卡片组件
    public View contentView;

    public View emptyView;

    public Context context;

    /**
     * True when the font scale is large and the column system reports 4 columns.
     */
    public boolean isFourColumn = false;

    public String layoutId = "";

    public com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener clickListener;

    public HotServicesCard(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseCard bindCard(View rootView) {
        setContainer(rootView);
        this.pagerLayout = (PagerLayout) rootView.findViewById(R.id.pagerLayout);
        this.indicatorView = (HotServiceIndicatiorView) rootView.findViewById(R.id.banner_indexes);
        this.subHeader = (SubHeaderView) rootView.findViewById(R.id.card_header);
        this.contentView = rootView.findViewById(R.id.banner_viewpager);
        this.emptyView = rootView.findViewById(com.huawei.fastapp.app.R.id.empty_space);
        ScreenUiHelper.setViewLayoutPadding(contentView);
        // Compares the screen size read through the card's context with the size from the
        // no-argument call. A difference in height or width counts as a changed screen.
        int screenHeight = QAViewUtils.getScreenHeight(context);
        int nowScreenHeight = QAViewUtils.getScreenHeight();
        boolean isRotation = screenHeight != nowScreenHeight;
        boolean isOrientation = QAViewUtils.getScreenWidth(context)
                != QAViewUtils.getScreenWidth() || isRotation;
        // if not phone portrait and the screen size is unchanged use 12 span
        if (!UiMetricsHelper.isPhonePortrait(context) && !isOrientation) {
            this.spanCount = MAX_SPAN;
        }
        // This check runs after the 12-span step, so large font with 4 columns gives 9 items per
        // page even when the device is not a phone in portrait.
        boolean fourColumn = TextViewUtils.isFontScaleLarge(context)
                && (HwColumnSystemUtils.getColumnCount(context) == 4);
        this.isFourColumn = fourColumn;
        if (isFourColumn) {
            this.spanCount = NARROW_SPAN;
        }
        return this;
    }

    public String getLayoutId() {
        return layoutId;
    }

    /**
     * Starts a new page at every index that is a multiple of maxSpan. For example, 20 items with
     * maxSpan 8 give pages of 8, 8 and 4. A null list gives no pages.
     */
    public final List<List<HotServiceCardInfo>> splitIntoPages(int maxSpan) {
        List<List<HotServiceCardInfo>> pageList = new ArrayList<>();
        if (cardList == null) {
            return pageList;
        }
        List<HotServiceCardInfo> infoList = null;
        for (int i = 0, len = cardList.size(); i < len; i++) {
            if (i % maxSpan == 0) {
                infoList = new ArrayList<>();
                infoList.add(cardList.get(i));
                pageList.add(infoList);
            } else if (infoList != null) {
                infoList.add(cardList.get(i));
            }
        }
        return pageList;
    }

    @Override
    public boolean isNeedCalculateItemExposure() {
        return true;
    }

    @Override
    public void onCardAttached() {
        super.onCardAttached();
        // On attach the listener is added before the current page is told; on detach the page is
        // told first, then the listeners are removed.
        if (pagerLayout != null) {
            pagerLayout.addPageListener();
            pagerLayout.notifyAttached();
        }
    }

    @Override
    public void onCardDetached() {
        if (pagerLayout != null) {
            pagerLayout.notifyDetached();
            pagerLayout.removePageListener();
        }
        super.onCardDetached();
    }

    @Override
    public void onPullUpListViewScrolled() {
        if (pagerLayout != null) {
            pagerLayout.notifyPullUpScrolled();
        }
    }

    /**
     * {@inheritDoc}
     *
     * @param cardBean cardBean
     */
    @Override
    public void setData(CardBean cardBean) {
        if (context == null) {
            return;
        }
        super.setData(cardBean);
        // Any other bean type gets only the base binding.
        if (!(cardBean instanceof HotServiceCardBean)) {
            return;
        }
        layoutId = cardBean.getLayoutID();
        if (this.subHeader != null) {
            this.subHeader.setTitle(cardBean.getName_());
        }
        this.cardList = ((HotServiceCardBean) cardBean).getList();
        // A cardBean may contain several pages of spanCount items
        List<List<HotServiceCardInfo>> cardInfos = splitIntoPages(spanCount);
        // Without a click listener the pager is not bound at all.
        if (clickListener != null && pagerLayout != null) {
            pagerLayout.setHotServiceClickListener(clickListener);
            pagerLayout.bindData(context, cardInfos, spanCount, isFourColumn, indicatorView, layoutId);
        }

        if (emptyView != null) {
            // When every item fits on one page, the empty space is shown and the dots are hidden.
            // With spanCount 8, 8 items show the empty space; 9 items hide it and show dots for
            // two pages.
            emptyView.setVisibility(cardList.size() > spanCount ? View.GONE : View.VISIBLE);
        }
        if (indicatorView != null) {
            indicatorView.setVisibility(cardList.size() > spanCount ? View.VISIBLE : View.GONE);
            // Keeps the dots in left-to-right order to match page order, even under a
            // right-to-left layout.
            indicatorView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    @Override
    public void setOnClickListener(CardEventListener clickListener) {
        // Only stored here; it is applied on the next setData.
        this.clickListener = clickListener;
    }
}
