/*
 * Keeps an auth token with its expiry time in epoch milliseconds, and isTokenExpired compares the
 * current clock against it.
 */
package com.huawei.hiai.pdk.unifiedaccess;

import com.huawei.hiai.pdk.utils.HiAILog;

public class UnifiedAuthInfo {
    public static final String TAG = "UnifiedAuthInfo";

    public String mToken;

    public long mExpiredTime;

    public long getExpiredTime() {
        return this.mExpiredTime;
    }

    public String getToken() {
        return this.mToken;
    }

    public boolean isTokenExpired() {
        long iCurrentTime = System.currentTimeMillis();
        HiAILog.d(TAG, "check current time: " + iCurrentTime + ", expired time is: " + this.mExpiredTime);
        // Strictly greater: with a lifetime of 60000 set at time T, the token counts as valid up
        // to T+60000 and as expired after that; if the expiry was never set it stays 0 and reads
        // as expired.
        return (iCurrentTime > this.mExpiredTime);
    }

    // The given value is a lifetime, stored as an absolute expiry timestamp.
    public void setExpiredTime(long expiredTime) {
        this.mExpiredTime = expiredTime + System.currentTimeMillis();
    }

    public void setToken(String token) {
        this.mToken = token;
    }
}
