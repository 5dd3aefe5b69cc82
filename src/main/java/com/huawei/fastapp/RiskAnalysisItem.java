package com.huawei.fastapp;

/**
 * One entry of a content-analysis answer: the text (or the file digest) it is about and its analysis status.
 */
public class RiskAnalysisItem {
    private String text;

    private String digestValue;

    private int analysisStatus;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDigestValue() {
        return digestValue;
    }

    public void setDigestValue(String digestValue) {
        this.digestValue = digestValue;
    }

    public int getAnalysisStatus() {
        return analysisStatus;
    }

    public void setAnalysisStatus(int analysisStatus) {
        this.analysisStatus = analysisStatus;
    }
}
