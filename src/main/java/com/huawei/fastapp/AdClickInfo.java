/*
 * Holds the details of one ad click as strings: which ad and slot were clicked, how the button
 * looked, where and when the press and release happened, and the device size. Fields are public,
 * and the getters and setters only read and write them.
 */
package com.huawei.fastapp;

public class AdClickInfo {
    /**
     * 0 stands for off and 1 for on.
     */
    public static final int FLAG_OFF = 0;
    public static final int FLAG_ON = 1;

    // 广告id
    public String adId;
    // 广告位id
    public String slotId;
    // 按钮的位置
    public String buttonPosition = null;
    // 按钮的大小
    public String buttonSize = null;
    // 按钮的文案
    public String buttonText = null;
    // 按钮的颜色
    public String buttonColor = null;
    // 按钮的透明度
    public String buttonAlpha = null;
    // 按钮的缩放比例
    public String buttonScale = null;
    // 按下时的坐标
    public String clickDownCoordinate;
    // 抬起时的坐标
    public String clickUpCoordinate;
    // 按下时间
    public String clickDownTime;
    // 抬起时间
    public String clickUpTime;
    /**
     * The device size has no format enforced here. Like the coordinate and time fields, it stays
     * null until set.
     */
    public String deviceSize;

    /**
     * Getters and setters touch the same public fields, so direct access and the accessors always
     * see the same value.
     */
    public String getAdId() {
        return adId;
    }

    public String getButtonAlpha() {
        return buttonAlpha;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public String getButtonPosition() {
        return buttonPosition;
    }

    public String getButtonScale() {
        return buttonScale;
    }

    public String getButtonSize() {
        return buttonSize;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getClickDownCoordinate() {
        return clickDownCoordinate;
    }

    public String getClickDownTime() {
        return clickDownTime;
    }

    public String getClickUpCoordinate() {
        return clickUpCoordinate;
    }

    public String getClickUpTime() {
        return clickUpTime;
    }

    public String getDeviceSize() {
        return deviceSize;
    }

    public String getSlotId() {
        return slotId;
    }

    /**
     * Each setter stores the reference it is given without checks, so null or empty strings are
     * kept as they are.
     */
    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setButtonAlpha(String buttonAlpha) {
        this.buttonAlpha = buttonAlpha;
    }

    public void setButtonColor(String buttonColor) {
        this.buttonColor = buttonColor;
    }

    public void setButtonPosition(String buttonPosition) {
        this.buttonPosition = buttonPosition;
    }

    public void setButtonScale(String buttonScale) {
        this.buttonScale = buttonScale;
    }

    public void setButtonSize(String buttonSize) {
        this.buttonSize = buttonSize;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setClickDownCoordinate(String clickDownCoordinate) {
        this.clickDownCoordinate = clickDownCoordinate;
    }

    public void setClickDownTime(String clickDownTime) {
        this.clickDownTime = clickDownTime;
    }

    public void setClickUpCoordinate(String clickUpCoordinate) {
        this.clickUpCoordinate = clickUpCoordinate;
    }

    public void setClickUpTime(String clickUpTime) {
        this.clickUpTime = clickUpTime;
    }

    public void setDeviceSize(String deviceSize) {
        this.deviceSize = deviceSize;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }
}
