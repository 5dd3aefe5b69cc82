/*
 * Constant string names for eight APIs, kept in one interface so code can compare against these
 * values instead of repeating literals.
 */
package com.huawei.fastapp;

public interface HwApiNames {

    String HW_AUTHORIZE = "hwAuthorize";

    String CHOOSE_LOCATION = "chooseLocation";

    String HW_GET_PROFILE = "hwGetProfile";

    String HW_GET_PHONE_NUMBER = "hwGetPhoneNumber";

    String HW_CHECK_USER_SESSION = "hwCheckUserSession";

    String HW_VERIFY_PASSWORD = "hwVerifyPassword";

    String HW_IS_LOGIN = "hwIsLogin";

    String HW_GET_PROVIDER = "hwGetProvider";
}
