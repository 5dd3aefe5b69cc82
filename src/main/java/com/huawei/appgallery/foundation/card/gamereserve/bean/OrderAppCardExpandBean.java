/*
 * Extends the game-reservation card data with display fields mapped from the network payload, plus
 * plain fields for trace, channel and caller details. The overriding accessors keep their values
 * in this class's own fields.
 */
package com.huawei.appgallery.foundation.card.gamereserve.bean;

import com.huawei.appgallery.foundation.card.base.bean.PinnedInfo;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

/**
 * 卡片的数据bean<br>
 */
public class OrderAppCardExpandBean extends OrderAppCardBean {

    private static final long serialVersionUID = 4648100284224582286L;

    @NetworkTransmission
    private String developer;
    
    @NetworkTransmission
    private String timeDesc;
    
    @NetworkTransmission
    private int styleType;
    
    @NetworkTransmission
    private PinnedInfo pinnedInfo;
    
    @NetworkTransmission
    private String decorateName;
    
    private String globalTrace; 
    
    private String channelId;
      
    private String callParam;
      
    private String referrer;
    
    private String callType;
    
    private String thirdPartyPkg;

    /**
     * Overrides the parent accessor, so a caller holding an OrderAppCardBean reference reads and
     * writes this class's developer field.
     */
    @Override
    public String getDeveloper() {
        return developer;
    }

    @Override
    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    @Override
    public String getTimeDesc() {
        return timeDesc;
    }

    @Override
    public void setTimeDesc(String timeDesc) {
        this.timeDesc = timeDesc;
    }

    /**
     * Until it is set, styleType is 0, the Java default for an int field.
     */
    @Override
    public int getStyleType() {
        return styleType;
    }

    @Override
    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }
    

    @Override
    public PinnedInfo getPinnedInfo() {
        return pinnedInfo;
    }

    @Override
    public void setPinnedInfo(PinnedInfo pinnedInfo) {
        this.pinnedInfo = pinnedInfo;
    }

    public String getDecorateName() {
        return decorateName;
    }

    public void setDecorateName(String decorateName) {
        this.decorateName = decorateName;
    }

    public String getThirdPartyPkg() {
        return thirdPartyPkg;
    }

    public void setThirdPartyPkg(String thirdPartyPkg) {
        this.thirdPartyPkg = thirdPartyPkg;
    }

    public String getGlobalTrace() {
        return globalTrace;
    }

    public void setGlobalTrace(String globalTrace) {
        this.globalTrace = globalTrace;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getCallParam() {
        return callParam;
    }

    public void setCallParam(String callParam) {
        this.callParam = callParam;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }
}
