/*
 * Holds the text fields read from an identity card and converts them to and from an Android
 * Bundle, with Gson field names given by the SerializedName annotations. fromBundle and toBundle
 * use the same idcard_ keys and tag the Bundle with card_type 0, so a card written by toBundle
 * reads back with the same values. setCard copies every field from another card of this class, so
 * one instance can take over another's contents in place.
 */
package com.huawei.hiai.vision.visionkit.text;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

public class IDCard extends Card {
    @SerializedName("id")
    private String mId;

    @SerializedName("name")
    private String mName;

    @SerializedName("gender")
    private String mGender;

    @SerializedName("nation")
    private String mNation;

    @SerializedName("birthday")
    private String mBirthday;

    @SerializedName("address")
    private String mAddress;

    @SerializedName("type")
    private String mType;

    @SerializedName("organization")
    private String mOrganization;

    @SerializedName("expiration")
    private String mExpiration;

    /**
     * Always returns a new card, but its fields stay null unless the Bundle is non-null and its
     * card_type is 0. Bundle.getInt returns 0 for an absent key, so a Bundle with no card_type at
     * all is still read as an identity card. A Bundle tagged 1 yields an empty card.
     */
    public static IDCard fromBundle(Bundle data) {
        IDCard ret = new IDCard();
        if (data != null && data.getInt("card_type") == 0) {
            ret.setName(data.getString("idcard_name"));
            ret.setGender(data.getString("idcard_gender"));
            ret.setNation(data.getString("idcard_nation"));
            ret.setBirthday(data.getString("idcard_birthday"));
            ret.setId(data.getString("idcard_id"));
            ret.setAddress(data.getString("idcard_address"));
            ret.setOrganization(data.getString("idcard_organization"));
            ret.setExpiration(data.getString("idcard_expiration"));
            ret.setType(data.getString("idcard_type"));
        }
        return ret;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getBirthday() {
        return mBirthday;
    }

    public String getExpiration() {
        return mExpiration;
    }

    public String getGender() {
        return mGender;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getNation() {
        return mNation;
    }

    public String getOrganization() {
        return mOrganization;
    }

    public String getType() {
        return mType;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public void setBirthday(String birthday) {
        mBirthday = birthday;
    }

    @Override
    public void setCard(Card card) {
        // Does nothing when the argument is null or another Card subclass, since instanceof is
        // false for both; otherwise all nine fields are overwritten, null values included.
        if (card instanceof IDCard) {
            setName(((IDCard) card).getName());
            setGender(((IDCard) card).getGender());
            setId(((IDCard) card).getId());
            setNation(((IDCard) card).getNation());
            setBirthday(((IDCard) card).getBirthday());
            setAddress(((IDCard) card).getAddress());
            setOrganization(((IDCard) card).getOrganization());
            setExpiration(((IDCard) card).getExpiration());
            setType(((IDCard) card).getType());
        }
    }

    public void setExpiration(String expiration) {
        mExpiration = expiration;
    }

    public void setGender(String gender) {
        mGender = gender;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setNation(String nation) {
        mNation = nation;
    }

    public void setOrganization(String organization) {
        mOrganization = organization;
    }

    public void setType(String type) {
        mType = type;
    }

    @Override
    public Bundle toBundle() {
        // All nine string keys are written even for unset fields, which are stored as null, so
        // fromBundle on the result restores exactly the same field values.
        Bundle ret = new Bundle();
        ret.putInt("card_type", 0);
        ret.putString("idcard_name", mName);
        ret.putString("idcard_gender", mGender);
        ret.putString("idcard_id", mId);
        ret.putString("idcard_nation", mNation);
        ret.putString("idcard_birthday", mBirthday);
        ret.putString("idcard_address", mAddress);
        ret.putString("idcard_organization", mOrganization);
        ret.putString("idcard_expiration", mExpiration);
        ret.putString("idcard_type", mType);
        return ret;
    }
}
