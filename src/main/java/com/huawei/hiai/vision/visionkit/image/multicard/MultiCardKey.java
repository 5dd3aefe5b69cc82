/*
 * String keys under which recognized card fields are stored in an Android Bundle, grouped by card
 * kind: bank card, ID card, driver license front and back, vehicle license front and back, and
 * passport. MultiCardPassport.toBundle writes the passport keys and fromBundle reads them, so a
 * key's value must stay the same on both sides or the field reads back as null. The values are
 * case-sensitive strings and sometimes differ from the constant name, so always refer to a key
 * through its constant rather than retyping the literal.
 */
package com.huawei.hiai.vision.visionkit.image.multicard;

public class MultiCardKey {

    /**
     * The constructor is public even though every member is a static constant, so an instance
     * carries no state of its own.
     */
    public MultiCardKey() {
    }

    // Bank card
    public static final String BANK_CARD_VALIDITY = "bank_card_validity";
    /**
     * Each group of keys uses its own prefix, such as "bank_card_" here, so keys from different
     * cards have different values.
     */
    public static final String BANK_CARD_NUM = "bank_card_num";

    // ID card
    public static final String ID_CARD_NAME = "id_card_name";
    public static final String ID_CARD_ID_NUMBER = "id_card_id_number";
    public static final String ID_CARD_SEX = "id_card_sex";
    public static final String ID_CARD_NATIONALITY = "id_card_nationality";
    public static final String ID_CARD_BIRTH = "id_card_birth";
    public static final String ID_CARD_ADDRESS = "id_card_address";
    public static final String ID_CARD_ID_PERIOD = "id_card_id_period";
    public static final String ID_CARD_ID_AUTHORITY = "id_card_id_authority";

    // Driver license
    public static final String DRIVER_LICENSE_NAME = "driver_license_name";
    public static final String DRIVER_LICENSE_ID_NUMBER = "driver_license_id_number";
    public static final String DRIVER_LICENSE_SEX = "driver_license_sex";
    public static final String DRIVER_LICENSE_NATIONALITY = "driver_license_nationality";
    public static final String DRIVER_LICENSE_BIRTH = "driver_license_birth";
    public static final String DRIVER_LICENSE_DATE_ISSUE = "driver_license_date_issue";
    public static final String DRIVER_LICENSE_VALID_FROM = "driver_license_valid_from";
    public static final String DRIVER_LICENSE_VALID_FOR = "driver_license_valid_for";
    public static final String DRIVER_LICENSE_ADDRESS = "driver_license_address";
    public static final String DRIVER_LICENSE_CLASS = "driver_license_class";

    // Driver license bg
    public static final String DRIVER_LICENSE_BG_FILE_NO = "driver_license_bg_file_no";
    public static final String DRIVER_LICENSE_BG_RECORD = "driver_license_bg_record";
    public static final String DRIVER_LICENSE_BG_NAME = "driver_license_bg_name";
    public static final String DRIVER_LICENSE_BG_ID_NUMBER = "driver_license_bg_id_number";

    // Vehicle license
    public static final String CAR_LICENSE_PLATE_NO = "car_license_plate_no";
    /**
     * Vehicle license keys mix casing after the prefix, as in "car_license_Vehicle_Type" next to
     * "car_license_plate_no". Bundle lookups match the exact text, so the casing is part of the
     * key.
     */
    public static final String CAR_LICENSE_VEHICLE_TYPE = "car_license_Vehicle_Type";
    public static final String CAR_LICENSE_USE_CHARACTER = "car_license_Use_Character";
    public static final String CAR_LICENSE_BG_PLATE_NO = "car_license_bgPlateNo";
    public static final String CAR_LICENSE_MODEL = "car_license_Model";
    public static final String CAR_LICENSE_ENGINE_NO = "car_license_EngineNo";
    public static final String CAR_LICENSE_REGISTER_DATE = "car_license_RegisterDate";
    public static final String CAR_LICENSE_ISSUE_DATE = "car_license_IssueDate";
    public static final String CAR_LICENSE_ADDRESS = "car_license_Address";
    public static final String CAR_LICENSE_VIN = "car_license_Vin";

    // Vehicle license bg
    public static final String CAR_LICENSE_NAME = "car_license_Name";
    public static final String CAR_LICENSE_BG_RECORD = "car_license_bgRecord";
    public static final String CAR_LICENSE_BG_REMARK = "car_license_bgRemark";
    public static final String CAR_LICENSE_BG_SIZE = "car_license_bgSize";

    // Passport
    public static final String PASSPORT_NAME = "passport_name";
    /**
     * The value is "passport_no", not "passport_passport_no". MultiCardPassport uses this constant
     * for its passport number field.
     */
    public static final String PASSPORT_PASSPORT_NO = "passport_no";
    public static final String PASSPORT_SEX = "passport_sex";
    public static final String PASSPORT_NATIONALITY = "passport_nationality";
    public static final String PASSPORT_BIRTH = "passport_birth";
    public static final String PASSPORT_PLACE_BIRTH = "passport_place_birth";
    public static final String PASSPORT_DATE_ISSUE = "passport_date_issue";
    public static final String PASSPORT_PLACE_ISSUE = "passport_place_issue";
    public static final String PASSPORT_DATE_EXPIRY = "passport_date_expiry";
    public static final String PASSPORT_AUTHORITY = "passport_authority";
    /**
     * Key for the field that MultiCardPassport reads from the JSON name "number" and describes as
     * the optional check number.
     */
    public static final String PASSPORT_POCHN = "passport_pochn";
}
