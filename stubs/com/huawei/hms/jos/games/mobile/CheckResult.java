// Stand-in for the HMS game service kit's mobile-number check result (the signed answer of the check).
package com.huawei.hms.jos.games.mobile;

public class CheckResult {
    private final String gameAppId;

    private final String playerId;

    private final int mobileCheckResult;

    private final String ts;

    private final String transactionId;

    private final String sign;

    public CheckResult(String gameAppId, String playerId, int mobileCheckResult, String ts, String transactionId,
        String sign) {
        this.gameAppId = gameAppId;
        this.playerId = playerId;
        this.mobileCheckResult = mobileCheckResult;
        this.ts = ts;
        this.transactionId = transactionId;
        this.sign = sign;
    }

    public String getGameAppId() {
        return gameAppId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public int getMobileCheckResult() {
        return mobileCheckResult;
    }

    public String getTs() {
        return ts;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getSign() {
        return sign;
    }
}
