/*
 * Defines the string keys under which card recognition results are stored in and read from Android
 * Bundles, grouped by card type through a shared prefix in each value. TemplateData and
 * TemplateText use the user-card and template keys to move fields in and out of Bundles, so a key
 * here must match exactly, including case, on the writing and reading side. The class holds only
 * constants and cannot be instantiated.
 */
package com.huawei.hiai.vision.visionkit.text.config;

/**
 * The keys in result metadata
 *
 */
public class CardKey {

    // ID card
    public static final String IDCARD_NAME = "idcard_name";

    /**
     * Bundle keys are compared as exact strings, so changing a value here breaks the reading of
     * any result written with the old one.
     */
    public static final String IDCARD_ID = "idcard_id";

    public static final String IDCARD_GENDER = "idcard_gender";

    public static final String IDCARD_BIRTHDAY = "idcard_birthday";

    public static final String IDCARD_NATION = "idcard_nation";

    public static final String IDCARD_ADDRESS = "idcard_address";

    public static final String IDCARD_ORGANIZATION = "idcard_organization";

    public static final String IDCARD_EXPIRATION = "idcard_expiration";

    public static final String IDCARD_TYPE = "idcard_type";

    // passport
    public static final String PASSPORT_NAME = "passport_name";

    public static final String PASSPORT_SEX = "passport_sex";

    /**
     * Values keep mixed case, as in validDate; lookups are case-sensitive, so the text must stay
     * exactly as written.
     */
    public static final String PASSPORT_VALID_DATE = "passport_validDate";

    public static final String PASSPORT_ID = "passport_id";

    public static final String PASSPORT_BIRTH_DATE = "passport_birthDate";

    public static final String PASSPORT_PINYIN = "passport_pinyin";

    // driver license
    public static final String DRIVERLICENSE_NAME = "driverlicense_name";

    public static final String DRIVERLICENSE_ID = "driverlicense_id";

    public static final String DRIVERLICENSE_NATION = "driverlicense_nation";

    public static final String DRIVERLICENSE_BIRTH_DATE = "driverlicense_birthDate";

    public static final String DRIVERLICENSE_START_DATE = "driverlicense_startDate";

    public static final String DRIVERLICENSE_VALID_DATE = "driverlicense_validDate";

    public static final String DRIVERLICENSE_ISSUE_DATE = "driverlicense_issueDate";

    public static final String DRIVERLICENSE_CAR_CLASS = "driverlicense_carClass";

    public static final String DRIVERLICENSE_ADDRESS = "driverlicense_address";

    public static final String DRIVERLICENSE_VALID_PERIOD = "driverlicense_validPeriod";

    public static final String DRIVERLICENSE_SEX = "driverlicense_sex";

    public static final String DRIVERLICENSE_FILE_ID = "driverlicense_fileId";

    public static final String DRIVERLICENSE_PAGE = "driverlicense_page";

    /**
     * The value has an underscore before the digit that the constant name lacks, so callers must
     * use the constant rather than rebuild the string from the name.
     */
    public static final String DRIVERLICENSE_REMARK1 = "driverlicense_remark_1";

    public static final String DRIVERLICENSE_REMARK2 = "driverlicense_remark_2";

    public static final String DRIVERLICENSE_RECORD = "driverlicense_record";

    // driving permit
    public static final String DRIVINGPERMIT_PLATENO = "drivingpermit_plateNO";

    public static final String DRIVINGPERMIT_TYPE = "drivingpermit_type";

    public static final String DRIVINGPERMIT_OWNER = "drivingpermit_owner";

    public static final String DRIVINGPERMIT_ADDRESS = "drivingpermit_address";

    public static final String DRIVINGPERMIT_CHARACTER = "drivingpermit_character";

    public static final String DRIVINGPERMIT_ENGINENO = "drivingpermit_engineNO";

    public static final String DRIVINGPERMIT_MODEL = "drivingpermit_model";

    /**
     * VIN stays uppercase in the value, unlike the other keys in this group.
     */
    public static final String DRIVINGPERMIT_VIN = "drivingpermit_VIN";

    public static final String DRIVINGPERMIT_REGISTER_DATE = "drivingpermit_registerDate";

    public static final String DRIVINGPERMIT_ISSUE_DATE = "drivingpermit_issueDate";

    public static final String DRIVINGPERMIT_FILE_ID = "drivingpermit_fileId";

    public static final String DRIVINGPERMIT_LOAD_WEIGHT = "drivingpermit_loadweight";

    public static final String DRIVINGPERMIT_CAPACITY = "drivingpermit_capacity";

    public static final String DRIVINGPERMIT_EQUIPMENT_WEIGHT = "drivingpermit_equipmentweight";

    public static final String DRIVINGPERMIT_TOTAL_WEIGHT = "drivingpermit_totalweight";

    public static final String DRIVINGPERMIT_TRACTION_WEIGHT = "drivingpermit_tractionweight";

    public static final String DRIVINGPERMIT_INSPECTION_RECORD = "drivingpermit_inspectionrecord";

    public static final String DRIVINGPERMIT_REMARK1 = "drivingpermit_remark_1";

    public static final String DRIVINGPERMIT_REMARK2 = "drivingpermit_remark_2";

    // userCard
    public static final String WORD_KEY = "word_key";

    public static final String WORD_VALUE = "word_value";

    /**
     * TemplateData reads this with getFloat and writes it with putFloat, so a missing entry reads
     * back as 0.
     */
    public static final String PROBABILITY = "probability";

    /**
     * Holds a Parcelable array of Point; TemplateData copies it into a Point array of the same
     * length.
     */
    public static final String CORNER_POINTS = "corner_points";

    /**
     * In a TemplateText bundle this holds a list of Bundles, one per TemplateData, each built from
     * the four keys above.
     */
    public static final String TEMPLATE_DATA = "template_data";

    /**
     * Stored as an int next to TEMPLATE_DATA in the same TemplateText bundle.
     */
    public static final String TEMPLATE_ERROR_CODE = "template_error_code";

    // bankcard
    public static final String BANKCARD_NUMBER = "bankcard_number";

    public static final String BANKCARD_RESULT_CODE = "bankcard_result_code";
    /**
     * Private so the class serves only as a holder of constants.
     */
    private CardKey () {
    }
}
