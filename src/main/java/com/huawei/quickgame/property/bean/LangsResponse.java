/*
 * Holds the reply to a language-text request: one Langs group per uri plus a return code, read
 * through the NetworkTransmission-annotated fields.
 */
package com.huawei.quickgame.property.bean;

import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

import java.util.List;

/**
 * LangsResponse
 */
public class LangsResponse {

    private static final int RESP_SUC = 0;

    @NetworkTransmission
    private List<Langs> langs;

    /**
     * Defaults to -1, so a reply without rtnCode is not OK; only 0 passes isOK.
     */
    @NetworkTransmission
    private int rtnCode = -1;

    public List<Langs> getLangs() {
        return langs;
    }

    public int getRtnCode() {
        return rtnCode;
    }

    public boolean isOK() {
        return rtnCode == RESP_SUC;
    }

    public void setLangs(List<Langs> langs) {
        this.langs = langs;
    }

    public void setRtnCode(int rtnCode) {
        this.rtnCode = rtnCode;
    }
}
