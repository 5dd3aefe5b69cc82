/*
 * Plain holder for a panorama request outcome: a status that only the one-argument constructor
 * sets, plus an id and an integer code set through setters. The no-argument constructor leaves the
 * status and id null and the code 0.
 */
package com.baidu.platform.comapi.pano;

public class PanoInfo {

    PanoStateError error;
    String panoId;
    int errorCode;

    public PanoInfo() {
    }

    /**
     * 构造全景信息
     * 
     * @param error
     *            全景请求状态
     */
    public PanoInfo(PanoStateError error) {
        this.error = error;
    }

    /**
     * 全景返回状态
     * 
     * @return 请求出错原因
     */
    public PanoStateError getError() {
        return error;
    }

    /**
     * 获取全景地址的id
     * 
     * @return 获取全景地址的id
     */
    public String getPanoId() {
        return panoId;
    }

    public void setPanoId(String panoId) {
        this.panoId = panoId;
    }

    public void setErrorCode(int error) {
        this.errorCode = error;
    }

    public int getErrorCode() {
        return errorCode;
    }

}
