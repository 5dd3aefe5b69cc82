/*
 * Holds the text fields read from a passport and moves them between three forms: JSON through
 * Gson, whose @SerializedName tags name the JSON keys; an Android Bundle through toBundle and
 * fromBundle; and another MultiCardPassport through setCard. The Bundle form uses the
 * MultiCardKey.PASSPORT_* keys, which differ from the JSON names. It also carries an integer
 * "card_rectify_type" set to 7, which fromBundle checks before reading anything. All eleven fields
 * are plain strings with no validation, and any of them may be null, since none has an initial
 * value and the copying methods pass nulls through.
 */
package com.huawei.hiai.vision.visionkit.image.multicard;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

/**
 * Passport
 *
 */
public class MultiCardPassport extends MultiCard {
    /**
     * The JSON key "name" here maps to the Bundle key "passport_name" in toBundle. The two naming
     * schemes are separate, and each must be changed on its own side.
     */
    @SerializedName("name")
    String passportName; // name
    @SerializedName("passportNo")
    String passportPassportNo; // passport number
    @SerializedName("sex")
    String passportSex; // gender
    @SerializedName("nationality")
    String passportNationality; // nationality
    @SerializedName("birth")
    String passportBirth; // date of birth
    @SerializedName("placeBirth")
    String passportPlaceBirth; // place of birth
    @SerializedName("dateIssue")
    String passportDateIssue; // date of issue
    @SerializedName("placeIssue")
    String passportPlaceIssue; // place of issue
    @SerializedName("dateExpiry")
    String passportDateExpiry; // date of expiry
    @SerializedName("authority")
    String passportAuthority; // issuing authority
    // passport number optional check number
    @SerializedName("number")
    String passportPochn;

    /**
     * Getters and setters pass the reference through as given, with no trimming or checks, so an
     * empty or null value is kept as it is.
     */
    public String getPassportName() {
        return passportName;
    }

    public void setPassportName(String passportName) {
        this.passportName = passportName;
    }

    public String getPassportPassportNo() {
        return passportPassportNo;
    }

    public void setPassportPassportNo(String passportPassportNo) {
        this.passportPassportNo = passportPassportNo;
    }

    public String getPassportSex() {
        return passportSex;
    }

    public void setPassportSex(String passportSex) {
        this.passportSex = passportSex;
    }

    public String getPassportNationality() {
        return passportNationality;
    }

    public void setPassportNationality(String passportNationality) {
        this.passportNationality = passportNationality;
    }

    public String getPassportBirth() {
        return passportBirth;
    }

    public void setPassportBirth(String passportBirth) {
        this.passportBirth = passportBirth;
    }

    public String getPassportPlaceBirth() {
        return passportPlaceBirth;
    }

    public void setPassportPlaceBirth(String passportPlaceBirth) {
        this.passportPlaceBirth = passportPlaceBirth;
    }

    public String getPassportDateIssue() {
        return passportDateIssue;
    }

    public void setPassportDateIssue(String passportDateIssue) {
        this.passportDateIssue = passportDateIssue;
    }

    public String getPassportPlaceIssue() {
        return passportPlaceIssue;
    }

    public void setPassportPlaceIssue(String passportPlaceIssue) {
        this.passportPlaceIssue = passportPlaceIssue;
    }

    public String getPassportDateExpiry() {
        return passportDateExpiry;
    }

    public void setPassportDateExpiry(String passportDateExpiry) {
        this.passportDateExpiry = passportDateExpiry;
    }

    public String getPassportAuthority() {
        return passportAuthority;
    }

    public void setPassportAuthority(String passportAuthority) {
        this.passportAuthority = passportAuthority;
    }

    public String getPassportPochn() {
        return passportPochn;
    }

    public void setPassportPochn(String passportPochn) {
        this.passportPochn = passportPochn;
    }

    /**
     * Set passport card class
     * @param card
     */
    @Override
    public void setCard(MultiCard card) {
        // A null argument or any other MultiCard subtype fails the instanceof test, so the call
        // returns and leaves this object unchanged.
        if (!(card instanceof MultiCardPassport)) {
            return;
        }
        MultiCardPassport cardPassport = (MultiCardPassport) card;
        // Every field is overwritten, including with null, so copying from a partly filled
        // passport clears fields this one already had.
        this.setPassportPassportNo(cardPassport.getPassportPassportNo());
        this.setPassportName(cardPassport.getPassportName());
        this.setPassportSex(cardPassport.getPassportSex());
        this.setPassportNationality(cardPassport.getPassportNationality());
        this.setPassportBirth(cardPassport.getPassportBirth());
        this.setPassportPlaceBirth(cardPassport.getPassportPlaceBirth());
        this.setPassportDateIssue(cardPassport.getPassportDateIssue());
        this.setPassportPlaceIssue(cardPassport.getPassportPlaceIssue());
        this.setPassportDateExpiry(cardPassport.getPassportDateExpiry());
        this.setPassportAuthority(cardPassport.getPassportAuthority());
        this.setPassportPochn(cardPassport.getPassportPochn());
    }

    /**
     * Generate the mapping data of the passport class
     * @return Bundle data
     */
    @Override
    public Bundle toBundle() {
        // Each call builds a new Bundle, and the strings in it are immutable, so later changes to
        // this object do not reach a Bundle already returned.
        Bundle bundle = new Bundle();
        // fromBundle reads fields only when this tag equals 7, so the two literals must stay
        // equal. A Bundle with any other value round-trips to an empty passport.
        bundle.putInt("card_rectify_type", 7);
        // A null field is stored under its key with a null value. Bundle.getString returns null
        // both for that and for an absent key, so the two cases read back the same.
        bundle.putString(MultiCardKey.PASSPORT_PASSPORT_NO, passportPassportNo);
        bundle.putString(MultiCardKey.PASSPORT_NAME, passportName);
        bundle.putString(MultiCardKey.PASSPORT_SEX, passportSex);
        bundle.putString(MultiCardKey.PASSPORT_NATIONALITY, passportNationality);
        bundle.putString(MultiCardKey.PASSPORT_BIRTH, passportBirth);
        bundle.putString(MultiCardKey.PASSPORT_PLACE_BIRTH, passportPlaceBirth);
        bundle.putString(MultiCardKey.PASSPORT_DATE_ISSUE, passportDateIssue);
        bundle.putString(MultiCardKey.PASSPORT_PLACE_ISSUE, passportPlaceIssue);
        bundle.putString(MultiCardKey.PASSPORT_DATE_EXPIRY, passportDateExpiry);
        bundle.putString(MultiCardKey.PASSPORT_AUTHORITY, passportAuthority);
        bundle.putString(MultiCardKey.PASSPORT_POCHN, passportPochn);
        return bundle;
    }

    /**
     * Generate Passport class data
     * @param bundle
     * @return
     */
    public static MultiCardPassport fromBundle(Bundle bundle) {
        // A null Bundle yields a new passport with every field null rather than null itself, so
        // callers need not null-check the result.
        MultiCardPassport multiCardPassport = new MultiCardPassport();
        if (bundle == null) {
            return multiCardPassport;
        } else {
            // Bundle.getInt returns 0 when the key is missing, so a Bundle without the tag fails
            // the check below and also yields an empty passport.
            int cardRectifyType = bundle.getInt("card_rectify_type");
            // For example, a Bundle made by toBundle carries 7 here, and each field is copied back
            // from the same MultiCardKey key it was written under.
            if (cardRectifyType == 7) {
                multiCardPassport.setPassportPassportNo(bundle.getString(MultiCardKey.PASSPORT_PASSPORT_NO));
                multiCardPassport.setPassportName(bundle.getString(MultiCardKey.PASSPORT_NAME));
                multiCardPassport.setPassportSex(bundle.getString(MultiCardKey.PASSPORT_SEX));
                multiCardPassport.setPassportNationality(bundle.getString(MultiCardKey.PASSPORT_NATIONALITY));
                multiCardPassport.setPassportBirth(bundle.getString(MultiCardKey.PASSPORT_BIRTH));
                multiCardPassport.setPassportPlaceBirth(bundle.getString(MultiCardKey.PASSPORT_PLACE_BIRTH));
                multiCardPassport.setPassportDateIssue(bundle.getString(MultiCardKey.PASSPORT_DATE_ISSUE));
                multiCardPassport.setPassportPlaceIssue(bundle.getString(MultiCardKey.PASSPORT_PLACE_ISSUE));
                multiCardPassport.setPassportDateExpiry(bundle.getString(MultiCardKey.PASSPORT_DATE_EXPIRY));
                multiCardPassport.setPassportAuthority(bundle.getString(MultiCardKey.PASSPORT_AUTHORITY));
                multiCardPassport.setPassportPochn(bundle.getString(MultiCardKey.PASSPORT_POCHN));
            }
        }
        return multiCardPassport;
    }
}
