/*
 * Holds one grid-ads server reply: the advertisement list, a result description and a return code.
 * Callers test the reply through isOK, which is true only when the return code equals zero.
 */
package com.huawei.quickgame.module.ad.gridads.response;

import com.huawei.quickgame.module.ad.gridads.bean.Advertisement;

import java.util.List;

/**
 * Server response
 */
public class GridAdsResponse {
    /**
     * Request success flag
     */
    private static final int RESP_SUC = 0;
    private List<Advertisement> advertisements;
    private String resultDesc;
    /**
     * -1 until a return code is set.
     */
    private int rtnCode = -1;

    public List<Advertisement> getAdvertisements() {
        return advertisements;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public int getRtnCode() {
        return rtnCode;
    }

    /**
     * Stays false until setRtnCode stores 0, because rtnCode starts at -1, so a reply that never
     * received a return code counts as failed.
     */
    public boolean isOK() {
        return rtnCode == RESP_SUC;
    }

    public void setAdvertisements(List<Advertisement> advertisements) {
        this.advertisements = advertisements;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public void setRtnCode(int rtnCode) {
        this.rtnCode = rtnCode;
    }
}
