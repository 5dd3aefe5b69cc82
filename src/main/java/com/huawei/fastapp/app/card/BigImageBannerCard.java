/*
 * Lays out one row of large banner items, as many as the column system allows per line, each shown
 * by its own item card. bindCard inflates the item views once, and setData fills them from the
 * bean's child list, hiding slots that have no data. Exposure timing runs from
 * onViewAttachedToWindow to onViewDetachedFromWindow: a scheduled task and list scrolling raise
 * the largest visible-area percent seen so far. On detach, one detail record per item is logged
 * and reported. The begin time and area percent are mirrored into the bean, so the getters can
 * fall back to the bean's values when this card's own fields are unset.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.appgallery.aguikit.card.CardParameterForColumnSystem;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetailInfo;
import com.huawei.appgallery.foundation.card.base.card.BaseDistCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.fastapp.AnalyticStepTracker;
import com.huawei.fastapp.BaseTask2;
import com.huawei.fastapp.CardExposureHelper;
import com.huawei.fastapp.CardLayoutConfig;
import com.huawei.fastapp.ListUtils3;
import com.huawei.fastapp.R;
import com.huawei.fastapp.StringUtils2;
import com.huawei.fastapp.ViewUtils3;
import com.huawei.fastapp.app.card.bean.BigBannerCardBean;
import com.huawei.fastapp.app.card.bean.BigBannerItemBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

/**
 * 大卡子卡片适配
 */
public class BigImageBannerCard extends BaseDistCard {

    public static final String TAG = "BigImageBannerCard";

    public ArrayList<BigImageBannerItemCard> itemCards = new ArrayList<BigImageBannerItemCard>();

    /**
     * Handle of the task scheduled on attach; it is cleared on every detach.
     */
    public ScheduledFuture exposureTask;

    public BigImageBannerCard(Context context) {
        super(context);
    }

    public class ExposureTask extends BaseTask2 {
        public ExposureTask() {
        }

        @Override
        public long getBaseTime() {
            // Makes the task's timing relative to this card's exposure start, including the
            // fallback to the bean's show time.
            return BigImageBannerCard.this.getExposureBeginTime();
        }

        @Override
        public void run() {
            if (!isReady()) {
                return;
            }
            onExposureTaskRun(BigImageBannerCard.this);
        }
    }

    public static void onExposureTaskRun(BigImageBannerCard card) {
        card.updateExposureAreaPercent();
    }

    public final void updateExposureAreaPercent() {
        // Keeps the maximum area percent observed, so scrolling a card partly out of view never
        // lowers the recorded value.
        setExposureAreaPercent(Math.max(ViewUtils3.getVisibleAreaPercent(getContainer()), getExposureAreaPercent()));
    }

    @Override
    public BaseCard bindCard(View view) {
        LinearLayout parent = (LinearLayout) view.findViewById(R.id.big_image_banner_item_card_font_layout);

        int paddingStart = CardLayoutConfig.getScreenPaddingStart();
        int paddingEnd = CardLayoutConfig.getScreenPaddingEnd();
        parent.setPadding(paddingStart, 0, paddingEnd, 0);

        int count = getItemCountPerLine();
        int margin = CardLayoutConfig.getContentPadding();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int i = 0; i < count; i++) {
            // Inflated without a parent, so it has no layout params until the item card's bindCard
            // sets them. That is why bindCard runs before getLayoutParams is cast below.
            View parentView = inflater.inflate(R.layout.big_image_banner_item_card, null);
            BigImageBannerItemCard card = new BigImageBannerItemCard(mContext);
            card.bindCard(parentView);
            itemCards.add(card);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parentView.getLayoutParams();
            // Every item except the first gets a start margin equal to the content padding, which
            // spaces the items evenly along the row.
            if (i > 0) {
                params.setMarginStart(margin);
            }

            parent.addView(parentView, params);
        }

        setContainer(view);
        return this;
    }

    public final int getItemCountPerLine() {
        return CardParameterForColumnSystem.getLargeCardNumberPreLine();
    }

    /**
     * Returns one detail id for each item card that has a matching child bean, in order. With 2
     * item cards and 3 children, it returns only the first 2 ids.
     */
    public ArrayList<String> getDetailIds() {
        ArrayList<String> detailList = new ArrayList<>();
        if (bean instanceof BigBannerCardBean) {
            BigBannerCardBean cardBean = (BigBannerCardBean) bean;
            List<BigBannerItemBean> list = cardBean.getChildBeans();
            if (list == null) {
                return detailList;
            }
            for (int i = 0; i < itemCards.size(); i++) {
                if (i < list.size()) {
                    BigBannerItemBean subCardBean = list.get(i);
                    detailList.add(subCardBean.getDetailId_());
                }
            }
        }
        return detailList;
    }

    public final void setItemVisibility(BigImageBannerItemCard card, boolean isVisible) {
        if (card == null) {
            return;
        }
        View container = card.getContainer();
        if (container == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps an empty slot's width, so the remaining items keep
        // their column positions.
        container.setVisibility(isVisible ?
                View.VISIBLE :
                View.INVISIBLE);
    }

    @Override
    public void onViewAttachedToWindow() {
        // Resets exposure state for the new display. An area of -1 marks "not measured yet", and
        // the getters treat it as unset.
        clearItemExposureData();
        long startMillis = System.currentTimeMillis();
        setExposureBeginTime(startMillis);
        setExposureAreaPercent(-1);

        exposureTask = new ExposureTask().schedule();
        if (bean != null) {
            bean.setStep(AnalyticStepTracker.getStep());
        }
    }

    @Override
    public void onViewDetachedFromWindow() {
        long end = System.currentTimeMillis();
        long duration = end - getExposureBeginTime();
        setExposureEndTime(end);

        // Displays shorter than 995 ms cancel the pending task without interrupting it and reset
        // the area to -1. Longer ones let the task finish.
        if (duration < 995L) {
            if (exposureTask != null) {
                exposureTask.cancel(false);
                setExposureAreaPercent(-1);
            }
        }
        exposureTask = null;

        ArrayList<String> detailIds = getDetailIds();
        // Empty ids are skipped, and every other id gets a record with the same duration and area,
        // because the items are exposed together as one row.
        for (String detailId : detailIds) {
            if (StringUtils2.isEmpty(detailId)) {
                continue;
            }

            ExposureDetailInfo edi = new ExposureDetailInfo(detailId);
            edi.setTime(duration);
            edi.setArea(getExposureAreaPercent());

            // 曝光上报字段，标识卡片类型
            if (bean != null) {
                // The exposure type is the bean's layout name when set, and otherwise the class's
                // simple name.
                if (!TextUtils.isEmpty(bean.getLayoutName())) {
                    edi.setExposureType(bean.getLayoutName());
                } else {
                    edi.setExposureType(this.getClass().getSimpleName());
                }
            }

            CardExposureHelper.logExposureDetail(this, edi);
            exposureDetailInfos.add(edi);
        }

        // Reported after all records are added, so one report covers every item in the row.
        reportExposure();
    }

    @Override
    public void onPullUpListViewScrolled() {
        updateExposureAreaPercent();
    }

    @Override
    public int getExposureAreaPercent() {
        // A stored value of 0 triggers a fresh measurement when the container exists. Then the
        // card's own value is returned unless it is -1, else the bean's, else -1.
        if (super.getExposureAreaPercent() == 0 && getContainer() != null) {
            setExposureAreaPercent(ViewUtils3.getVisibleAreaPercent(getContainer()));
        }
        if (super.getExposureAreaPercent() != -1) {
            return super.getExposureAreaPercent();
        }
        if (bean != null) {
            return bean.getExposureAreaPercent();
        }

        return -1;
    }

    @Override
    public void setExposureAreaPercent(int percent) {
        // Written to both the card and the bean, which keeps them in step for the fallback in the
        // getter.
        super.setExposureAreaPercent(percent);
        if (bean != null) {
            bean.setExposureAreaPercent(percent);
        }
    }

    @Override
    public long getExposureBeginTime() {
        // A begin time of 0 counts as unset here, and the bean's show time is used in its place.
        if (super.getExposureBeginTime() != 0) {
            return super.getExposureBeginTime();
        }
        if (bean != null) {
            return bean.getCardShowTime();
        }

        return 0;
    }

    @Override
    public void setExposureBeginTime(long beginTime) {
        super.setExposureBeginTime(beginTime);
        if (bean != null) {
            bean.setCardShowTime(beginTime);
        }
    }

    @Override
    public void setData(CardBean cardBean) {
        super.setData(cardBean);

        if (!(cardBean instanceof BigBannerCardBean)) {
            return;
        }

        BigBannerCardBean data = (BigBannerCardBean) cardBean;
        List<BigBannerItemBean> childBeans = data.getChildBeans();
        // With no child beans the method returns before touching the item views, so they keep
        // their previous data and visibility.
        if (ListUtils3.isNullOrEmpty(childBeans)) {
            return;
        }

        if (itemCards == null) {
            return;
        }

        if (ListUtils3.isNullOrEmpty(itemCards)) {
            return;
        }

        int count = getItemCountPerLine();
        // Fills at most one line's worth of slots. A slot with no bean, or with a null bean, is
        // hidden, while a filled slot gets the parent's layout id, its data, and is made visible.
        for (int i = 0; i < count; i++) {
            if (i >= itemCards.size()) {
                return;
            }

            BigImageBannerItemCard card = itemCards.get(i);
            if (card == null) {
                continue;
            }

            if (i >= childBeans.size()) {
                setItemVisibility(card, false);
                continue;
            }

            BigBannerItemBean childBean = childBeans.get(i);
            if (childBean == null) {
                setItemVisibility(card, false);
                continue;
            }

            childBean.setLayoutID(data.getLayoutID());
            card.setData(childBean);
            setItemVisibility(card, true);
        }
    }

    @Override
    public void setOnClickListener(CardEventListener listener) {
        int count = getItemCountPerLine();
        if (itemCards == null) {
            return;
        }

        for (int i = 0; i < count; i++) {
            // The same listener is shared by every item in the row, and each item reports its own
            // clicks.
            itemCards.get(i).setOnClickListener(listener);
        }
    }

}
