/*
 * Keeps a token string together with its expiry time in epoch milliseconds, and reports expiry by
 * comparing that time with the current system clock.
 */
package com.huawei.hiai.pdk.unifiedaccess;

import com.huawei.hiai.pdk.utils.HiAILog;

public class AuthTokenInfo {
    private static final String TAG = "AuthTokenInfo";

    private String mToken; // auth-token
    private long mExpiredTime; // 过期时间

    public long getExpiredTime() {
        return mExpiredTime;
    }

    public String getToken() {
        return mToken;
    }

    /**
     * Expiry is strict: with mExpiredTime 1000, a clock reading of 1000 is still valid and 1001 is
     * expired. An expiry that was never set stays 0, so such a token always counts as expired.
     */
    public boolean isTokenExpired() {
        long currentTime = System.currentTimeMillis();
        HiAILog.i(TAG, "check token,current time:" + currentTime + "expireTime:" + mExpiredTime);
        return currentTime > mExpiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.mExpiredTime = expiredTime;
    }

    public void setToken(String token) {
        this.mToken = token;
    }
}
