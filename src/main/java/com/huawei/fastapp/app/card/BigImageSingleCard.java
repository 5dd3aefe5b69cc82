/*
 * Builds a horizontal row of big-image item cards, tracks exposure for the row as a whole, and
 * reports one exposure record per shown item. bindCard inflates one item layout per column slot
 * and keeps the item cards in itemCards. setData then hands the child beans to those cards in
 * order and hides slots that have no bean. Attaching starts a timer and a scheduled exposure task,
 * scrolling raises the largest visible-area percentage seen, and detaching turns the elapsed time
 * and that percentage into detail records that are logged and reported. Start time and area are
 * mirrored into the bean, so they can be read back from it when the card's own values are unset.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.appgallery.aguikit.card.CardParameterForColumnSystem;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetailInfo;
import com.huawei.appgallery.foundation.card.base.card.BaseDistCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.fastapp.AnalyticStepTracker;
import com.huawei.fastapp.CardExposureHelper;
import com.huawei.fastapp.CardLayoutConfig;
import com.huawei.fastapp.ListUtils3;
import com.huawei.fastapp.R;
import com.huawei.fastapp.StringUtils2;
import com.huawei.fastapp.TextViewUtils;
import com.huawei.fastapp.ViewUtils3;
import com.huawei.fastapp.app.appmarket.service.store.awk.node.HorizontalBigImgCustomedItemCard;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

/**
 * mainlist模板卡片里单张单独曝光
 *
 */
public class BigImageSingleCard extends BaseDistCard {
    public static final String TAG = "BigImageSingleCard";

    /**
     * Item cards in the order they were inflated; setData, getDetailIds and setOnClickListener all
     * index into it by position, so its order matches the child bean order.
     */
    public ArrayList<HorizontalBigImgCustomedItemCard> itemCards = new ArrayList<HorizontalBigImgCustomedItemCard>();

    /**
     * Pending exposure task scheduled on attach, kept so a short exposure can cancel it on detach.
     */
    public ScheduledFuture m_ExpFuture;

    public BigImageSingleCard(Context context) {
        super(context);
    }

    @Override
    public BaseCard bindCard(View view) {
        LinearLayout mItemsContainer = ((LinearLayout) view.findViewById(R.id.multi_content_ll));

        // 预留出两侧的空白区域和卡片间的空白间隙
        int startPadding = CardLayoutConfig.getScreenPaddingStart();
        int endPadding = CardLayoutConfig.getScreenPaddingEnd();
        // Only the start and end screen margins are applied; vertical padding is zero.
        mItemsContainer.setPadding(startPadding, 0, endPadding, 0);

        // 待添加的卡片个数
        int cardsToAdd = getCardCountPerLine();

        // 子卡片之间的间隔
        int itemMargin = CardLayoutConfig.getContentPadding();
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // One slot is created per column before any data is known; setData later fills or hides
        // each one.
        for (int i = 0; i < cardsToAdd; i++) {
            // attachToRoot is false, so the item view itself is returned with layout params from
            // the container, and those params are reused when it is added.
            View itemLayout = inflater.inflate(getItemLayoutId(), mItemsContainer, false);
            HorizontalBigImgCustomedItemCard tempCard = new HorizontalBigImgCustomedItemCard(mContext);
            tempCard.bindCard(itemLayout);
            itemCards.add(tempCard);

            ViewGroup.MarginLayoutParams params = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
            // Only items after the first get a start margin, so 3 slots have 2 content-padding
            // gaps between them and none at the row edges.
            if (i > 0) {
                params.setMarginStart(itemMargin);
            }
            mItemsContainer.addView(itemLayout, params);
        }
        // The root view becomes this card's container, which the visible-area checks measure.
        setContainer(view);

        return this;
    }

    /**
     * 获取一行卡片的个数
     */
    private int getCardCountPerLine() {
        return CardParameterForColumnSystem.getLargeCardNumberPreLine();
    }

    /**
     * Returns one id per slot that has a bean, stopping at the shorter of itemCards and the child
     * list, so 3 slots with 2 beans give 2 ids. Ids may be null or empty. The list is empty when
     * the bean is another type or has no children.
     */
    public ArrayList<String> getDetailIds() {
        ArrayList<String> detailIds = new ArrayList<String>();
        if (bean instanceof HorizontalBigImgCustomedCardBean) {
            List<HorizontalBigImgCustomedItemBean> listBeans = ((HorizontalBigImgCustomedCardBean) bean).getChildBeans();
            if (listBeans != null) {
                for (int i = 0; i < itemCards.size() && i < listBeans.size(); i++) {
                    HorizontalBigImgCustomedItemBean item = listBeans.get(i);
                    detailIds.add(item.getDetailId_());
                }
            }
        }
        return detailIds;
    }

    /**
     * Keeps the largest percentage seen; after the -1 set on attach, readings of 40, 70 and then
     * 30 leave 70.
     */
    private void updateExposureAreaPercent() {
        int percent = ViewUtils3.getVisibleAreaPercent(getContainer());
        setExposureAreaPercent(Math.max(percent, getExposureAreaPercent()));
    }

    @Override
    public void onPullUpListViewScrolled() {
        updateExposureAreaPercent();
    }

    @Override
    public void onViewAttachedToWindow() {
        // Per-item exposure data is cleared before a new exposure window begins.
        clearItemExposureData();

        setExposureBeginTime(System.currentTimeMillis());
        // -1 marks the area as not yet measured for this window.
        setExposureAreaPercent(-1);
        CardExposureHelper.ExposureTask exposureTask = new CardExposureHelper.ExposureTask(this);
        // The future is held so onViewDetachedFromWindow can cancel it if the card leaves view too
        // soon.
        m_ExpFuture = exposureTask.schedule();

        if (null != bean) {
            // Records the current analytic step on the bean when it becomes visible.
            bean.setStep(AnalyticStepTracker.getStep());
        }
    }

    @Override
    public void onViewDetachedFromWindow() {
        long timeNow = System.currentTimeMillis();
        // Duration runs from the begin time, which falls back to the bean's show time when the
        // card's own value is 0.
        long duration = timeNow - getExposureBeginTime();
        setExposureEndTime(timeNow);

        // 最小曝光保护
        if (duration >= 995L) {
            // At 995 ms or more the exposure counts, so the future is dropped without cancelling.
            m_ExpFuture = null;
        } else {
            // Below the threshold, a task that has not run yet is cancelled without interrupting
            // one already running, and the area goes back to -1. For example, attach at 1000 and
            // detach at 1800 gives 800 ms, so records are still sent with time 800 but area -1.
            if (m_ExpFuture != null) {
                m_ExpFuture.cancel(false);
                m_ExpFuture = null;
                setExposureAreaPercent(-1);
            }
        }

        // 上报曝光
        ArrayList<String> ids = getDetailIds();
        for (String id : ids) {
            // Slots whose bean has no detail id produce no record.
            if (StringUtils2.isEmpty(id)) {
                continue;
            }
            ExposureDetailInfo detailInfo = new ExposureDetailInfo(id);
            detailInfo.setTime(duration);
            detailInfo.setArea(getExposureAreaPercent());
            // Exposure type is the bean's layout name, or this class's simple name when that is
            // empty; with no bean it stays unset.
            if (bean != null) {
                if (!TextUtils.isEmpty(bean.getLayoutName())) {
                    detailInfo.setExposureType(bean.getLayoutName());
                } else {
                    detailInfo.setExposureType(this.getClass().getSimpleName());
                }
            }
            CardExposureHelper.logExposureDetail(this, detailInfo);
            // Records collect in exposureDetailInfos and are sent together by reportExposure.
            exposureDetailInfos.add(detailInfo);
        }

        reportExposure();
    }

    @Override
    public void setData(CardBean data) {
        super.setData(data);

        if (data instanceof HorizontalBigImgCustomedCardBean) {
            HorizontalBigImgCustomedCardBean listBean = (HorizontalBigImgCustomedCardBean) data;

            List<HorizontalBigImgCustomedItemBean> listBeans = listBean.getChildBeans();

            // Missing or empty children leave the item cards as they were, including any earlier
            // data.
            if (ListUtils3.isNullOrEmpty(listBeans)) {
                return;
            }

            if (itemCards == null) {
                return;
            }
            if (ListUtils3.isNullOrEmpty(itemCards)) {
                return;
            }
            final int cardNum = getCardCountPerLine();
            for (int i = 0; i < cardNum; i++) {
                // Bounded by both the current column count and the number of cards made in
                // bindCard, which can differ if the column count changed since binding.
                if (i >= itemCards.size()) {
                    break;
                }
                HorizontalBigImgCustomedItemCard itemCard = itemCards.get(i);
                if (itemCard == null) {
                    continue;
                }

                // Surplus slots become INVISIBLE rather than GONE, so the row keeps its width and
                // spacing; with 3 slots and 2 beans the third is hidden.
                if (i >= listBeans.size()) {
                    setCardVisible(itemCard, false);
                    continue;
                }
                HorizontalBigImgCustomedItemBean data1 = listBeans.get(i);
                if (data1 == null) {
                    setCardVisible(itemCard, false);
                    continue;
                }

                CardBean itemBean = data1;
                // Each item bean takes the parent card's layout id before it is bound.
                itemBean.setLayoutID(listBean.getLayoutID());
                itemCard.setData(itemBean);
                setCardVisible(itemCard, true);
            }
        }
    }

    public final int getItemLayoutId() {
        // A large font scale selects the alternative layout; this is read when items are inflated
        // in bindCard.
        if (TextViewUtils.isFontScaleLarge(mContext)) {
            return R.layout.main_list_big_image_single_item_layout_fold;
        } else {
            return R.layout.main_list_big_image_single_item_layout;
        }
    }

    public final void setCardVisible(HorizontalBigImgCustomedItemCard card, boolean visible) {
        if (card == null) {
            return;
        }
        View container = card.getContainer();
        if (container == null) {
            return;
        }
        container.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setOnClickListener(CardEventListener cel) {
        // The same listener goes to each of the first cardNum item cards.
        int cardNum = getCardCountPerLine();
        if (itemCards == null) {
            return;
        }
        for (int i = 0; i < cardNum; i++) {
            HorizontalBigImgCustomedItemCard itemCard = (HorizontalBigImgCustomedItemCard) itemCards.get(i);
            itemCard.setOnClickListener(cel);
        }
    }

    @Override
    public int getExposureAreaPercent() {
        // A stored 0 counts as not measured and is replaced by the container's current visible
        // percentage.
        if (super.getExposureAreaPercent() == 0) {
            if (getContainer() != null) {
                setExposureAreaPercent(ViewUtils3.getVisibleAreaPercent(getContainer()));
            }
        }
        // When the card holds -1, the bean's mirrored value is returned; without a bean the result
        // is -1.
        if (super.getExposureAreaPercent() != -1) {
            return super.getExposureAreaPercent();
        } else {
            if (bean != null) {
                return bean.getExposureAreaPercent();
            }
        }
        return -1;
    }

    @Override
    public void setExposureAreaPercent(int exposureAreaPercent) {
        super.setExposureAreaPercent(exposureAreaPercent);
        // Mirrored into the bean so getExposureAreaPercent can fall back to it.
        if (bean != null) {
            bean.setExposureAreaPercent(exposureAreaPercent);
        }
    }

    @Override
    public void setExposureBeginTime(long exposureBeginTime) {
        super.setExposureBeginTime(exposureBeginTime);
        if (bean != null) {
            bean.setCardShowTime(exposureBeginTime);
        }
    }

    @Override
    public long getExposureBeginTime() {
        // A begin time of 0 means unset, so the bean's show time, written by setExposureBeginTime,
        // is used.
        if (super.getExposureBeginTime() != 0) {
            return super.getExposureBeginTime();
        } else {
            if (bean != null) {
                return bean.getCardShowTime();
            }
        }
        return 0;
    }
}
