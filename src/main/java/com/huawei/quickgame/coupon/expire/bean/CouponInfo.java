/*
 * Holds the shown and raw attributes of one coupon: amounts, dates, scope texts, status flags and
 * a level, with one getter and one setter per field and no other logic. Amounts and dates are all
 * strings, so nothing here parses, formats or compares them, and the display variants sit beside
 * the raw values without being kept in step. Only receiveStatus and userLevel are ints and
 * newReceived is a boolean, so these read as 0 and false when never set, while every string field
 * reads as null.
 */
package com.huawei.quickgame.coupon.expire.bean;

/**
* 优惠券数据实体类
*/
public class CouponInfo {
    /**
     * current, total, frozenAmount and minFee each have a display counterpart with its own setter,
     * so updating one leaves the other unchanged.
     */
    private String current;
    /**
     * The date strings currentDate, deliverDate, effectiveDate and expireDate are stored as given;
     * the class imposes no format and does not check that effectiveDate comes before expireDate.
     */
    private String currentDate;
    private String deliverDate;
    private String displayCurrent;
    private String displayFrozenAmount;
    private String displayMinFee;
    private String displayTotal;
    private String effectiveDate;
    private String expireDate;
    private String expireText;
    private String frozenAmount;
    private String kindName;
    private String minFee;
    /**
     * Defaults to false, so a coupon whose flag was never set reads as not newly received.
     */
    private boolean newReceived;
    private String payScope;
    private String payScopeText;
    /**
     * Both int fields default to 0 when never set, which cannot be told apart from an explicit 0.
     */
    private int receiveStatus;
    private String total;
    private int userLevel;
    private String zcode;

    /**
    * 优惠券过期时长
    */
    private String expireDay;

    public String getCurrent() {
        return current;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public String getDeliverDate() {
        return deliverDate;
    }

    public String getDisplayCurrent() {
        return displayCurrent;
    }

    public String getDisplayFrozenAmount() {
        return displayFrozenAmount;
    }

    public String getDisplayMinFee() {
        return displayMinFee;
    }

    public String getDisplayTotal() {
        return displayTotal;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getExpireDay() {
        return expireDay;
    }

    public String getExpireText() {
        return expireText;
    }

    public String getFrozenAmount() {
        return frozenAmount;
    }

    public String getKindName() {
        return kindName;
    }

    public String getMinFee() {
        return minFee;
    }

    public boolean getNewReceived() {
        return newReceived;
    }

    public String getPayScope() {
        return payScope;
    }

    public String getPayScopeText() {
        return payScopeText;
    }

    public int getReceiveStatus() {
        return receiveStatus;
    }

    public String getTotal() {
        return total;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public String getZcode() {
        return zcode;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public void setDeliverDate(String deliverDate) {
        this.deliverDate = deliverDate;
    }

    public void setDisplayCurrent(String displayCurrent) {
        this.displayCurrent = displayCurrent;
    }

    public void setDisplayFrozenAmount(String displayFrozenAmount) {
        this.displayFrozenAmount = displayFrozenAmount;
    }

    public void setDisplayMinFee(String displayMinFee) {
        this.displayMinFee = displayMinFee;
    }

    public void setDisplayTotal(String displayTotal) {
        this.displayTotal = displayTotal;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setExpireDay(String expireDay) {
        this.expireDay = expireDay;
    }

    public void setExpireText(String expireText) {
        this.expireText = expireText;
    }

    public void setFrozenAmount(String frozenAmount) {
        this.frozenAmount = frozenAmount;
    }

    public void setKindName(String kindName) {
        this.kindName = kindName;
    }

    public void setMinFee(String minFee) {
        this.minFee = minFee;
    }

    public void setNewReceived(boolean newReceived) {
        this.newReceived = newReceived;
    }

    public void setPayScope(String payScope) {
        this.payScope = payScope;
    }

    public void setPayScopeText(String payScopeText) {
        this.payScopeText = payScopeText;
    }

    public void setReceiveStatus(int receiveStatus) {
        this.receiveStatus = receiveStatus;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public void setZcode(String zcode) {
        this.zcode = zcode;
    }
}
