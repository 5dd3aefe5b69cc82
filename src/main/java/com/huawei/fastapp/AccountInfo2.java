/*
 * Holds the current account's profile as one shared instance, kept in step with the app-wide
 * UserSession. updateFromAccount copies fields from an HMS AuthAccount, stores an uppercase
 * SHA-256 hex of the open id, then calls syncUserSession; a null account instead runs clear2,
 * which resets every field to defaults and clears UserSession. syncUserSession copies session id,
 * user name and home country into UserSession. When the located LoginState reports a login, it
 * also adds a device id that is fetched once and cached until clear2 drops it. sha256Utf8,
 * sha256Hex and bytesToHex form the hashing chain: UTF-8 bytes, then digest, then hex.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.support.account.result.AuthAccount;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Account Info class.
 */
public class AccountInfo2 {
    /**
     * Shared instance returned by getInstance; every caller of getInstance reads and writes this
     * same object, so field changes are seen app-wide.
     */
    public static final AccountInfo2 INSTANCE = new AccountInfo2();

    public static final String CHINA_COUNTRY_CODE = "CN";
    /**
     * Age restored by clear2 and resetAge; before either runs, age holds the int default 0.
     */
    public static final int DEFAULT_AGE = 18;
    public String userId;
    public String sessionId;
    public String openId;
    public String openIdHash;
    public String userName;
    public String homeCountry;
    public String countryCode;
    public String avatarUrl;

    public String ageRange;
    public String regionCode;
    /**
     * "2" marks an account that confirms with its password (AboutActivity's stop-service check).
     */
    public String accountType = "";

    public int age;
    public boolean loggedIn;
    /**
     * Starts false and becomes true on the first clear2 or updateFromAccount call, so true means
     * the fields have been set at least once rather than that a user is signed in.
     */
    public boolean valid = false;

    /**
     * Cached by syncUserSession on first need; null means it must be fetched again.
     */
    public HwDeviceIdEx.UniqueId deviceUniqueId;

    /**
     * Return the instance of AccountInfo.
     *
     * @return the instance of AccountInfo.
     */
    public static AccountInfo2 getInstance() {
        return INSTANCE;
    }

    /**
     * Calc SHA-256 for target string, target string will be UTF-8 encoded.
     *
     * @param s input string
     * @return encoded string
     */
    public static String sha256Utf8(String s) {
        // Null and empty input both give "" without hashing, so an empty open id yields an empty
        // hash rather than the digest of zero bytes.
        if(TextUtils.isEmpty(s)) {
            return "";
        }
        String hex = "";
        try {
            // On success the result is always 64 uppercase hex characters (32 digest bytes, two
            // characters each).
            hex = sha256Hex(s.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            FastLogUtils.eF("AccountInfo", "UnsupportedEncodingException");
        }
        // If encoding fails the logged error leaves hex as "", so callers get "" rather than an
        // exception.
        return hex;
    }

    /**
     * Set avatar url.
     *
     * @param avatarUrl avatar url
     */
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Set home country.
     *
     * @param homeCountry home country
     */
    public void setHomeCountry(String homeCountry) {
        this.homeCountry = homeCountry;
    }

    /**
     * Set session id.
     *
     * @param sessionId session id
     */
    public void setSessionId2(String sessionId) {
        this.sessionId = sessionId;
        // Unlike the other setters, this one also pushes the value into UserSession, so the two
        // copies of the session id stay equal without a later syncUserSession.
        UserSession.getInstance().setSessionId(sessionId);
    }

    /**
     * Set user age.
     *
     * @param age user age
     */
    public void setAge(int age) {
        this.age = age;
    }

    /**
     * Set user id.
     *
     * @param userId user id
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Set user name.
     *
     * @param userName user name
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public static String sha256Hex(byte[] data) {
        String hex = "";

        try {
            // If the platform lacks SHA-256 the catch below logs and "" is returned.
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");

            hex = bytesToHex(sha256.digest(data));
        } catch (NoSuchAlgorithmException e) {
            FastLogUtils.eF("AccountInfo", "NoSuchAlgorithmException");
        }

        return hex;
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        int n = bytes.length;
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < n; i++) {
            // Bytes below 0x10 get a leading zero so each byte gives exactly two characters; for
            // example byte 0x0A becomes "0" + "a" and then "0A", and byte 0xFF becomes "ff" and
            // then "FF".
            if ((bytes[i] & 0xff) < 0x10) {
                result.append("0" + Integer.toHexString(bytes[i] & 0xff));
            } else {
                result.append(Integer.toHexString(bytes[i] & 0xff));
            }
        }
        // Locale.ENGLISH keeps uppercasing independent of the device locale, for example avoiding
        // Turkish dotted-I rules.
        return result.toString().toUpperCase(Locale.ENGLISH);
    }

    public final void syncUserSession() {
        UserSession userSession = UserSession.getInstance();
        // Login is marked successful on every call, whatever the LoginState check below decides.
        userSession.setLoginSuccessful(true);
        // sessionId is copied as it currently stands; updateFromAccount does not change it, so it
        // comes from setSessionId2 or clear2.
        userSession.setSessionId(sessionId);
        userSession.setUserName(userName);
        userSession.setHomeCountry(homeCountry);

        LoginState loginState = ServiceLocator2.get().loginState;
        // The device id is attached only when the located LoginState exists and reports a login,
        // not when this object's loggedIn field is true.
        if (loginState != null && loginState.isLoggedIn()) {
            if (deviceUniqueId == null) {
                HwDeviceIdEx hwDeviceIdEx = new HwDeviceIdEx(ApplicationWrapper.d().b());
                deviceUniqueId = hwDeviceIdEx.getUniqueId();
            }

            // Concatenating with "" turns the numeric device type into its decimal string form.
            userSession.setDeviceType("" + deviceUniqueId.type);
            userSession.setDeviceId(deviceUniqueId.id);
        }
    }

    /**
     * Clear account info.
     */
    public void clear2() {
        // valid becomes true even when clearing, marking the fields as deliberately set to
        // defaults.
        valid = true;
        loggedIn = false;
        sessionId = "";
        userId = "";
        homeCountry = "";
        regionCode = "";
        userName = "";
        avatarUrl = "";
        age = DEFAULT_AGE;
        ageRange = "";
        accountType = "";
        openId = "";
        // countryCode is not in this reset list, so it keeps its last value after clearing.
        openIdHash = "";

        UserSession session = UserSession.getInstance();
        session.clear();

        // Dropping the cached id makes the next syncUserSession fetch a fresh one.
        deviceUniqueId = null;
    }

    public void resetAge() {
        age = DEFAULT_AGE;
    }

    public String getAgeRange() {
        return ageRange;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getOpenId() {
        return openId;
    }

    public String getOpenIdHash() {
        return openIdHash;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * Return home country.
     *
     * @return home country
     */
    public String getHomeCountry() {
        return homeCountry;
    }

    /**
     * Return session id.
     *
     * @return session id
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * Return age.
     *
     * @return age
     */
    public int getAge() {
        return age;
    }

    /**
     * Return user id.
     *
     * @return user id
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Return user name.
     *
     * @return user name
     */
    public String getUserName() {
        return userName;
    }

    /**
     * isValid.
     *
     * @return true if valid.
     */
    public boolean isValid() {
        return valid;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Whether the home country is China.
     *
     * @return true if the home country is China.
     */
    public boolean isChineseRegion() {
        // Case-insensitive match, so "cn" also counts; a null homeCountry gives false.
        return CHINA_COUNTRY_CODE.equalsIgnoreCase(homeCountry);
    }

    public void setAgeRange(String ageRange) {
        this.ageRange = ageRange;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * update account info from hms auth account.
     *
     * @param hmsAccount hms auth account.
     */
    public void updateFromAccount(AuthAccount hmsAccount) {
        // A null account is treated as a logout and resets everything through clear2.
        if (hmsAccount == null) {
            clear2();
        } else {
            valid = true;
            loggedIn = true;
            // A null uid or open id is stored as "", so these two fields are never null after this
            // branch; the fields copied below keep nulls as they are.
            setUserId(hmsAccount.getUid() != null ?
                    hmsAccount.getUid() : "");
            openId = hmsAccount.getOpenId() != null ? hmsAccount.getOpenId() : "";
            // Computed after the null check above, so a missing open id gives an empty hash
            // through sha256Utf8.
            openIdHash = sha256Utf8(openId);
            homeCountry = hmsAccount.getServiceCountryCode();
            countryCode = hmsAccount.getCountryCode();
            userName = hmsAccount.getDisplayName();
            avatarUrl = hmsAccount.getAvatarUriString();
            ageRange = hmsAccount.getAgeRange();

            // Runs last so UserSession receives the user name and home country just copied.
            syncUserSession();
        }
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setOpenIdHash(String openIdHash) {
        this.openIdHash = openIdHash;
    }
}
