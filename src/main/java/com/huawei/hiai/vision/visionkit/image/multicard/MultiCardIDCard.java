/*
 * Carries eight text fields of an identity card result (身份证) and converts them between a Bundle,
 * Gson JSON and another instance. MultiCard.fromBundle routes card_rectify_type 1 and 2 here, so
 * front and back share one class, and fields absent from a side stay null. The Bundle keys use an
 * id_card_ prefix, while the JSON keys are short names such as number and period, so the two
 * formats are mapped separately.
 */
package com.huawei.hiai.vision.visionkit.image.multicard;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

/**
 * 身份证.
 */
public class MultiCardIDCard extends MultiCard {
    @SerializedName("idCardName")
    String idCardName;
    @SerializedName("sex")
    String idCardSex;
    @SerializedName("nationality")
    String idCardNationality;
    @SerializedName("birth")
    String idCardBirth;
    @SerializedName("address")
    String idCardAddress;
    /**
     * The JSON key number maps to idCardIdNumber, and authority and period map to the two fields
     * below. Their Bundle keys add an id_ segment, as in id_card_id_number, which fromBundle and
     * toBundle must both spell the same way.
     */
    @SerializedName("number")
    String idCardIdNumber;
    @SerializedName("authority")
    String idCardIdAuthority;
    @SerializedName("period")
    String idCardIdPeriod;

    /**
     * Returns a non-null instance even for a null bundle, with all eight fields null. Any key
     * missing from the bundle also leaves its field null.
     */
    public static MultiCardIDCard fromBundle(Bundle bundle) {
        MultiCardIDCard multiCardIDCard = new MultiCardIDCard();
        if (bundle != null) {
            multiCardIDCard.setIdCardName(bundle.getString("id_card_name"));
            multiCardIDCard.setIdCardSex(bundle.getString("id_card_sex"));
            multiCardIDCard.setIdCardNationality(bundle.getString("id_card_nationality"));
            multiCardIDCard.setIdCardBirth(bundle.getString("id_card_birth"));
            multiCardIDCard.setIdCardAddress(bundle.getString("id_card_address"));
            multiCardIDCard.setIdCardIdNumber(bundle.getString("id_card_id_number"));
            multiCardIDCard.setIdCardIdAuthority(bundle.getString("id_card_id_authority"));
            multiCardIDCard.setIdCardIdPeriod(bundle.getString("id_card_id_period"));
        }
        return multiCardIDCard;
    }

    public String getIdCardAddress() {
        return idCardAddress;
    }

    public String getIdCardBirth() {
        return idCardBirth;
    }

    public String getIdCardIdAuthority() {
        return idCardIdAuthority;
    }

    public String getIdCardIdNumber() {
        return idCardIdNumber;
    }

    public String getIdCardIdPeriod() {
        return idCardIdPeriod;
    }

    public String getIdCardName() {
        return idCardName;
    }

    public String getIdCardNationality() {
        return idCardNationality;
    }

    public String getIdCardSex() {
        return idCardSex;
    }

    @Override
    public void setCard(MultiCard card) {
        // Null or a different card subtype is ignored and nothing changes. A matching card
        // replaces all eight fields, including with nulls, so this object ends up mirroring the
        // source.
        if (card instanceof MultiCardIDCard) {
            MultiCardIDCard multiCardIDCard = (MultiCardIDCard) card;
            setIdCardName(multiCardIDCard.getIdCardName());
            setIdCardSex(multiCardIDCard.getIdCardSex());
            setIdCardNationality(multiCardIDCard.getIdCardNationality());
            setIdCardBirth(multiCardIDCard.getIdCardBirth());
            setIdCardAddress(multiCardIDCard.getIdCardAddress());
            setIdCardIdNumber(multiCardIDCard.getIdCardIdNumber());
            setIdCardIdAuthority(multiCardIDCard.getIdCardIdAuthority());
            setIdCardIdPeriod(multiCardIDCard.getIdCardIdPeriod());
        }
    }

    public void setIdCardAddress(String idCardAddress) {
        this.idCardAddress = idCardAddress;
    }

    public void setIdCardBirth(String idCardBirth) {
        this.idCardBirth = idCardBirth;
    }

    public void setIdCardIdAuthority(String idCardIdAuthority) {
        this.idCardIdAuthority = idCardIdAuthority;
    }

    public void setIdCardIdNumber(String idCardIdNumber) {
        this.idCardIdNumber = idCardIdNumber;
    }

    public void setIdCardIdPeriod(String idCardIdPeriod) {
        this.idCardIdPeriod = idCardIdPeriod;
    }

    public void setIdCardName(String idCardName) {
        this.idCardName = idCardName;
    }

    public void setIdCardNationality(String idCardNationality) {
        this.idCardNationality = idCardNationality;
    }

    public void setIdCardSex(String idCardSex) {
        this.idCardSex = idCardSex;
    }

    @Override
    public Bundle toBundle() {
        // Uses the same eight keys fromBundle reads, so a bundle made here feeds back into
        // fromBundle of this class with every value intact. No card_rectify_type key is added, so
        // MultiCard.fromBundle cannot dispatch this bundle on its own.
        Bundle bundle = new Bundle();
        bundle.putString("id_card_name", idCardName);
        bundle.putString("id_card_sex", idCardSex);
        bundle.putString("id_card_nationality", idCardNationality);
        bundle.putString("id_card_birth", idCardBirth);
        bundle.putString("id_card_address", idCardAddress);
        bundle.putString("id_card_id_number", idCardIdNumber);
        bundle.putString("id_card_id_authority", idCardIdAuthority);
        bundle.putString("id_card_id_period", idCardIdPeriod);
        return bundle;
    }
}
