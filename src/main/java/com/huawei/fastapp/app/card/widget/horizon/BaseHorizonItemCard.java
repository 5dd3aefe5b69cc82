/*
 * Horizontal item card that tracks exposure in one of two modes. Either the base card handles
 * attach and detach, or, when item exposure is enabled and not overridden, the card tracks
 * exposure per item. Attach stamps the current time as the begin time and the show time. Detach
 * stamps the end time; in per-item mode it takes ExposureDetailInfo entries from
 * getExposureDetailList, fills in each entry's area, duration and type, and passes them to the
 * CardListModel callback. After a report, percents go back to -1 and show times to 0, so the next
 * attach starts fresh. updateItemArea raises each item bean's area percent from measured
 * visibility and never lowers it.
 */
package com.huawei.fastapp.app.card.widget.horizon;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetailInfo;
import com.huawei.appgallery.foundation.card.base.card.BaseDistCard;
import com.huawei.appgallery.foundation.card.base.normal.bean.NormalCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.fastapp.CardListModel;
import com.huawei.fastapp.ViewUtils3;
import com.huawei.fastapp.AppVersionStore;
import com.huawei.fastapp.ListUtils3;

import java.util.ArrayList;
import java.util.List;

public class BaseHorizonItemCard extends BaseDistCard {

    public static final String TAG="BaseHorizonItemCard";
    /**
     * Views added through addItemView; index i is matched with itemBeans index i for area
     * measurement and reporting.
     */
    public ArrayList<View> itemViews = new ArrayList<View>();
    /**
     * Null until setItemBeans is called; holds the beans of a grouped row.
     */
    public List<CardBean> itemBeans = null;
    public CardListModel<? extends NormalCardBean> exposureCallback;
    /**
     * False by default, which routes attach and detach to the base card.
     */
    public boolean itemExposureEnabled=false;

    public BaseHorizonItemCard(Context context) {
        super(context);
    }

    @Override
    public BaseCard bindCard(View view) {
        return this;
    }

    /**
     * Adds the exposure detail of the given card to the list, if it has one.
     */
    public void collectExposureDetail(BaseHorizonItemCard horizonItemCard,ArrayList<ExposureDetailInfo> exposureDetailInfoList ) {
        // Entries are added only for cards whose bean has a non-empty detail ID.
        ExposureDetailInfo info = buildExposureDetail(horizonItemCard);
        if (info != null) {
            exposureDetailInfoList.add(info);
        }
    }
    /**
     * Both layout IDs are 0 here, so a card class inflated by the adapter has to return a real
     * layout.
     */
    public int getCardLayoutId() {
        return AppVersionStore.getInstance().isDefaultStyle() ? getDefaultLayoutId() : getAlternateLayoutId();
    }

    public int getDefaultLayoutId() {
        return 0;
    }

    public int getAlternateLayoutId() {
        return 0;
    }

    public void addItemView(View view) {
        if (view != null) {
            itemViews.add(view);
        }
    }

    public void updateAllItemAreas() {
        if (!ListUtils3.isNullOrEmpty(itemViews)) {
            for (int index = 0; index < itemViews.size(); index++) {
                updateItemArea(index);
            }
        }
    }

    /**
     * Returns null for a null card, a null bean or an empty detail ID.
     */
    public ExposureDetailInfo buildExposureDetail(BaseHorizonItemCard card) {
        if (card == null) {
            return null;
        }
        CardBean cardBean = card.getBean();
        if (cardBean != null && !TextUtils.isEmpty(cardBean.getDetailId_())) {
            return new ExposureDetailInfo(cardBean.getDetailId_());
        }
        return null;
    }

    /**
     * Returns null here, so detach in per-item mode takes the detail-ID or no-detail-ID branch
     * instead of reporting.
     */
    public ArrayList<ExposureDetailInfo> getExposureDetailList() {
        return null;
    }

    public List<View> getItemViews() {
        return itemViews;
    }

    public List<CardBean> getItemBeans() {
        return itemBeans;
    }

    /**
     * An index past the end of itemBeans uses the first bean's area. Example: 3 entries and 2
     * beans, so entry 2 takes bean 0's area. If itemBeans or itemViews is empty, fillArea is used
     * instead.
     */
    private void fillAreaAt(ExposureDetailInfo info, int index) {
        if (!ListUtils3.isNullOrEmpty(itemBeans) && !ListUtils3.isNullOrEmpty(getItemViews())) {
            if (index < itemBeans.size()) {
                info.setArea(itemBeans.get(index).getExposureAreaPercent());
            } else {
                info.setArea(itemBeans.get(0).getExposureAreaPercent());
            }
        } else {
            fillArea(info);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("info getArea ");
        sb.append(info.getArea());
    }

    /**
     * Area source in order of preference: the card's bean, the first item bean, then the card's
     * own area percent.
     */
    private void fillArea(ExposureDetailInfo info) {
        if (this.bean != null) {
            info.setArea(this.bean.getExposureAreaPercent());
        } else if (!ListUtils3.isNullOrEmpty(itemBeans)) {
            info.setArea(itemBeans.get(0).getExposureAreaPercent());
        } else {
            info.setArea(getExposureAreaPercent());
        }
    }

    /**
     * Duration is end time minus a start time. The start is the bean's show time when positive;
     * otherwise the begin time when there are no item beans or the first has no show time;
     * otherwise the first item bean's show time. Example: end 5000, bean show 2000, so time 3000.
     * Null entries are skipped.
     */
    public void reportExposure2(ArrayList<ExposureDetailInfo> exposureDetailInfoList) {
        for (int index = 0; index < exposureDetailInfoList.size(); index++) {
            ExposureDetailInfo info = exposureDetailInfoList.get(index);
            if (info != null) {
                fillAreaAt(info, index);
                if (this.bean != null && this.bean.getCardShowTime() > 0) {
                    info.setTime(getExposureEndTime() - this.bean.getCardShowTime());
                } else if (ListUtils3.isNullOrEmpty(itemBeans) || itemBeans.get(0).getCardShowTime() <= 0) {
                    info.setTime(getExposureEndTime() - getExposureBeginTime());
                } else {
                    info.setTime(getExposureEndTime() - itemBeans.get(0).getCardShowTime());
                }
                // The exposure type is the bean's layout name, or the card's class simple name
                // when there is none.
                if (this.getBean() != null && !TextUtils.isEmpty(getBean().getLayoutName())) {
                    info.setExposureType(this.bean.getLayoutName());
                } else {
                    info.setExposureType(this.getClass().getSimpleName());
                }
                if (exposureCallback != null) {
                    exposureCallback.addExposure(info);
                }
            }
        }
    }

    /*
    Updates the exposure area percent of the item at the given index.
     */
    public final void updateItemArea(int index) {
        // Returns when the view or bean is missing or the index is past the bean list.
        if (itemViews.get(index) == null || ListUtils3.isNullOrEmpty(getItemBeans()) ||
                index >= getItemBeans().size() || getItemBeans().get(index) == null) {
            return;
        }
        CardBean itemBean = getItemBeans().get(index);
        // Beans already at 100 are left alone. Otherwise area = vertical visible percent * horizon
        // percent / 100, or the full visible-area percent when the horizon percent is negative.
        // The result is kept only if it is larger. Example: visible 60 and horizon 50 give 30; an
        // existing 40 stays 40.
        if (itemBean.getExposureAreaPercent() != 100) {
            int horizonExposurePercent = getItemBeans().get(0).getExposureHorizonPercent();
            if (horizonExposurePercent == -1 && this.bean != null) {
                horizonExposurePercent = this.bean.getExposureHorizonPercent();
            }
            View view = itemViews.get(index);
            int width = ViewUtils3.getVerticalVisiblePercent(view);
            int area = Math.max(width, 0) * horizonExposurePercent / 100;
            if (horizonExposurePercent < 0) {
                int height = ViewUtils3.getVisibleAreaPercent(view);
                area = Math.max(height, 0);
            }
            area = Math.max(area, itemBean.getExposureAreaPercent());
            itemBean.setExposureAreaPercent(area);
        }
    }

    @Override
    public void onViewAttachedToWindow() {
        long now = System.currentTimeMillis();
        setExposureBeginTime(now);
        if (bean != null) {
            bean.setCardShowTime(now);
        }
        // In per-item mode the base attach is skipped, and each item bean gets the same show time
        // instead.
        if (isExposureOverridden() || !itemExposureEnabled) {
            super.onViewAttachedToWindow();
        } else if (!ListUtils3.isNullOrEmpty(itemBeans)) {
            for (CardBean itemBean : itemBeans) {
                itemBean.setCardShowTime(now);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow() {
        setExposureEndTime(System.currentTimeMillis());
        // Per-item mode resets percents and show times only when it reports or the bean has a
        // detail ID; without a detail ID only the show times are cleared.
        if (isExposureOverridden() || !itemExposureEnabled) {
            super.onViewDetachedFromWindow();
            setExposureAreaPercent(-1);
            resetExposurePercent();
        } else {
            ArrayList<ExposureDetailInfo> exposureDetailInfoList = getExposureDetailList();
            if (exposureDetailInfoList != null) {
                reportExposure2(exposureDetailInfoList);
                setExposureAreaPercent(-1);
                resetExposurePercent();
                clearShowTime();
            } else if (getBean() != null && !TextUtils.isEmpty(getBean().getDetailId_())) {
                setExposureAreaPercent(-1);
                resetExposurePercent();
                clearShowTime();
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(this.getClass().getSimpleName());
                sb.append(" no detailId");
                clearShowTime();
            }
        }
    }

    /**
     * Whether exposure is left to the base card instead of being tracked per item.
     */
    public boolean isExposureOverridden() {
        return false;
    }

    @Override
    public void setPosition(int i) {
    }

    @Override
    public void setData(CardBean bean) {
        super.setData(bean);
    }

    /**
     * Does nothing here, so grouped rows bound through the adapter keep itemBeans unchanged unless
     * the card class overrides this.
     */
    public void onBindItemBeans(List<CardBean> list) {

    }

    public void setItemExposureEnabled(boolean itemExposureEnabled) {
        this.itemExposureEnabled = itemExposureEnabled;
    }

    public void setItemBeans(List<CardBean> list) {
        this.itemBeans = list;
    }

    public void setExposureCallback(CardListModel<? extends NormalCardBean> exposureCallback) {
        this.exposureCallback = exposureCallback;
    }

    /**
     * Puts every percent of the bean and of each item bean back to -1, the unset value that
     * fillExposurePercent looks for.
     */
    private void resetExposurePercent() {
        if (this.bean != null) {
            this.bean.setExposureAreaPercent(-1);
            this.bean.setExposureHorizonPercent(-1);
            this.bean.setExposureVerticalPercent(-1);
        }
        if (!ListUtils3.isNullOrEmpty(itemBeans)) {
            for (CardBean bean : itemBeans) {
                bean.setExposureAreaPercent(-1);
                bean.setExposureHorizonPercent(-1);
                bean.setExposureVerticalPercent(-1);
            }
        }
    }

    /**
     * Zeroing the begin time lets the adapter's setBeginTimeIfUnset and refreshShowTime set it
     * again on the next attach.
     */
    private void clearShowTime(){
        if(this.bean!=null && this.bean.getCardShowTime()>0){
            this.bean.setCardShowTime(0);
        }
        if(!ListUtils3.isNullOrEmpty(itemBeans)){
            for(CardBean bean : itemBeans){
                bean.setCardShowTime(0);
            }
        }
        setExposureBeginTime(0);
    }
}
