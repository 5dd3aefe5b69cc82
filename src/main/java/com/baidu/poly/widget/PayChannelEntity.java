/*
 * A serializable bean holding one pay channel's display data and agreement state. Each field has a
 * plain getter and setter with no checks. Fields never set keep Java's defaults of 0, null or
 * false.
 */
package com.baidu.poly.widget;

import java.io.Serializable;

/**
 * One pay channel offered by the cashier, as the market views show it.
 */
public class PayChannelEntity implements Serializable {
    /**
     * A type code stored as given; no range is enforced.
     */
    private int type;
    private String payChannel;
    private String displayName;
    private String payText;
    private String displayColor;
    /**
     * Kept as an int rather than a boolean, with no range check, so any value is stored as given.
     */
    private int isSelected;
    /**
     * The two agreement flags change only through their setters; nothing in the entity derives
     * them.
     */
    private boolean alreadySigned;
    private boolean needAgreementGuide;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPayText() {
        return payText;
    }

    public void setPayText(String payText) {
        this.payText = payText;
    }

    public String getDisplayColor() {
        return displayColor;
    }

    public void setDisplayColor(String displayColor) {
        this.displayColor = displayColor;
    }

    /** 1 when the channel is switched on. */
    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isAlreadySigned() {
        return alreadySigned;
    }

    public void setAlreadySigned(boolean alreadySigned) {
        this.alreadySigned = alreadySigned;
    }

    public boolean isNeedAgreementGuide() {
        return needAgreementGuide;
    }

    public void setNeedAgreementGuide(boolean needAgreementGuide) {
        this.needAgreementGuide = needAgreementGuide;
    }
}
