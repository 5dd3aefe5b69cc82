package com.huawei.quickgame.module.ad.gridads.bean;

/**
 * One result of a PPS monitor report: the ad server's return code, 200 when the event was accepted.
 */
public class Result {
    private static final int RETCODE_SUCCESS = 200;

    /**
     * -1 until a return code is set, so a result without one is not OK.
     */
    private int retcode = -1;

    public int getRetcode() {
        return retcode;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    public boolean isOK() {
        return retcode == RETCODE_SUCCESS;
    }
}
