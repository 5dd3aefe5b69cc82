/*
 * Carries fourteen text fields of a driving licence result (机动车驾驶证) and moves them between a
 * Bundle, Gson JSON and another instance of the same class. MultiCard.fromBundle routes
 * card_rectify_type 5 and 6 here, so both pages of the licence land in one object and fields
 * absent from a page stay null. fromBundle, setCard and toBundle each list the fields explicitly
 * and in the same order. A new field must be added to all three, or the others skip it without
 * error.
 */
package com.huawei.hiai.vision.visionkit.image.multicard;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

/**
 * 机动车驾驶证.
 */
public class MultiCardDriverLicense extends MultiCard {
    @SerializedName("idNumber")
    String driverIdNumber;
    /**
     * The JSON keys name, address, sex, nationality and birth are also used by the other card
     * classes. Gson maps them per class, so they do not clash, and the class picked decides which
     * field receives them.
     */
    @SerializedName("name")
    String driverName;
    @SerializedName("sex")
    String driverSex;
    @SerializedName("nationality")
    String driverNationality;
    @SerializedName("address")
    String driverAddress;
    @SerializedName("birth")
    String driverBirth;
    @SerializedName("dateIssue")
    String driverDateIssue;
    /**
     * The JSON key class is a Java keyword, so it can only reach a field through this
     * SerializedName mapping onto driverClass.
     */
    @SerializedName("class")
    String driverClass;
    @SerializedName("validFrom")
    String driverValidFrom;
    @SerializedName("validFor")
    String driverValidFor;
    /**
     * The bg-prefixed fields use their own JSON keys (bgIdNumber, bgName) next to idNumber and
     * name. Both sets can therefore be filled independently from one JSON object.
     */
    @SerializedName("bgIdNumber")
    String driverBgIdNumber;
    @SerializedName("bgName")
    String driverBgName;
    @SerializedName("bgFileNo")
    String driverBgFileNo;
    @SerializedName("bgRecord")
    String driverBgRecord;

    /**
     * A null bundle produces an instance with every field null rather than a null result. Each
     * absent key likewise leaves its field null, since Bundle.getString returns null for it.
     */
    public static MultiCardDriverLicense fromBundle(Bundle bundle) {
        MultiCardDriverLicense multiCardDriverLicense = new MultiCardDriverLicense();
        if (bundle != null) {
            // The keys here are lower snake case with the driver_license_ prefix and must match
            // toBundle exactly. A mismatch reads back null without any error.
            multiCardDriverLicense.setDriverIdNumber(bundle.getString("driver_license_id_number"));
            multiCardDriverLicense.setDriverName(bundle.getString("driver_license_name"));
            multiCardDriverLicense.setDriverSex(bundle.getString("driver_license_sex"));
            multiCardDriverLicense.setDriverNationality(bundle.getString("driver_license_nationality"));
            multiCardDriverLicense.setDriverAddress(bundle.getString("driver_license_address"));
            multiCardDriverLicense.setDriverBirth(bundle.getString("driver_license_birth"));
            multiCardDriverLicense.setDriverDateIssue(bundle.getString("driver_license_date_issue"));
            multiCardDriverLicense.setDriverClass(bundle.getString("driver_license_class"));
            multiCardDriverLicense.setDriverValidFrom(bundle.getString("driver_license_valid_from"));
            multiCardDriverLicense.setDriverValidFor(bundle.getString("driver_license_valid_for"));
            multiCardDriverLicense.setDriverBgIdNumber(bundle.getString("driver_license_bg_id_number"));
            multiCardDriverLicense.setDriverBgName(bundle.getString("driver_license_bg_name"));
            multiCardDriverLicense.setDriverBgFileNo(bundle.getString("driver_license_bg_file_no"));
            multiCardDriverLicense.setDriverBgRecord(bundle.getString("driver_license_bg_record"));
        }
        return multiCardDriverLicense;
    }

    public String getDriverAddress() {
        return driverAddress;
    }

    public String getDriverBgFileNo() {
        return driverBgFileNo;
    }

    public String getDriverBgIdNumber() {
        return driverBgIdNumber;
    }

    public String getDriverBgName() {
        return driverBgName;
    }

    public String getDriverBgRecord() {
        return driverBgRecord;
    }

    public String getDriverBirth() {
        return driverBirth;
    }

    public String getDriverClass() {
        return driverClass;
    }

    public String getDriverDateIssue() {
        return driverDateIssue;
    }

    public String getDriverIdNumber() {
        return driverIdNumber;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverNationality() {
        return driverNationality;
    }

    public String getDriverSex() {
        return driverSex;
    }

    public String getDriverValidFor() {
        return driverValidFor;
    }

    public String getDriverValidFrom() {
        return driverValidFrom;
    }

    @Override
    public void setCard(MultiCard card) {
        // Null or any other MultiCard subtype fails instanceof and leaves this object untouched. A
        // matching card overwrites all fourteen fields, so null values in the source clear values
        // here.
        if (card instanceof MultiCardDriverLicense) {
            MultiCardDriverLicense multiCardDriverLicense = (MultiCardDriverLicense) card;
            setDriverIdNumber(multiCardDriverLicense.getDriverIdNumber());
            setDriverName(multiCardDriverLicense.getDriverName());
            setDriverSex(multiCardDriverLicense.getDriverSex());
            setDriverNationality(multiCardDriverLicense.getDriverNationality());
            setDriverAddress(multiCardDriverLicense.getDriverAddress());
            setDriverBirth(multiCardDriverLicense.getDriverBirth());
            setDriverDateIssue(multiCardDriverLicense.getDriverDateIssue());
            setDriverClass(multiCardDriverLicense.getDriverClass());
            setDriverValidFrom(multiCardDriverLicense.getDriverValidFrom());
            setDriverValidFor(multiCardDriverLicense.getDriverValidFor());
            setDriverBgIdNumber(multiCardDriverLicense.getDriverBgIdNumber());
            setDriverBgName(multiCardDriverLicense.getDriverBgName());
            setDriverBgFileNo(multiCardDriverLicense.getDriverBgFileNo());
            setDriverBgRecord(multiCardDriverLicense.getDriverBgRecord());
        }
    }

    public void setDriverAddress(String driverAddress) {
        this.driverAddress = driverAddress;
    }

    public void setDriverBgFileNo(String driverBgFileNo) {
        this.driverBgFileNo = driverBgFileNo;
    }

    public void setDriverBgIdNumber(String driverBgIdNumber) {
        this.driverBgIdNumber = driverBgIdNumber;
    }

    public void setDriverBgName(String driverBgName) {
        this.driverBgName = driverBgName;
    }

    public void setDriverBgRecord(String driverBgRecord) {
        this.driverBgRecord = driverBgRecord;
    }

    public void setDriverBirth(String driverBirth) {
        this.driverBirth = driverBirth;
    }

    public void setDriverClass(String driverClass) {
        this.driverClass = driverClass;
    }

    public void setDriverDateIssue(String driverDateIssue) {
        this.driverDateIssue = driverDateIssue;
    }

    public void setDriverIdNumber(String driverIdNumber) {
        this.driverIdNumber = driverIdNumber;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setDriverNationality(String driverNationality) {
        this.driverNationality = driverNationality;
    }

    public void setDriverSex(String driverSex) {
        this.driverSex = driverSex;
    }

    public void setDriverValidFor(String driverValidFor) {
        this.driverValidFor = driverValidFor;
    }

    public void setDriverValidFrom(String driverValidFrom) {
        this.driverValidFrom = driverValidFrom;
    }

    @Override
    public Bundle toBundle() {
        // Writes each field under the key fromBundle reads, so fromBundle(toBundle()) returns the
        // same fourteen values, with null fields stored as null entries. No card_rectify_type is
        // written, so that round trip goes through fromBundle of this class rather than
        // MultiCard.fromBundle.
        Bundle bundle = new Bundle();
        bundle.putString("driver_license_id_number", driverIdNumber);
        bundle.putString("driver_license_name", driverName);
        bundle.putString("driver_license_sex", driverSex);
        bundle.putString("driver_license_nationality", driverNationality);
        bundle.putString("driver_license_address", driverAddress);
        bundle.putString("driver_license_birth", driverBirth);
        bundle.putString("driver_license_date_issue", driverDateIssue);
        bundle.putString("driver_license_class", driverClass);
        bundle.putString("driver_license_valid_from", driverValidFrom);
        bundle.putString("driver_license_valid_for", driverValidFor);
        bundle.putString("driver_license_bg_id_number", driverBgIdNumber);
        bundle.putString("driver_license_bg_name", driverBgName);
        bundle.putString("driver_license_bg_file_no", driverBgFileNo);
        bundle.putString("driver_license_bg_record", driverBgRecord);
        return bundle;
    }
}
