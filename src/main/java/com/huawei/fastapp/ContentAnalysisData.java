package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;

/**
 * What a content-analysis (risk control) query asks about: the app's package, the texts (file paths) and the
 * digest values (SHA-256 of the files) to analyse.
 */
public class ContentAnalysisData {
    private String packageName;

    private final List<String> texts = new ArrayList<>();

    private final List<String> digestValues = new ArrayList<>();

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public List<String> getTexts() {
        return texts;
    }

    public List<String> getDigestValues() {
        return digestValues;
    }
}
