/*
 * Describes one card by id, title, subtitle, icon, url and path, along with a minimum platform
 * version that starts at 1045. Only that version has logic: it is set from text and parsed into an
 * int.
 */
package com.huawei.fastapp.app.management.bean;

import android.text.TextUtils;

import com.huawei.fastapp.utils.FastAppLog;

public class CardInfo {
    private static final String LOG_TAG = "CardBean";

    private String cardId;
    private String cardTitle;
    private String cardIcon;
    private String cardUrl;
    private String cardSubtitle;
    private String cardPath;
    private int minPlatformVersion = 1045;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public String getCardIcon() {
        return cardIcon;
    }

    public void setCardIcon(String cardIcon) {
        this.cardIcon = cardIcon;
    }

    public String getCardUrl() {
        return cardUrl;
    }

    public void setCardUrl(String cardUrl) {
        this.cardUrl = cardUrl;
    }

    public String getCardSubtitle() {
        return cardSubtitle;
    }

    public void setCardSubtitle(String cardSubtitle) {
        this.cardSubtitle = cardSubtitle;
    }

    public String getCardPath() {
        return cardPath;
    }

    public void setCardPath(String cardPath) {
        this.cardPath = cardPath;
    }

    public int getMinPlatformVersion() {
        return minPlatformVersion;
    }

    /**
     * Null or empty text leaves the current value unchanged. Otherwise the text is parsed as a
     * decimal int, so "1050" stores 1050. Text that does not parse, such as "abc" or " 1050" with
     * a leading space, is logged and the previous value is kept.
     */
    public void setMinPlatformVersion(String minPlatformVersion) {
        if (!TextUtils.isEmpty((minPlatformVersion))) {
            try {
                this.minPlatformVersion = Integer.parseInt(minPlatformVersion);
            } catch (NumberFormatException e) {
                FastAppLog.error(LOG_TAG, "setMinPlatformVersion,format exception:" + minPlatformVersion);
            }
        }
    }
}
