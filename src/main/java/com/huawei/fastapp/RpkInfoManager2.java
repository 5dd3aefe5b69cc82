package com.huawei.fastapp;

import java.util.concurrent.CountDownLatch;

/**
 * The start's early app-info request (PretreatmentUtils): a latch that is released when the answer or a failure
 * comes, and the answer; RpkInfoManager waits on it before it sends its own request.
 */
public final class RpkInfoManager2 {
    private static final RpkInfoManager2 INSTANCE = new RpkInfoManager2();

    private volatile CountDownLatch latch;

    private volatile ShareInfoBean shareInfo;

    private RpkInfoManager2() {
    }

    public static RpkInfoManager2 getInstance() {
        return INSTANCE;
    }

    /**
     * A new request: a fresh latch, and the answer of an earlier request is dropped.
     */
    public void initLatch() {
        shareInfo = null;
        latch = new CountDownLatch(1);
    }

    public CountDownLatch getLatch() {
        return latch;
    }

    public ShareInfoBean getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfoBean shareInfo) {
        this.shareInfo = shareInfo;
    }
}
