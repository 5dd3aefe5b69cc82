package com.huawei.fastapp;

/**
 * The promotion parameter of one package, given to initPromotionWebView: its download params.
 */
public class PromotionParam {
    private final String params;

    public PromotionParam(String params) {
        this.params = params;
    }

    public String getParams() {
        return params;
    }
}
