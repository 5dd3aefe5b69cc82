/*
 * Holds the text fields read from a passport and converts them to and from an Android Bundle using
 * passport_ keys, with Gson names from the SerializedName annotations. The Bundle is tagged with
 * card_type 1, and fromBundle checks that tag before reading, so it ignores identity card Bundles
 * tagged 0. setCard copies all six fields from another passport.
 */
package com.huawei.hiai.vision.visionkit.text;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

public class Passport extends Card {
    @SerializedName("id")
    private String mId;

    @SerializedName("name")
    private String mName;

    @SerializedName("pinyin")
    private String mPinyin;

    @SerializedName("sex")
    private String mSex;

    @SerializedName("birthDate")
    private String mBirthDate;

    @SerializedName("validDate")
    private String mValidDate;

    public static Passport fromBundle(Bundle data) {
        Passport passport = new Passport();
        // Only a non-null Bundle whose card_type is exactly 1 is read. A missing card_type reads
        // as 0 from getInt, so such a Bundle gives a passport with every field null.
        if (data != null && 1 == data.getInt("card_type")) {
            passport.setName(data.getString("passport_name"));
            passport.setPinyin(data.getString("passport_pinyin"));
            passport.setId(data.getString("passport_id"));
            passport.setSex(data.getString("passport_sex"));
            passport.setBirthDate(data.getString("passport_birthDate"));
            passport.setValidDate(data.getString("passport_validDate"));
        }
        return passport;
    }

    public String getBirthDate() {
        return mBirthDate;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getPinyin() {
        return mPinyin;
    }

    public String getSex() {
        return mSex;
    }

    public String getValidDate() {
        return mValidDate;
    }

    public void setBirthDate(String birthDate) {
        mBirthDate = birthDate;
    }

    @Override
    public void setCard(Card card) {
        // The instanceof test filters out null and other card types and leaves this object
        // untouched in those cases; a match copies all six fields, nulls included.
        if (card instanceof Passport) {
            setName(((Passport) card).getName());
            setPinyin(((Passport) card).getPinyin());
            setId(((Passport) card).getId());
            setSex(((Passport) card).getSex());
            setBirthDate(((Passport) card).getBirthDate());
            setValidDate(((Passport) card).getValidDate());
        }
    }

    public void setId(String id) {
        mId = id;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setPinyin(String pinyin) {
        mPinyin = pinyin;
    }

    public void setSex(String sex) {
        mSex = sex;
    }

    public void setValidDate(String validDate) {
        mValidDate = validDate;
    }

    @Override
    public Bundle toBundle() {
        Bundle ret = new Bundle();
        // Every field is written even when null, so the key set stays fixed and the round trip
        // through fromBundle is exact.
        ret.putInt("card_type", 1);
        ret.putString("passport_name", mName);
        ret.putString("passport_pinyin", mPinyin);
        ret.putString("passport_sex", mSex);
        ret.putString("passport_id", mId);
        ret.putString("passport_birthDate", mBirthDate);
        ret.putString("passport_validDate", mValidDate);
        return ret;
    }
}
