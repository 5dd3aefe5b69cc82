/*
 * Holds the action strings, intent extra keys and request codes used for account-service intents.
 * There are actions for a service-country change, password verification and the main settings
 * screen. The extra keys name the bundle fields passed with them. The five request codes run from
 * 1000 to 1004.
 */
package com.huawei.fastapp;

public class HwIdConstants2 {

    /**
     * Both hwid action strings use the hwid scheme with the account package as host, unlike
     * ACTION_MAIN_SETTINGS, which is a plain action name.
     */
    public static final String ACTION_SERVICE_COUNTRY_CHANGE =
            "hwid://com.huawei.hwid/Private/ServiceCountryChange";

    public static final String SERVICE_COUNTRY_CODE_LIST = "serviceCountryCodeList";

    public static final String EXTRA_SERVICE_COUNTRY = "extraServiceCountry";

    public static final String ACTION_VERIFY_PASSWORD = "hwid://com.huawei.hwid/VerifyPassword";

    public static final String EXTRA_VERIFY_PASSWORD_TYPE = "VERIFY_PASSWORD_TYPE";

    public static final String EXTRA_IS_FORCE_LOGIN = "is_force_login";

    public static final String EXTRA_CALLBACK = "callback";

    public static final String EXTRA_EVENT_ID = "eventId";

    public static final int REQUEST_CODE_1000 = 1000;

    public static final int REQUEST_CODE_1001 = 1001;

    public static final int REQUEST_CODE_1002 = 1002;

    public static final int REQUEST_CODE_1003 = 1003;

    public static final int REQUEST_CODE_1004 = 1004;

    public static final String ACTION_MAIN_SETTINGS = "com.huawei.hwid.ACTION_MAIN_SETTINGS";
}
