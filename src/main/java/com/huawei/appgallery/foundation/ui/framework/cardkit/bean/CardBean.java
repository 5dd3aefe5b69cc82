/*
 * Holds the data for one card in a card list: the item's text, icon and id fields, its layout id
 * and name, and flags describing where it sits in the list and whether it is attached to the
 * window. CardChunk keeps these beans in order and writes the chunk-last flag through setChunkLast
 * each time its list changes. getId joins the layout id and detail id into the key that
 * CardChunk.remove matches on. The base class also answers a few per-type questions with fixed
 * defaults: DefaultComponentData as the component data class, no display-config class, no card id,
 * and no filtered positions.
 */
package com.huawei.appgallery.foundation.ui.framework.cardkit.bean;

import com.huawei.appgallery.foundation.ui.framework.cardkit.listener.DefaultComponentData;
import com.huawei.appgallery.foundation.ui.framework.cardkit.listener.IComponentData;
import com.huawei.appgallery.foundation.ui.framework.cardkit.listener.IDisplayConfig;
import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

public class CardBean extends JsonBean {
    @NetworkTransmission
    private String detailId;
    @NetworkTransmission
    private String gifIcon;
    @NetworkTransmission
    private String icon;
    @NetworkTransmission
    private String intro;
    @NetworkTransmission
    private String name;
    @NetworkTransmission
    private int negativeFeedback;
    private String package_;
    @NetworkTransmission
    private int packingType;
    /**
     * layoutID is the first half of the composite key built by getId, so changing it changes which
     * remove calls will match this bean.
     */
    private String layoutID;
    private String layoutName;
    private IComponentData componentData;
    private IDisplayConfig displayConfig;
    private String pageUri;
    private String pageContext;
    private int step;
    /**
     * Set by CardChunk.markLastCardBean: only the final bean of a chunk holds true after each
     * update or refresh of that chunk.
     */
    private boolean isChunkLast;
    // 是否是上个或者下个列表页的最后一个;
    private boolean isPageLast;
    // attach到window
    private boolean isAlreadyAttached;
    // detach到window
    private boolean isAlreadyDetached;

    /**
     * Starts true, so a bean counts as being on a selected page until setPageSelected(false) is
     * called.
     */
    private boolean isPageSelected = true; // 是否选中

    private boolean isFirstChunk = false;

    /**
     * Stays 0 until setCardShowTime stores a time.
     */
    private long cardShowTime = 0L;
    // 曝光率
    private int exposureAreaPercent = -1;
    /**
     * All three exposure values start at -1 and keep it until their setters run; nothing in this
     * class checks that a stored value is a valid percentage.
     */
    private int exposureVerticalPercent = -1;
    private int exposureHorizonPercent = -1;
    //带下装按钮的卡片的按钮状态
    private int installBtnStyle;
    private String hostLayoutName;

    /***** 通用数据 *****/

    public String getIcon_() {
        return icon;
    }

    public void setIcon_(String icon) {
        this.icon = icon;
    }

    public String getGifIcon_() {
        return gifIcon;
    }

    public void setGifIcon_(String gifIcon) {
        this.gifIcon = gifIcon;
    }

    public String getName_() {
        return name;
    }

    public void setName_(String name) {
        this.name = name;
    }

    public String getIntro_() {
        return intro;
    }

    public void setIntro_(String intro) {
        this.intro = intro;
    }

    public String getPackage_() {
        return package_;
    }

    public void setPackage_(String package_) {
        this.package_ = package_;
    }

    public int getPackingType_() {
        return packingType;
    }

    public void setPackingType_(int packingType) {
        this.packingType = packingType;
    }

    public String getDetailId_() {
        return detailId;
    }

    public void setDetailId_(String detailId) {
        this.detailId = detailId;
    }

    public void setNegativeFeedback(int negativeFeedback) {
        this.negativeFeedback = negativeFeedback;
    }

    public int getNegativeFeedback() {
        return this.negativeFeedback;
    }

    public void setFirstChunk(boolean b) {
        this.isFirstChunk = b;
    }

    public boolean isFirstChunk() {
        return this.isFirstChunk;
    }

    public String getPageContext() {
        return pageContext;
    }

    public void setPageContext(String pageContext) {
        this.pageContext = pageContext;
    }

    public String getPageUri() {
        return pageUri;
    }

    public void setPageUri(String pageUri) {
        this.pageUri = pageUri;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public boolean isChunkLast() {
        return isChunkLast;
    }

    public void setChunkLast(boolean chunkLast) {
        isChunkLast = chunkLast;
    }

    public boolean isPageSelected() {
        return isPageSelected;
    }

    public void setPageSelected(boolean pageSelected) {
        isPageSelected = pageSelected;
    }

    public boolean isPageLast() {
        return isPageLast;
    }

    public void setPageLast(boolean pageLast) {
        isPageLast = pageLast;
    }

    public void setAlreadyAttached(boolean alreadyAttached) {
        isAlreadyAttached = alreadyAttached;
    }

    public void setAlreadyDetached(boolean alreadyDetached) {
        isAlreadyDetached = alreadyDetached;
    }

    public boolean isAlreadyAttached() {
        return isAlreadyAttached;
    }

    public boolean isAlreadyDetached() {
        return isAlreadyDetached;
    }

    public long getCardShowTime() {
        return cardShowTime;
    }

    public void setCardShowTime(long cardShowTime) {
        this.cardShowTime = cardShowTime;
    }

    /***** 通用数据 End *****/

    public IComponentData getComponentData() {
        return componentData;
    }

    public void setComponentData(IComponentData componentData) {
        this.componentData = componentData;
    }

    public IDisplayConfig getDisplayConfig() {
        return displayConfig;
    }

    public void setDisplayConfig(IDisplayConfig displayConfig) {
        this.displayConfig = displayConfig;
    }

    public String getId() {
        // Builds the key as layout id, a bar, then detail id; with layoutID "12" and detailId
        // "app1" it yields "12|app1", and with both unset Java string concatenation yields
        // "null|null".
        return getLayoutID() + "|" + getDetailId_();
    }

    public Class<? extends IComponentData> getComponentDataClass() {
        // The base bean always names DefaultComponentData; a subclass overrides this to ask for a
        // different component data type.
        return DefaultComponentData.class;
    }

    public Class<? extends IDisplayConfig> getDisplayConfigClass() {
        // Returns null here, meaning the base bean declares no display-config type; callers of
        // this base version get null rather than a class.
        return null;
    }

    public boolean filter(int position) {
        // The base bean keeps every position: it returns false whatever index is passed.
        return false;
    }

    public String getLayoutID() {
        return layoutID;
    }

    public void setLayoutID(String layoutID) {
        this.layoutID = layoutID;
    }

    public String getCardId() {
        // No card id in the base bean; this returns null unless a subclass overrides it.
        return null;
    }

    public int getExposureAreaPercent() {
        return exposureAreaPercent;
    }

    public void setExposureAreaPercent(int exposureAreaPercent) {
        this.exposureAreaPercent = exposureAreaPercent;
    }

    public int getExposureVerticalPercent() {
        return exposureVerticalPercent;
    }

    public void setExposureVerticalPercent(int exposureVerticalPercent) {
        this.exposureVerticalPercent = exposureVerticalPercent;
    }

    public int getExposureHorizonPercent() {
        return exposureHorizonPercent;
    }

    public void setExposureHorizonPercent(int exposureHorizonPercent) {
        this.exposureHorizonPercent = exposureHorizonPercent;
    }

    public int getInstallBtnStyle() {
        return installBtnStyle;
    }

    public void setInstallBtnStyle(int installBtnStyle) {
        this.installBtnStyle = installBtnStyle;
    }

    public String getHostLayoutName() {
        return hostLayoutName;
    }

    public void setHostLayoutName(String hostLayoutName) {
        this.hostLayoutName = hostLayoutName;
    }

    public String getLayoutName() {
        return layoutName;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }

    @Override
    public String toString() {
        // Prints the runtime class name plus the six content fields only; layout, list-position
        // and exposure state are left out, and 128 is just the builder's starting capacity.
        StringBuilder s = new StringBuilder(128);
        s.append(getClass().getName()).append(" {icon: ").append(icon);
        s.append(", gifIcon: ").append(gifIcon);
        s.append(", name: ").append(name).append(", intro: ").append(intro);
        s.append(", package_: ").append(package_).append(", detailId: ").append(detailId).append("}");
        return s.toString();
    }
}
