package com.huawei.fastapp;

/**
 * What the store says of an app in the current language: its icon address and its one-sentence
 * description (the "icon" and "oneSentence" of rpk.appInfo).
 */
public class OneSentenceInfo {
    private final String icon;

    private final String text;

    public OneSentenceInfo(String icon, String text) {
        this.icon = icon;
        this.text = text;
    }

    public String getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return "OneSentenceInfo{icon=" + icon + "}";
    }
}
