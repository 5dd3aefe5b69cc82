/*
 * Tracks how long and how visibly a horizontal card and its child beans stayed on screen, and
 * turns that into ExposureDetailInfo records passed to exposureListener. Tracking runs only when
 * exposureEnabled is true and isExposureOverridden returns false; otherwise both lifecycle calls
 * go to the superclass. Attaching stamps a begin time on the card and on the bean or its children.
 * Detaching stamps the end time, reports, then resets percents and show times for the next attach.
 * The report uses the list from getExposureDetailList when it is non-null, which this class never
 * returns; otherwise it builds one record keyed by the bean's detailId.
 */
package com.huawei.fastapp.app.card.api.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetailInfo;
import com.huawei.appgallery.foundation.card.base.normal.bean.NormalCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.fastapp.app.card.widget.horizon.BaseHorizonItemCard;
import com.huawei.fastapp.AppVersionStore;
import com.huawei.fastapp.CardExposureList;
import com.huawei.fastapp.ListUtils3;

import java.util.ArrayList;
import java.util.List;

public class BaseHorizontalItemCard extends BaseHorizonItemCard {

    public static final String TAG = "BaseHorizontalItemCard";

    /**
     * Receives every record built by reportExposure2 and reportSingleExposure; when it is null,
     * records are still built but go nowhere.
     */
    public CardExposureList exposureListener;
    /**
     * Off by default, so exposure tracking in this class only runs after a caller sets it to true.
     */
    public boolean exposureEnabled = false;
    /**
     * Per-item beans whose show times and exposure percents are stamped, read and cleared
     * alongside the card's own bean.
     */
    public List<CardBean> childBeans = new ArrayList<>();
    /**
     * Returned by getItemViews; fillAreaAt maps indices to children only when this list is
     * non-empty.
     */
    public ArrayList<View> horizontalViews = new ArrayList<>();


    public BaseHorizontalItemCard(final Context context) {
        super(context);
    }

    @Override
    public BaseCard bindCard(View cardRoot) {
        return this;
    }

    /**
     * Both report methods treat a show time of 0 as unset, so zeroing here makes the next report
     * use fresh stamps instead of stale ones.
     */
    public final void clearShowTime() {
        if (bean != null && bean.getCardShowTime() > 0) {
            bean.setCardShowTime(0);
        }
        if (childBeans != null && !ListUtils3.isNullOrEmpty(childBeans)) {
            for (CardBean childBean : childBeans) {
                childBean.setCardShowTime(0);
            }
        }
        setExposureBeginTime(0);
    }

    /**
     * -1 marks a percent as not yet measured; it is applied to the bean and every child after a
     * report so old areas don't carry into the next one.
     */
    public final void resetExposurePercent() {
        if (bean != null) {
            bean.setExposureAreaPercent(-1);
            bean.setExposureHorizonPercent(-1);
            bean.setExposureVerticalPercent(-1);
        }
        if (childBeans != null && !ListUtils3.isNullOrEmpty(childBeans)) {
            for (CardBean childBean : childBeans) {
                childBean.setExposureAreaPercent(-1);
                childBean.setExposureHorizonPercent(-1);
                childBean.setExposureVerticalPercent(-1);
            }
        }
    }

    @Override
    public ArrayList<ExposureDetailInfo> getExposureDetailList() {
        return null;
    }

    @Override
    public List<View> getItemViews() {
        return horizontalViews;
    }

    @Override
    public int getCardLayoutId() {
        // Both candidate layout ids are 0 in this class, so the choice only matters once an
        // override supplies real ids.
        boolean isNewVersion = AppVersionStore.getInstance().isNewVersion();

        return isNewVersion ? getDefaultLayoutId() : getAlternateLayoutId();
    }

    @Override
    public int getDefaultLayoutId() {
        return 0;
    }

    @Override
    public int getAlternateLayoutId() {
        return 0;
    }

    @Override
    public boolean isExposureOverridden() {
        return false;
    }

    @Override
    public void onViewAttachedToWindow() {
        if (isExposureOverridden() || !this.exposureEnabled) {
            super.onViewAttachedToWindow();
        } else {
            long beginTime = System.currentTimeMillis();
            setExposureBeginTime(beginTime);
            // When a bean exists, only it is stamped; children are stamped only when there is no
            // bean, and with neither the superclass handles the attach.
            if (bean != null) {
                bean.setCardShowTime(beginTime);
            } else if (childBeans != null && !ListUtils3.isNullOrEmpty(childBeans)) {
                for (CardBean childBean : childBeans) {
                    childBean.setCardShowTime(beginTime);
                }
            } else {
                super.onViewAttachedToWindow();
            }
        }
    }


    @Override
    public void onViewDetachedFromWindow() {
        if (isExposureOverridden() || !this.exposureEnabled) {
            super.onViewDetachedFromWindow();
        } else {
            long endTime = System.currentTimeMillis();
            // The end time must be set before reporting, because every duration is computed as end
            // minus a start time.
            setExposureEndTime(endTime);
            ArrayList<ExposureDetailInfo> exposureDetailList = getExposureDetailList();
            if (exposureDetailList != null) {
                reportExposure2(exposureDetailList);
                // Resetting must follow the report, because fillArea, fillAreaAt and the duration
                // code read the very percents and show times cleared here.
                setExposureAreaPercent(-1);
                resetExposurePercent();
                clearShowTime();

            } else if (getBean() != null && !TextUtils.isEmpty(getBean().getDetailId_())) {
                reportSingleExposure();
                setExposureAreaPercent(-1);
                resetExposurePercent();
                clearShowTime();


            } else {
                // no detailId: nothing to report
                clearShowTime();
            }
        }

    }

    @Override
    public void onBindItemBeans(final List<CardBean> beans) {

    }

    /**
     * The area comes from the bean first, then from the first child, then from the card's own
     * percent.
     */
    public final void fillArea(ExposureDetailInfo detailInfo) {
        if (bean != null) {
            detailInfo.setArea(bean.getExposureAreaPercent());
        } else if (childBeans != null && !ListUtils3.isNullOrEmpty(childBeans)) {
            detailInfo.setArea(childBeans.get(0).getExposureAreaPercent());
        } else {
            detailInfo.setArea(getExposureAreaPercent());
        }
    }

    public final void fillAreaAt(ExposureDetailInfo detailInfo, int i) {

        // Example: with three children and item views present, index 1 uses child 1 and index 4
        // falls back to child 0; with no children or no item views, fillArea decides instead.
        if (childBeans != null
                && !ListUtils3.isNullOrEmpty(childBeans)
                && !ListUtils3.isNullOrEmpty(getItemViews())
                ) {
            if (i < childBeans.size()) {
                detailInfo.setArea(childBeans.get(i).getExposureAreaPercent());
            } else {
                detailInfo.setArea(childBeans.get(0).getExposureAreaPercent());
            }
        } else {
            fillArea(detailInfo);
        }

    }

    @Override
    public void setData(CardBean bean) {
        super.setData(bean);
    }

    @Override
    public void setPosition(int position) {

    }

    @Override
    public void reportExposure2(ArrayList<ExposureDetailInfo> exposureDetailList) {
        // Null entries are skipped but still advance i, so each record keeps the child index of
        // its position in the list.
        for (int i = 0; i < exposureDetailList.size(); i++) {
            ExposureDetailInfo exposureDetailInfo = exposureDetailList.get(i);
            if (exposureDetailInfo != null) {
                fillAreaAt(exposureDetailInfo, i);
                // The start is the bean's show time, else the first child's, else the card's begin
                // time; for example, begin 1000 and end 4500 give 3500 ms.
                if(bean != null && bean.getCardShowTime() > 0) {
                    exposureDetailInfo.setTime(this.getExposureEndTime() - bean.getCardShowTime());
                }else if(childBeans != null && !ListUtils3.isNullOrEmpty(childBeans) && childBeans.get(0).getCardShowTime() > 0) {
                    exposureDetailInfo.setTime(this.getExposureEndTime() - childBeans.get(0).getCardShowTime());
                }
                else {
                    exposureDetailInfo.setTime(this.getExposureEndTime() - this.getExposureBeginTime());
                }
                // The type is the bean's layout name, with this class's simple name as the
                // fallback.
                if (this.getBean() != null && !TextUtils.isEmpty(this.getBean().getLayoutName())) {
                    String exposureType = this.getBean().getLayoutName();
                    exposureDetailInfo.setExposureType(exposureType);
                } else {
                    String name = getClass().getSimpleName();
                    exposureDetailInfo.setExposureType(name);
                }
                if (this.exposureListener != null) {
                    this.exposureListener.addExposureDetail(exposureDetailInfo);
                }
            }

        }

    }

    public final void reportSingleExposure() {
        // Requires a non-null getBean(); onViewDetachedFromWindow checks that, together with a
        // non-empty detailId, before calling.
        ExposureDetailInfo detailInfo = new ExposureDetailInfo(getBean().getDetailId_());
        fillArea(detailInfo);
        if (bean != null && !TextUtils.isEmpty(bean.getLayoutName())) {
            String exposureType = bean.getLayoutName();
            detailInfo.setExposureType(exposureType);
        } else {
            String name = getClass().getSimpleName();
            detailInfo.setExposureType(name);
        }
        // Unlike reportExposure2, there is no child fallback: without a bean show time, the card's
        // begin time is used.
        if(bean != null && bean.getCardShowTime() > 0) {
            detailInfo.setTime(this.getExposureEndTime() - bean.getCardShowTime());
        }else {
            detailInfo.setTime(this.getExposureEndTime() - this.getExposureBeginTime());
        }
        if (this.exposureListener != null) {
            this.exposureListener.addExposureDetail(detailInfo);
        }
    }


    public CardExposureList getExposureListener() {
        return exposureListener;
    }

    public void setExposureListener(CardExposureList<? extends NormalCardBean> exposureListener) {
        this.exposureListener = exposureListener;
    }


}
