package com.huawei.quickgame.module.ad.gridads.response;

/**
 * The game server's answer to a GEP ad track report: its return code, 0 on success.
 */
public class GEPReportResponse {
    private static final int RESP_SUC = 0;

    /**
     * -1 until a return code is set, so an answer without one is not OK.
     */
    private int rtnCode = -1;

    public int getRtnCode() {
        return rtnCode;
    }

    public void setRtnCode(int rtnCode) {
        this.rtnCode = rtnCode;
    }

    public boolean isOK() {
        return rtnCode == RESP_SUC;
    }
}
