// Stand-in for the HMS game service kit's init parameters: the sign-in parameters, the anti-addiction callback
// and the caller's attribution info.
package com.huawei.hms.jos;

import com.huawei.hms.support.account.request.AccountAuthParams;

public class AppParams {
    private final AccountAuthParams authParams;

    private final AntiAddictionCallback antiAddictionCallback;

    private CallerInfo callerInfo;

    public AppParams(AccountAuthParams authParams, AntiAddictionCallback antiAddictionCallback) {
        this.authParams = authParams;
        this.antiAddictionCallback = antiAddictionCallback;
    }

    public AccountAuthParams getAuthParams() {
        return authParams;
    }

    public AntiAddictionCallback getAntiAddictionCallback() {
        return antiAddictionCallback;
    }

    public void setCallerInfo(CallerInfo callerInfo) {
        this.callerInfo = callerInfo;
    }

    public CallerInfo getCallerInfo() {
        return callerInfo;
    }

    public static class CallerInfo {
        private final String thirdId;

        private final String gepInfo;

        public CallerInfo(String thirdId, String gepInfo) {
            this.thirdId = thirdId;
            this.gepInfo = gepInfo;
        }

        public String getThirdId() {
            return thirdId;
        }

        public String getGepInfo() {
            return gepInfo;
        }
    }
}
