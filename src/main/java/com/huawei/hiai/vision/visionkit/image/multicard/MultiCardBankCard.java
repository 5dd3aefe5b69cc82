/*
 * Holds the two text fields of a bank card result and copies them between a Bundle, Gson JSON and
 * another instance. MultiCard.fromBundle routes card_rectify_type 8 here, and toBundle writes back
 * the same two bank_card keys that fromBundle reads, so both values survive a round trip.
 */
package com.huawei.hiai.vision.visionkit.image.multicard;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

/**
 * 银行卡.
 */
public class MultiCardBankCard extends MultiCard {
    @SerializedName("bankNum")
    String bankNum;
    @SerializedName("bankValidity")
    String bankValidity;

    /**
     * A null bundle still yields an instance, with both fields null. A missing key also leaves its
     * field null, since Bundle.getString returns null for absent keys.
     */
    public static MultiCardBankCard fromBundle(Bundle bundle) {
        MultiCardBankCard multiCardBankCard = new MultiCardBankCard();
        if (bundle != null) {
            multiCardBankCard.setBankNum(bundle.getString("bank_card_num"));
            multiCardBankCard.setBankValidity(bundle.getString("bank_card_validity"));
        }
        return multiCardBankCard;
    }

    public String getBankNum() {
        return bankNum;
    }

    public String getBankValidity() {
        return bankValidity;
    }

    public void setBankNum(String bankNum) {
        this.bankNum = bankNum;
    }

    public void setBankValidity(String bankValidity) {
        this.bankValidity = bankValidity;
    }

    @Override
    public void setCard(MultiCard card) {
        // Null or any other card subtype fails instanceof and leaves the current values unchanged.
        if (card instanceof MultiCardBankCard) {
            MultiCardBankCard multiCardBankCard = (MultiCardBankCard) card;
            setBankNum(multiCardBankCard.getBankNum());
            setBankValidity(multiCardBankCard.getBankValidity());
        }
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("bank_card_num", bankNum);
        bundle.putString("bank_card_validity", bankValidity);
        return bundle;
    }
}
