/*
 * Carries fourteen text fields of a vehicle licence result (the class comment names it 行驶证) and
 * converts them between a Bundle, Gson JSON and another instance. MultiCard.fromBundle sends
 * card_rectify_type 3 and 4 here, so the front and back pages share this one class, and any field
 * the bundle lacks stays null. The Bundle keys and the SerializedName keys are two separate naming
 * schemes. A field renamed in the Bundle scheme must change in fromBundle and toBundle together,
 * while its JSON name lives only in the annotation.
 */
package com.huawei.hiai.vision.visionkit.image.multicard;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

/**
 * 机动车行驶证.
 */
public class MultiCardCarLicense extends MultiCard {
    @SerializedName("plateNo")
    String carPlateNo;
    @SerializedName("vehicleType")
    String carVehicleType;
    @SerializedName("name")
    String carName;
    @SerializedName("address")
    String carAddress;
    @SerializedName("useCharacter")
    String carUseCharacter;
    @SerializedName("model")
    String carModel;
    @SerializedName("vin")
    String carVin;
    @SerializedName("engineNo")
    String carEngineNo;
    @SerializedName("registerDate")
    String carRegisterDate;
    /**
     * The JSON key here is IssueDate with a capital I, unlike the lower camel case keys around it.
     * Gson matches names by exact case, so it must be kept as written for this field to be filled.
     */
    @SerializedName("IssueDate")
    String carIssueDate;
    @SerializedName("bgPlateNo")
    String carBgPlateNo;
    @SerializedName("bgSize")
    String carBgSize;
    @SerializedName("bgRemark")
    String carBgRemark;
    @SerializedName("bgRecord")
    String carBgRecord;

    /**
     * Every field is read with Bundle.getString, so an absent key, or a value stored under another
     * type, leaves that field null. A null bundle gives an instance with all fourteen fields null
     * rather than a null result.
     */
    public static MultiCardCarLicense fromBundle(Bundle bundle) {
        MultiCardCarLicense carLicenseCard = new MultiCardCarLicense();
        if (bundle != null) {
            // These keys mix case, for example car_license_plate_no beside
            // car_license_Vehicle_Type. Bundle keys are case-sensitive, so each one must match its
            // key in toBundle character for character, or the value reads back as null without any
            // error.
            carLicenseCard.setCarPlateNo(bundle.getString("car_license_plate_no"));
            carLicenseCard.setCarVehicleType(bundle.getString("car_license_Vehicle_Type"));
            carLicenseCard.setCarName(bundle.getString("car_license_Name"));
            carLicenseCard.setCarAddress(bundle.getString("car_license_Address"));
            carLicenseCard.setCarUseCharacter(bundle.getString("car_license_Use_Character"));
            carLicenseCard.setCarModel(bundle.getString("car_license_Model"));
            carLicenseCard.setCarVin(bundle.getString("car_license_Vin"));
            carLicenseCard.setCarEngineNo(bundle.getString("car_license_EngineNo"));
            carLicenseCard.setCarRegisterDate(bundle.getString("car_license_RegisterDate"));
            carLicenseCard.setCarIssueDate(bundle.getString("car_license_IssueDate"));
            carLicenseCard.setCarBgPlateNo(bundle.getString("car_license_bgPlateNo"));
            carLicenseCard.setCarBgSize(bundle.getString("car_license_bgSize"));
            carLicenseCard.setCarBgRemark(bundle.getString("car_license_bgRemark"));
            carLicenseCard.setCarBgRecord(bundle.getString("car_license_bgRecord"));
        }
        return carLicenseCard;
    }

    public String getCarAddress() {
        return carAddress;
    }

    public String getCarBgPlateNo() {
        return carBgPlateNo;
    }

    public String getCarBgRecord() {
        return carBgRecord;
    }

    public String getCarBgRemark() {
        return carBgRemark;
    }

    public String getCarBgSize() {
        return carBgSize;
    }

    public String getCarEngineNo() {
        return carEngineNo;
    }

    public String getCarIssueDate() {
        return carIssueDate;
    }

    public String getCarModel() {
        return carModel;
    }

    public String getCarName() {
        return carName;
    }

    public String getCarPlateNo() {
        return carPlateNo;
    }

    public String getCarRegisterDate() {
        return carRegisterDate;
    }

    public String getCarUseCharacter() {
        return carUseCharacter;
    }

    public String getCarVehicleType() {
        return carVehicleType;
    }

    public String getCarVin() {
        return carVin;
    }

    public void setCarAddress(String carAddress) {
        this.carAddress = carAddress;
    }

    public void setCarBgPlateNo(String carBgPlateNo) {
        this.carBgPlateNo = carBgPlateNo;
    }

    public void setCarBgRecord(String carBgRecord) {
        this.carBgRecord = carBgRecord;
    }

    public void setCarBgRemark(String carBgRemark) {
        this.carBgRemark = carBgRemark;
    }

    public void setCarBgSize(String carBgSize) {
        this.carBgSize = carBgSize;
    }

    public void setCarEngineNo(String carEngineNo) {
        this.carEngineNo = carEngineNo;
    }

    public void setCarIssueDate(String carIssueDate) {
        this.carIssueDate = carIssueDate;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public void setCarPlateNo(String carPlateNo) {
        this.carPlateNo = carPlateNo;
    }

    public void setCarRegisterDate(String carRegisterDate) {
        this.carRegisterDate = carRegisterDate;
    }

    public void setCarUseCharacter(String carUseCharacter) {
        this.carUseCharacter = carUseCharacter;
    }

    public void setCarVehicleType(String carVehicleType) {
        this.carVehicleType = carVehicleType;
    }

    public void setCarVin(String carVin) {
        this.carVin = carVin;
    }

    @Override
    public void setCard(MultiCard card) {
        // Only another MultiCardCarLicense is copied; null or a different card type falls through
        // and leaves every field unchanged. A matching card overwrites all fourteen fields, null
        // values included, so afterwards this object mirrors the source.
        if (card instanceof MultiCardCarLicense) {
            MultiCardCarLicense carLicenseCard = (MultiCardCarLicense) card;
            setCarPlateNo(carLicenseCard.getCarPlateNo());
            setCarVehicleType(carLicenseCard.getCarVehicleType());
            setCarName(carLicenseCard.getCarName());
            setCarAddress(carLicenseCard.getCarAddress());
            setCarUseCharacter(carLicenseCard.getCarUseCharacter());
            setCarModel(carLicenseCard.getCarModel());
            setCarVin(carLicenseCard.getCarVin());
            setCarEngineNo(carLicenseCard.getCarEngineNo());
            setCarRegisterDate(carLicenseCard.getCarRegisterDate());
            setCarIssueDate(carLicenseCard.getCarIssueDate());
            setCarBgPlateNo(carLicenseCard.getCarBgPlateNo());
            setCarBgSize(carLicenseCard.getCarBgSize());
            setCarBgRemark(carLicenseCard.getCarBgRemark());
            setCarBgRecord(carLicenseCard.getCarBgRecord());
        }
    }

    @Override
    public Bundle toBundle() {
        // Writes each field under the key fromBundle reads, so fromBundle(card.toBundle())
        // reproduces the fourteen values, with null fields stored as null entries. The bundle
        // holds only these keys and no card_rectify_type, so that round trip goes through
        // fromBundle of this class, not through MultiCard.fromBundle.
        Bundle bundle = new Bundle();
        bundle.putString("car_license_plate_no", carPlateNo);
        bundle.putString("car_license_Vehicle_Type", carVehicleType);
        bundle.putString("car_license_Name", carName);
        bundle.putString("car_license_Address", carAddress);
        bundle.putString("car_license_Use_Character", carUseCharacter);
        bundle.putString("car_license_Model", carModel);
        bundle.putString("car_license_Vin", carVin);
        bundle.putString("car_license_EngineNo", carEngineNo);
        bundle.putString("car_license_RegisterDate", carRegisterDate);
        bundle.putString("car_license_IssueDate", carIssueDate);
        bundle.putString("car_license_bgPlateNo", carBgPlateNo);
        bundle.putString("car_license_bgSize", carBgSize);
        bundle.putString("car_license_bgRemark", carBgRemark);
        bundle.putString("car_license_bgRecord", carBgRecord);
        return bundle;
    }
}
