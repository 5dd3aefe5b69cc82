package com.huawei.appgallery.foundation.account.bean;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.Logger6;
import com.huawei.fastapp.StringUtils5;
import com.huawei.fastapp.UserSessionCache;

/**
 * 用户信息的session
 *
 */
public class UserSession extends JsonBean {

    public static final int ADULT_AGE = 18;

    /**
     * Only this exact value makes isChildAccount true; AGE_RANGE_UNKNOWN does not count as a
     * child.
     */
    public static final int AGE_RANGE_CHILD = 2;

    public static final int AGE_RANGE_UNKNOWN = -1;

    /**
     * getUserAge returns this in place of any negative stored age.
     */
    public static final int DEFAULT_AGE = 18;

    private static final String TAG = "UserSession";

    /**
     * Shared instance returned by getInstance. Other instances can still be created, such as the
     * cached copy passed to loadCache.
     */
    private static final UserSession USER_SESSION = new UserSession();

    /**
     * Access token
     */
    private String accessToken_ = null;

    /**
     * Device id
     */
    private String deviceId_ = null;

    /**
     * Device type
     */
    private String deviceType_ = null;

    private String headUrl_ = null;

    /**
     * Home country
     */
    private String homeCountry_ = "";

    /**
     * Also gates isUserMinor, so clearing the login flag hides the minor flag without resetting
     * it.
     */
    private boolean isLoginSuccessful_ = false;

    private boolean isMinor = false;

    private boolean isPushOpen = false;

    private String lastHomeCountry = "";

    /**
     * Nickname
     */
    private String nickname_ = null;

    /**
     * Update time of home country
     */
    private long homeCountryTimestamp_ = 0L;
    /**
     * Open id
     */
    private String openId_ = null;

    private String pseudoId_ = null;

    /**
     * Service token
     */
    private String serviceToken_ = null;
    /**
     * sessionId_会话ID
     */
    private String sessionId_ = null;
    /**
     * Session site id
     */
    private String sessionSiteId_ = null;

    /**
     * The status of the current session model.
     */
    private int status = 0;

    /**
     * userAge_用户的真实年龄
     */
    private int userAge_ = DEFAULT_AGE;

    /**
     * userBirthDate_用户的真实生日
     */
    private String userBirthDate_ = "";

    private int ageRange_ = AGE_RANGE_UNKNOWN;

    /**
     * The id of the user.
     */
    private String userId_ = null;

    /**
     * Username
     */
    private String userName_ = null;

    private String unionId_;

    /**
     * Get the object of {@code UserSession}.
     *
     * @return The object of {@code UserSession}.
     */
    public static UserSession getInstance() {
        return USER_SESSION;
    }

    /**
     * Clear the data of user session.<br>
     */
    public void clear() {
        // Does not reset the nickname, union id, last home country, minor and push flags, or the
        // home country timestamp. Status returns to UN_LOGIN, which lets loadCache run again.
        Logger6.debug(TAG, "UserSession clear.");
        setLoginSuccessful(false);
        setUserId(null);
        setSessionId(null);
        setUserName(null);
        setHeadUrl(null);
        setDeviceType(null);
        setDeviceId(null);
        setUserAge(ADULT_AGE);
        // Sets null rather than the initial "", and sends the service-zone broadcast like every
        // other setHomeCountry call.
        setHomeCountry(null);
        setAccessToken(null);
        setStatus(UserSessionStatus.UN_LOGIN);
        setUserBirthDate(null);
        setSessionSiteId(null);
        setOpenId(null);
        // Same value as AGE_RANGE_UNKNOWN.
        setAgeRange(-1);
        setPseudoId(null);
    }

    /**
     * Get the access token.
     *
     * @return The access token.
     */
    public String getAccessToken() {
        return this.accessToken_;
    }

    /**
     * Obtain the age range of the user
     *
     * @return Age range of the user
     */
    public int getAgeRange() {
        return ageRange_;
    }

    /**
     * Obtain the device id of the user.
     *
     * @return Device id of the user.
     */
    public String getDeviceId() {
        return this.deviceId_;
    }

    /**
     * Obtain the device type of the user.
     *
     * @return Device type of the user.
     */
    public String getDeviceType() {
        return this.deviceType_;
    }

    /**
     * Get the head url.
     *
     * @return the head url
     */
    public String getHeadUrl() {
        return this.headUrl_;
    }

    /**
     * Obtain the home country of the user.
     *
     * @return Home country of the user.
     */
    public String getHomeCountry() {
        return homeCountry_;
    }

    /**
     * Obtain home country of last-time login.
     *
     * @return Home country of last-time login.
     */
    public String getLastHomeCountry() {
        return lastHomeCountry;
    }

    /**
     * Obtain the nickname of the user.
     *
     * @return Nickname of the user.
     */
    public String getNickname() {
        return nickname_;
    }

    /**
     * Get the open id.
     *
     * @return the open id
     */
    public String getOpenId() {
        return this.openId_;
    }

    /**
     * Get the pseudo id.
     *
     * @return the pseudo id
     */
    public String getPseudoId() {
        return this.pseudoId_;
    }

    /**
     * Obtain the service token of the user session.
     *
     * @return Service token of the user session.
     */
    public String getServiceToken() {
        // Delegates to getSessionId, so it can also move serviceToken_ into sessionId_.
        return getSessionId();
    }

    /**
     * Obtain the session id of the user session.
     *
     * @return Session id of the user session.
     */
    public String getSessionId() {
        // This getter changes state. If sessionId_ is empty and serviceToken_ is not, the token
        // moves into sessionId_ and serviceToken_ is nulled, so the move happens only once.
        // Example: sessionId_ null and serviceToken_ "abc" gives "abc"; afterwards sessionId_ is
        // "abc" and serviceToken_ is null.
        if (StringUtils5.isEmpty(this.sessionId_) && !StringUtils5.isEmpty(this.serviceToken_)) {
            this.sessionId_ = this.serviceToken_;
            this.serviceToken_ = null;
        }
        return sessionId_;
    }

    /**
     * Obtain the session site id of the user session.
     *
     * @return Session site id of the user session.
     */
    public String getSessionSiteId() {
        return this.sessionSiteId_;
    }

    /**
     * Obtain the user session status. <br>
     * The detail of session status see at {@link UserSessionStatus}.
     *
     * @return The user session status.
     * @see UserSessionStatus
     */
    public int getStatus() {
        return status;
    }

    /**
     * Get the union id.
     *
     * @return the union id
     */
    public String getUnionId() {
        return unionId_;
    }

    /**
     * Obtain the user age.
     *
     * @return The user age.
     */
    public int getUserAge() {
        // A negative stored age, for example -1, reads as 18, but the stored value is left
        // unchanged.
        if (userAge_ < 0) {
            return DEFAULT_AGE;
        }
        return userAge_;
    }

    /**
     * Obtain the user birth date.
     *
     * @return The user birth date.
     */
    public String getUserBirthDate() {
        return this.userBirthDate_;
    }

    /**
     * Obtain the user id.
     *
     * @return The user id.
     */
    public String getUserId() {
        return this.userId_;
    }

    /**
     * Obtain the user name.
     *
     * @return The user name.
     */
    public String getUserName() {
        return this.userName_;
    }

    /**
     * Check if the user is child
     *
     * @return True if this user is child, false otherwise
     */
    public boolean isChildAccount() {
        return ageRange_ == AGE_RANGE_CHILD;
    }

    /**
     * Check the user is login successful.
     *
     * @return <b>true</b> The user is login successful.<br>
     * <b>false</b> The user is not login successful.
     */
    public boolean isLoginSuccessful() {
        return this.isLoginSuccessful_;
    }

    public boolean isUserMinor() {
        // Reports a minor only while logged in; isMinor keeps its value across logins.
        return isLoginSuccessful_ && isMinor;
    }

    /**
     * Check if user is push open
     *
     * @return True if user is push open, false otherwise
     */
    public boolean isUserPushOpen() {
        return isPushOpen;
    }

    /**
     * Load the cache of user session.
     *
     * @param session Cache user session
     * @return <b>true</b> Cache user has been loaded.<br>
     * <b>false</b> Otherwise.
     */
    public boolean loadCache(UserSession session) {
        // Runs only in UN_LOGIN, so a cached session never overwrites one that is already loaded
        // or logging in. It switches status to CACHE, so a second call returns false until clear.
        // A null session throws a NullPointerException here.
        if (status == UserSessionStatus.UN_LOGIN) {
            Logger6.debug(TAG, "loadCache");
            setLoginSuccessful(session.isLoginSuccessful_);
            setUserId(session.userId_);
            setSessionId(session.sessionId_);
            // Copied raw, bypassing the setters; getSessionId moves it into sessionId_ later if
            // sessionId_ is empty.
            this.serviceToken_ = session.serviceToken_;
            setUserName(session.userName_);
            setHeadUrl(session.headUrl_);
            setDeviceType(session.deviceType_);
            setDeviceId(session.deviceId_);
            setHomeCountry(session.homeCountry_);
            setStatus(UserSessionStatus.CACHE);
            setUserAge(session.userAge_);
            setUserBirthDate(session.userBirthDate_);
            setSessionSiteId(session.sessionSiteId_);
            setOpenId(session.openId_);
            setPseudoId(session.pseudoId_);
            setAgeRange(session.ageRange_);
            // Set directly after setHomeCountry so the cached timestamp survives instead of being
            // reset to now.
            homeCountryTimestamp_ = session.homeCountryTimestamp_;
            return true;
        }
        return false;
    }

    /**
     * Obtain the login authorization of the current user.
     *
     * @return The login authorization of the current user.
     */
    public String obtainAuthorization() {
        AccountReqBodyBean reqBean = new AccountReqBodyBean();
        // Reads the shared instance, not this, so every instance reports the singleton's
        // authorization.
        UserSession userSession = UserSession.getInstance();

        // Returns null when not logged in, and also when serialization fails below.
        if (!userSession.isLoginSuccessful()) {
            return null;
        }
        // getSessionId may move serviceToken_ into sessionId_ first.
        reqBean.setSessionId(userSession.getSessionId());
        reqBean.setDeviceType_(userSession.getDeviceType());
        reqBean.setDeviceId_(userSession.getDeviceId());

        try {
            return reqBean.toJson();
        } catch (IllegalAccessException unused) {
            Logger6.error(TAG, "can not obtainAuthorization IllegalAccessException");
        }
        return null;
    }

    /**
     * Refresh account basic data.
     */
    public void refreshAccount(AccountInfo accountInfo) {
        // A null argument changes nothing: the login flag is not set and nothing is saved.
        if (accountInfo != null) {
            // Overwrites unconditionally, so null values from accountInfo clear these fields.
            setUserId(accountInfo.getUserId());
            setSessionId(accountInfo.getSessionId());
            setUserName(accountInfo.getLoginUserName());
            setDeviceType(accountInfo.getDeviceType());
            setDeviceId(accountInfo.getDeviceId());
            setSessionSiteId(accountInfo.getSessionSiteId());
            setOpenId(accountInfo.getOpenId());
            setPseudoId(accountInfo.getPseudoId());

            String countryCode = accountInfo.getServiceCountryCode();

            // if the scc obtained from site server is not empty and the going home country has not been set
            // for 6 hours, or the going home country is empty, then set the scc to going home
            // country
            if (!TextUtils.isEmpty(countryCode) && ((System.currentTimeMillis() - homeCountryTimestamp_) > 21600000L ||
                    TextUtils.isEmpty(getHomeCountry()))) {
                // 21600000 ms is 6 × 60 × 60 × 1000, six hours. The timestamp starts at 0, so the
                // first refresh with a country code always applies. This path does not update the
                // timestamp, so once it is older than six hours every later refresh with a code
                // applies too.
                setHomeCountry(countryCode);
            }
            // Marked logged in only after the fields are filled, then saved on every non-null
            // refresh.
            setLoginSuccessful(true);
            UserSessionCache.saveUserSession(this);
        }
    }

    /**
     * Reset the user session.
     */
    public void reset() {
        Logger6.debug(TAG, "UserSession reset.");
        // Changes only the status; no data is cleared, and loadCache returns false afterwards.
        setStatus(UserSessionStatus.CACHE);
    }

    /**
     * Set the access token.
     *
     * @param paramAccessToken The access token.
     */
    public void setAccessToken(String paramAccessToken) {
        this.accessToken_ = paramAccessToken;
    }

    /**
     * Set the age range of the user
     *
     * @param paramRange Age range of the user
     */
    public void setAgeRange(int paramRange) {
        ageRange_ = paramRange;
    }

    /**
     * Set the device id of the user.
     *
     * @param paramDeviceId The device id of the user.
     */
    public void setDeviceId(String paramDeviceId) {
        this.deviceId_ = paramDeviceId;
    }

    /**
     * Set the device type of the user.
     *
     * @param paramDeviceType The device type of the user.
     */
    public void setDeviceType(String paramDeviceType) {
        this.deviceType_ = paramDeviceType;
    }

    /**
     * Set the head url.
     *
     * @param paramHeadUrl the head url
     */
    public void setHeadUrl(String paramHeadUrl) {
        this.headUrl_ = paramHeadUrl;
    }

    /**
     * Set the home country of the user.
     *
     * @param paramHomeCountry Home country of the user
     */
    public void setHomeCountry(String paramHomeCountry) {
        homeCountry_ = paramHomeCountry;
        // Every call sends a local broadcast, including calls from clear, loadCache and
        // refreshAccount.
        Intent intent = new Intent("com.huawei.appmarket.oobe.ACTION_CHECK_SERVICE_ZONE");
        LocalBroadcastHelper.getInstance(ApplicationWrapper.d().b()).sendBroadcast(intent);
    }

    /**
     * Set the home country and GMT timestamp of the user.
     *
     * @param paramHomeCountry Home country of the user
     */
    public void setHomeCountryTimestamp(String paramHomeCountry) {
        setHomeCountry(paramHomeCountry);
        // The only setter that stamps the time that refreshAccount's six-hour rule reads.
        homeCountryTimestamp_ = System.currentTimeMillis();
    }

    /**
     * Set the home country of last-time login.
     *
     * @param lastHomeCountry Home country of last-time login.
     */
    public void setLastHomeCountry(String lastHomeCountry) {
        this.lastHomeCountry = lastHomeCountry;
    }

    /**
     * Set the user login successful flag.
     *
     * @param paramIsLoginSuccessful The user is login successful flag.
     */
    public void setLoginSuccessful(boolean paramIsLoginSuccessful) {
        this.isLoginSuccessful_ = paramIsLoginSuccessful;
    }

    /**
     * Set the nickname of the user.
     *
     * @param paramNickname The nickname of the user.
     */
    public void setNickname(String paramNickname) {
        this.nickname_ = paramNickname;
    }

    /**
     * Set the open id.
     *
     * @param paramOpenId the open id
     */
    public void setOpenId(String paramOpenId) {
        this.openId_ = paramOpenId;
    }

    /**
     * Set the pseudo id.
     *
     * @param paramPseudoId the pseudo id
     */
    public void setPseudoId(String paramPseudoId) {
        this.pseudoId_ = paramPseudoId;
    }

    /**
     * Sets push open.
     *
     * @param isPushOpen the is push open
     */
    public void setPushOpen(boolean isPushOpen) {
        this.isPushOpen = isPushOpen;
    }

    /**
     * Set the session id of the user session.
     *
     * @param paramSessionId Session id of the user session.
     */
    public void setSessionId(String paramSessionId) {
        this.sessionId_ = paramSessionId;
    }

    /**
     * Set the session site id of the user session.
     *
     * @param paramSessionSiteId Session site id of the user session.
     */
    public void setSessionSiteId(String paramSessionSiteId) {
        this.sessionSiteId_ = paramSessionSiteId;
    }

    /**
     * Set the session status.
     *
     * @param paramStatus The session status.
     */
    public void setStatus(int paramStatus) {
        Logger6.debug(TAG, "setStatus: " + paramStatus);
        status = paramStatus;
    }

    /**
     * Set the union id.
     *
     * @param paramUnionId the union id
     */
    public void setUnionId(String paramUnionId) {
        this.unionId_ = paramUnionId;
    }

    /**
     * Set the age of the user.
     *
     * @param paramUserAge The age of the user.
     */
    public void setUserAge(int paramUserAge) {
        userAge_ = paramUserAge;
        // A negative age is still stored and only logged; getUserAge hides it from readers.
        if (paramUserAge < 0) {
            Logger6.debug(TAG, "age invaild " + paramUserAge);
        }
    }

    /**
     * Set the birth date of the user.
     *
     * @param paramUserBirthDate The birth date of the user.
     */
    public void setUserBirthDate(String paramUserBirthDate) {
        userBirthDate_ = paramUserBirthDate;
    }

    /**
     * Set the user id.
     *
     * @param paramUserId User id of current user,
     */
    public void setUserId(String paramUserId) {
        this.userId_ = paramUserId;
    }

    /**
     * Sets whether the user is minor
     *
     * @param userIsMinor Whether this user is minor
     */
    public void setUserMinor(boolean userIsMinor) {
        isMinor = userIsMinor;
    }

    /**
     * Set the user name of the user.
     *
     * @param paramUserName The user name of the user.
     */
    public void setUserName(String paramUserName) {
        this.userName_ = paramUserName;
    }

    /**
     * The Interface UserSessionStatus describes detail of user session status. <br>
     * the status of the session model, only the CACHE and WISEDIST_LOGINED is a
     * valid session status for caller.
     *
     */
    public interface UserSessionStatus {

        /**
         * User session from cache.
         */
        int CACHE = 1;

        /**
         * User session is processing login action.
         */
        int LOGINING = 3;

        /**
         * User session from server.
         */
        int TRY_LOADING = 2;

        /**
         * User session is not login.
         */
        int UN_LOGIN = 0;

        /**
         * Besides CACHE, the only status the interface comment calls valid for callers. The
         * numeric values do not follow declaration order.
         */
        int WISEDIST_LOGINED = 4;
    }
}
