package com.huawei.fastapp;

import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetailInfo;
import com.huawei.appgallery.foundation.card.base.normal.bean.NormalCardBean;

import java.util.ArrayList;
import java.util.List;

/**
 * card list.
 */
public class CardExposureList<T extends NormalCardBean> {

    /**
     * card list.
     */
    public List<T> cardList = new ArrayList();

    /**
     * card exposure detail.
     */
    public ArrayList<ExposureDetailInfo> exposureDetails = new ArrayList<>();

    /**
     * card list display timestamp.
     */
    public long timestamp;

    /**
     * card is visible.
     */
    public boolean visible = true;

    /**
     * card display type.
     */
    public int displayType = 2;

    /**
     * Appends without null or duplicate checks.
     */
    public void addExposureDetail(ExposureDetailInfo detailInfo) {
        exposureDetails.add(detailInfo);
    }

    /**
     * get card list.
     *
     * @return card list.
     */
    public List<T> getCardList() {
        // Returns the field itself, so changes made through it alter this object's state.
        return cardList;
    }

    public ArrayList<ExposureDetailInfo> getExposureDetails() {
        return exposureDetails;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * get display type.
     *
     * @return display type..
     */
    public int getDisplayType() {
        return displayType;
    }

    /**
     * Exposable exactly when visible. Visible starts true, so a new list counts as exposable until
     * the field is cleared.
     */
    public boolean isExposable() {
        return visible;
    }

    /**
     * set card list.
     *
     * @param cardList card list.
     */
    public void setCardList(List<T> cardList) {
        // Stores the given reference as-is, including null.
        this.cardList = cardList;
    }

    /**
     * set list timestamp.
     *
     * @param timestamp list timestamp.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * set display type.
     *
     * @param displayType display type.
     */
    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }
}
