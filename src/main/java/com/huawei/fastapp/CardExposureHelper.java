/*
 * Static helpers that forward exposure bookkeeping to a BaseCard: item views are tagged with their
 * bean's detail id and registered, view lists and item data are cleared, and detail records are
 * stored and logged. updateExposureArea keeps the card's exposure percent at the highest
 * visible-area percent seen so far. ExposureTask runs that update only once isReady reports true,
 * and takes its base time from the card's exposure begin time.
 */
package com.huawei.fastapp;

import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetailInfo;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.secure.android.common.util.SafeString;

public class CardExposureHelper {

    public static String describeCard(@NonNull BaseCard card) {
        if (card.getBean() != null) {
            // The bean name is prefixed only when a bean exists; otherwise the card's own toString
            // is the whole description.
            return card.getBean().getName_() + ", " + card.toString();
        }
        return card.toString();
    }

    /**
     * card 可视百分比
     */
    public static void updateExposureArea(@NonNull BaseCard card) {
        // Taking the max keeps the percent from ever dropping: stored 60 and now visible 40 stays
        // 60, while now visible 80 becomes 80.
        card.setExposureAreaPercent(Math.max(ViewUtils3.getVisibleAreaPercent(card.getContainer()), card.getExposureAreaPercent()));
    }

    public static BaseTask2 createExposureTask(@NonNull BaseCard card) {
        return new ExposureTask(card);
    }

    public static void addExposureView(@NonNull BaseCard card, @NonNull View view, @NonNull CardBean cardBean) {
        // The bean's detail id is attached to the view under exposure_detail_id_flag before
        // registration, so the id travels with the view.
        view.setTag(R.id.exposure_detail_id_flag, cardBean.getDetailId_());
        card.addExposureItemView(view);
    }

    public static boolean removeExposureView(@NonNull BaseCard card, @NonNull View view) {
        return card.removeExposureItemView(view);
    }

    public static void clearExposureViews(@NonNull BaseCard card) {
        card.clearExposureItemViewList();
    }

    public static void initExposureVisibility(@NonNull BaseCard card) {
        card.initExposureItemViewVisibility();
    }

    public static void clearExposureData(@NonNull BaseCard card) {
        card.clearItemExposureData();
    }

    public static void logExposureDetail(@NonNull BaseCard card, @NonNull ExposureDetailInfo detailInfo) {
        if (AppLogger.isLoggable()) {
            // Ids longer than 30 characters are cut to their first 30 via SafeString.substring, so
            // a 45-character id logs only 30; nothing is built unless logging is enabled.
            AppLogger.log("BaseCard", "ExposureDetailInfo generated:, detailId:"
                    + ((detailInfo.getDetailId().length() > 30) ?
                    SafeString.substring(detailInfo.getDetailId(), 0, 30) : detailInfo.getDetailId())
                    + ", time:" + detailInfo.getTime() + ", area:" + detailInfo.getArea()
                    + ", card:" + describeCard(card));
        }
    }

    public static void addExposureDetail(@NonNull BaseCard card, ExposureDetailInfo exposureDetailInfo) {
        card.addExposureDetailInfo(exposureDetailInfo);
    }

    public static class ExposureTask extends BaseTask2 {

        public final BaseCard card;

        public ExposureTask(@NonNull BaseCard card) {
            this.card = card;
        }

        @Override
        public long getBaseTime() {
            return card.getExposureBeginTime();
        }

        @Override
        public void run() {
            // Until the task is ready the run does nothing, leaving the card's percent untouched.
            if (!isReady()) {
                return;
            }
            updateExposureArea(card);
        }
    }
}
