/*
 * Holds one quick card's content, signature, timestamp and version bounds, with plain getters and
 * setters and no validation. content and parsedContent are stored independently, so setting one
 * never updates the other.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

public class QuickCardBean {
    public int minPlatformVersion;// 运行quick card的最低平台版本
    public int platformVersion;
    public String cardId;
    public String content;// 卡片内容
    public long timestamp;
    /**
     * Not derived from content here; it stays null until setParsedContent is called.
     */
    public JSONObject parsedContent;
    public String sign;

    public String getCardId() {
        return cardId;
    }

    public String getContent() {
        return content;
    }

    public int getMinPlatformVersion() {
        return minPlatformVersion;
    }

    public JSONObject getParsedContent() {
        return parsedContent;
    }

    public String getSign() {
        return sign;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getPlatformVersion() {
        return platformVersion;
    }

    /**
     * True for both null and an empty string, because TextUtils.isEmpty treats them the same.
     */
    public boolean isContentEmpty() {
        return TextUtils.isEmpty(content);
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMinPlatformVersion(int minPlatformVersion) {
        this.minPlatformVersion = minPlatformVersion;
    }

    public void setParsedContent(JSONObject parsedContent) {
        this.parsedContent = parsedContent;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPlatformVersion(int platformVersion) {
        this.platformVersion = platformVersion;
    }

    /**
     * Joins the fields into one string for logging, including the raw content and sign.
     */
    @Override
    public String toString() {
        return "QuickCardBean{" +
                "cardId='" + cardId + '\'' +
                ", minPlatformVersion=" + minPlatformVersion +
                "" + platformVersion +
                ", content='" + content +
                "" + timestamp +
                ", sign='" + sign + '\'' +
                '}';
    }
}
