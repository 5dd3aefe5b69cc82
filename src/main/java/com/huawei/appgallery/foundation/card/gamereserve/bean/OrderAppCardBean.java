/*
 * Card bean for a reservation entry that adds title, description, background image, portal and
 * detail ids, version code, state values, and share and action settings to the normal card data.
 * It keeps its own alpha-test timestamp field and overrides both the getter and the setter, so
 * those two methods read and write only this class's copy. Equality and hashing come straight from
 * NormalCardBean, so beans match by app id. orderState, followState, reserveDetailId and sourceUri
 * are local values that callers set.
 */
package com.huawei.appgallery.foundation.card.gamereserve.bean;

import com.huawei.appgallery.foundation.card.base.normal.bean.NormalCardBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

public class OrderAppCardBean extends NormalCardBean {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 6522344796339893835L;

    @NetworkTransmission
    private String aglocation;

    @NetworkTransmission
    private String backgroundImg;

    @NetworkTransmission
    private String title;

    /**
     * Starts as an empty string rather than null, so getDescription_ returns "" until set.
     */
    @NetworkTransmission
    private String description = "";

    @NetworkTransmission
    private String portalUrl;

    @NetworkTransmission
    private String relatedDetailId;

    @NetworkTransmission
    private long alphaTestTimestamp;//测试版开始时间戳
    @NetworkTransmission
    private int orderVersionCode;

    /**
     * Transmitted state value, separate from the local orderState below; this class does not link
     * the two.
     */
    @NetworkTransmission
    private int state;
    /*
     * 0 未预约
     * 1 已预约
     */
    private int orderState = 0;

    private String reserveDetailId;

    private String sourceUri;

    /**
     * Starts false and changes only through setReserveHiddenDataV2.
     */
    private boolean isReserveHiddenDataV2 = false;

    /**
     * Defaults to 1 when never set.
     */
    @NetworkTransmission
    private int shareType = 1;

    @NetworkTransmission
    private String searchWord;

    @NetworkTransmission
    private int actionType;

    // 用于标识关注状态
    private int followState = -1;

    /**
     * Adds nothing to the parent check: app ids decide when this bean's id is non-empty, and
     * otherwise the base bean's equals decides.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    public int getActionType() {
        return actionType;
    }

    public String getAglocation() {
        return aglocation;
    }

    /**
     * Paired with the overridden setAlphaTestTimestamp_ so both use this class's field; the
     * parent's private field of the same name is reached by neither call, whichever reference type
     * is used.
     */
    @Override
    public long getAlphaTestTimestamp_() {
        return alphaTestTimestamp;
    }

    public String getBackgroundImg_() {
        return backgroundImg;
    }

    public String getDescription_() {
        return description;
    }

    public int getFollowState() {
        return followState;
    }

    public int getOrderState() {
        return orderState;
    }

    public int getOrderVersionCode_() {
        return orderVersionCode;
    }

    public String getPortalUrl_() {
        return portalUrl;
    }

    public String getRelatedDetailId_() {
        return relatedDetailId;
    }

    public String getReserveDetailId() {
        return reserveDetailId;
    }

    public String getSearchWord() {
        return searchWord;
    }

    public int getShareType() {
        return shareType;
    }

    public String getSourceUri() {
        return sourceUri;
    }

    public int getState_() {
        return state;
    }

    public String getTitle_() {
        return title;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public boolean isReserveHiddenDataV2() {
        return isReserveHiddenDataV2;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setAglocation(String aglocation) {
        this.aglocation = aglocation;
    }

    @Override
    public void setAlphaTestTimestamp_(long alphaTestTimestamp_) {
        this.alphaTestTimestamp = alphaTestTimestamp_;
    }

    public void setBackgroundImg_(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public void setDescription_(String description_) {
        this.description = description_;
    }

    public void setFollowState(int followState) {
        this.followState = followState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public void setOrderVersionCode_(int orderVersionCode_) {
        this.orderVersionCode = orderVersionCode_;
    }

    public void setPortalUrl_(String portalUrl_) {
        this.portalUrl = portalUrl_;
    }

    public void setRelatedDetailId_(String relatedDetailId) {
        this.relatedDetailId = relatedDetailId;
    }

    public void setReserveDetailId(String reserveDetailId) {
        this.reserveDetailId = reserveDetailId;
    }

    public void setReserveHiddenDataV2(boolean reserveHiddenDataV2) {
        isReserveHiddenDataV2 = reserveHiddenDataV2;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setSourceUri(String sourceUri) {
        this.sourceUri = sourceUri;
    }

    public void setState_(int state) {
        this.state = state;
    }

    public void setTitle_(String title) {
        this.title = title;
    }

    /**
     * 预约状态
     */
    public interface ReserveStatus {
        /**
         * 0 is also orderState's starting value, so a new bean reads as NOT_RESERVE until
         * setOrderState(ALREADY_RESERVED) runs.
         */
        int NOT_RESERVE = 0;
        int ALREADY_RESERVED = 1;
    }
}
