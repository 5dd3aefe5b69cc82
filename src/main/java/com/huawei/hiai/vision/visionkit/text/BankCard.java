/*
 * A Card subtype for bank-card results that holds a result code and a card number. fromBundle and
 * toBundle convert through a Bundle tagged with card_type BANKCARD whose fields use bankcard_
 * keys. setCard copies both fields from another BankCard. A new instance starts with code -1 and
 * an empty number.
 */
package com.huawei.hiai.vision.visionkit.text;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

/**
 * bankCard bean
 */
public class BankCard extends Card {
    @SerializedName("resultCode")
    private int mResultCode;

    @SerializedName("bankCardNumber")
    private String mBankCardNumber;

    /**
     * 默认结果码
     */
    private static final int RESULT_CODE = -1;

    /**
     * BankCard.
     */
    public BankCard() {
        mResultCode = RESULT_CODE;
        mBankCardNumber = "";
    }

    /**
     * 通过bundle获取 BankCard 对象
     *
     * @param b 返回的Bundle
     * @return BankCard 对象
     */
    public static BankCard fromBundle(Bundle b) {
        BankCard bankCard = new BankCard();
        // A null Bundle, or one tagged with another type, yields the default card rather than
        // null. A Bundle with no card_type reads 0, which is IDCARD, so it fails here too.
        if (b != null && b.getInt("card_type") == Card.BANKCARD) {
            // Missing keys read as 0 and null, which replace the -1 and empty-string defaults.
            bankCard.setResultCode(b.getInt("bankcard_result_code"));
            bankCard.setBankCardNumber(b.getString("bankcard_number"));
        }

        return bankCard;
    }

    /**
     * 获取银行卡结果码
     *
     * @return
     */
    public int getResultCode() {
        return mResultCode;
    }

    /**
     * 设置结果码
     *
     * @param resultCode 结果码
     */
    public void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }

    /**
     * 获取银行卡卡号
     *
     * @return
     */
    public String getBankCardNumber() {
        return mBankCardNumber;
    }

    /**
     * 设置银行卡卡号
     *
     * @param number
     */
    public void setBankCardNumber(String number) {
        mBankCardNumber = number;
    }

    @Override
    public Bundle toBundle() {
        Bundle b = new Bundle();
        // Writing the BANKCARD tag lets Card.fromBundle route this Bundle back to
        // BankCard.fromBundle.
        b.putInt("card_type", Card.BANKCARD);
        b.putInt("bankcard_result_code", mResultCode);
        b.putString("bankcard_number", mBankCardNumber);
        return b;
    }

    /**
     * 设置银行卡字段
     *
     * @note Card 子类,此设置该卡的相关信息
     * @param card
     */
    @Override
    public void setCard(Card card) {
        // Null or any other Card type is ignored and leaves this object unchanged.
        if (card instanceof BankCard) {
            BankCard bankCard = (BankCard) card;
            setResultCode(bankCard.getResultCode());
            setBankCardNumber(bankCard.getBankCardNumber());
        }
    }
}
