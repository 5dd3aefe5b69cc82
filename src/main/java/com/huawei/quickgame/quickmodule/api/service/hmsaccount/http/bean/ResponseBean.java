package com.huawei.quickgame.quickmodule.api.service.hmsaccount.http.bean;

import java.util.Map;

/**
 * The type Base response.
 *
 */
public abstract class ResponseBean {
    /**
     * Stays -1 until setResponseCode is called, so an unset value differs from any real HTTP
     * status.
     */
    private int responseCode = -1;

    /**
     * Stays 0 until setRtnCode is called.
     */
    private int rtnCode;

    /**
     * 解析http reponse 计算后的结构
     *
     * @param response response body
     * @param heads    http response headers
     */
    public abstract void parseResponse(String response, Map<String, String> heads);

    /**
     * Gets headers.
     *
     * @return the headers
     */
    public String[] getHeaders() {
        // Empty rather than null by default. Subclasses override this to name the headers they
        // want.
        return new String[0];
    }

    /**
     * Gets response code.
     *
     * @return the response code
     */
    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Gets rtn code.
     *
     * @return the rtn code
     */
    public int getRtnCode() {
        return rtnCode;
    }

    /**
     * Sets response code.
     *
     * @param responseCode the response code
     */
    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * Sets rtn code.
     *
     * @param rtnCode the rtn code
     */
    public void setRtnCode(int rtnCode) {
        this.rtnCode = rtnCode;
    }
}
