/*
 * Models one pay channel's agreement state, built either from a JSON object or from three given
 * values. Its fields have no setters, so they stay as built.
 */
package com.baidu.poly.model;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Whether a pay channel is already signed and whether its agreement guide is shown.
 */
public class AgreementGuideMode {
    private String payChannel;
    private boolean alreadySinged;
    private boolean needAgreementGuide;

    /** Reads {"payChannel", "isAlreadySigned", "isNeedAgreementGuide"}; null without a channel. */
    public static AgreementGuideMode parseToModel(JSONObject json) {
        // Missing keys read as an empty channel and false flags, and only an empty or absent
        // channel rejects the whole object. For example, {"payChannel":"x"} gives a mode with both
        // flags false.
        if (json == null || TextUtils.isEmpty(json.optString("payChannel"))) {
            return null;
        }
        return parseFieldToModel(json.optString("payChannel"), json.optBoolean("isAlreadySigned"),
                json.optBoolean("isNeedAgreementGuide"));
    }

    /**
     * Takes the values as given with no checks, so unlike parseToModel it keeps a null or empty
     * channel.
     */
    public static AgreementGuideMode parseFieldToModel(String payChannel, boolean isAlreadySinged,
            boolean isNeedAgreementGuide) {
        AgreementGuideMode mode = new AgreementGuideMode();
        mode.payChannel = payChannel;
        mode.alreadySinged = isAlreadySinged;
        mode.needAgreementGuide = isNeedAgreementGuide;
        return mode;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public boolean isAlreadySinged() {
        return alreadySinged;
    }

    public boolean isNeedAgreementGuide() {
        return needAgreementGuide;
    }
}
