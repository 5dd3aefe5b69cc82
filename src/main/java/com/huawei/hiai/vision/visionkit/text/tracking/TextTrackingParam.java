package com.huawei.hiai.vision.visionkit.text.tracking;

/**
 * 跟踪控制参数
 */
public class TextTrackingParam {
    /**
     * Used as a flag: 0 is the default and 1 forces OCR. Other values are stored without a check.
     */
    public int mIsForceOcr = 0;

    /**
     * 1 releases the document tracker and 0 does nothing. The value is not validated here.
     */
    public int mIsTrackingRelease = 0;

    /**
     * 获取是否需要强制做 ocr
     * @return the force ocr flag
     */
    public int getIsForceOcr() {
        return mIsForceOcr;
    }

    /**
     * 获取文档追踪器释放控制
     * @return the tracking release flag
     */
    public int getTrackingRelease() {
        return mIsTrackingRelease;
    }

    /**
     * 设置是否需要强制做 ocr
     * @param isForceOcr flag, 0: default 1: force ocr
     */
    public void setIsForceOcr(int isForceOcr) {
        this.mIsForceOcr = isForceOcr;
    }

    /**
     * 控制文档追踪器释放
     * @param released 1: 释放文档追踪器  0： 不做操作
     */
    public void setTrackingRelease(int released) {
        this.mIsTrackingRelease = released;
    }
}
