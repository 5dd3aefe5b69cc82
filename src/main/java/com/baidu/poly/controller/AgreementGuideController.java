/*
 * Keeps, per payment channel, whether the user has already signed a withholding agreement and
 * whether a guide must be shown. handleAppletsInline fills the list once from a JSON array passed
 * in a Bundle and also copies the flags onto the matching channel entity; updateField later
 * overwrites one channel's record, and isNeedAgreementGuide reads it back.
 */
package com.baidu.poly.controller;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.poly.model.AgreementGuideMode;
import com.baidu.poly.widget.PayChannelEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 小程序代扣协议控制器
 */
public class AgreementGuideController {

    private final String mAgreementGuideInfo = "agreementGuideInfo";

    private List<AgreementGuideMode> mSourceList = new ArrayList<>();

    /**
     * Entries without a channel are dropped; an element that equals() the new one is removed
     * first, so the newest copy always sits at the end of the list.
     */
    private void addModel(AgreementGuideMode mode) {
        if (mode == null || TextUtils.isEmpty(mode.getPayChannel())) {
            return;
        }
        if (mSourceList.contains(mode)) {
            mSourceList.remove(mode);
        }
        mSourceList.add(mode);
    }

    /**
     * Channel names are matched case-insensitively and the first match in list order wins; null
     * comes back for an empty channel or an empty list.
     */
    public AgreementGuideMode getModelByPayChannel(String payChannel) {

        if (TextUtils.isEmpty(payChannel) || mSourceList.size() == 0) {
            return null;
        }

        for (AgreementGuideMode mode : mSourceList) {
            if (payChannel.equalsIgnoreCase(mode.getPayChannel())) {
                return mode;
            }
        }

        return null;
    }

    /**
     * entity must be non-null once any entry parses, because its channel is compared for every
     * parsed model; only the entity whose channel matches gets the signed and guide flags.
     */
    public void handleAppletsInline(Bundle bundle, PayChannelEntity entity) {
        if (bundle != null && bundle.containsKey(mAgreementGuideInfo)) {
            String model = bundle.getString(mAgreementGuideInfo);
            if (!TextUtils.isEmpty(model)) {
                try {
                    AgreementGuideMode mode;
                    JSONArray array = new JSONArray(model);
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            mode = AgreementGuideMode.parseToModel(array.optJSONObject(i));
                            if (mode != null) {
                                addModel(mode);

                                if (mode.getPayChannel().equalsIgnoreCase(entity.getPayChannel())) {
                                    entity.setAlreadySigned(mode.isAlreadySinged());
                                    entity.setNeedAgreementGuide(mode.isNeedAgreementGuide());
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed array stops parsing here; models added before the error stay in
                    // the list.
                    e.printStackTrace();
                }
            }

            // The key is removed even when parsing failed or the string was empty, so the same
            // Bundle is only processed once.
            bundle.remove(mAgreementGuideInfo);
        }
    }

    /**
     * With no record for the channel the guide is shown by default, i.e. this returns true.
     */
    public boolean isNeedAgreementGuide(String payChannel) {
        AgreementGuideMode mode = getModelByPayChannel(payChannel);

        if (null == mode) {
            return true;
        }

        return mode.isNeedAgreementGuide();
    }

    /**
     * Goes through addModel, so the result is discarded if it is null or has an empty channel, and
     * otherwise replaces an equal record.
     */
    public void updateField(String payChannel, boolean isAlreadySinged, boolean isNeedAgreementGuide) {
        addModel(AgreementGuideMode.parseFieldToModel(payChannel, isAlreadySinged, isNeedAgreementGuide));
    }
}
