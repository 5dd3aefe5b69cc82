/*
 * Lazily creates, under a lock, one shared page index for OverseaDialogView that outlives the
 * view; clearCurPage resets it to page 0.
 */
package com.huawei.appgallery.agreement.protocolImpl.protocol.dialog;

public class OverseaNoticePage {
    private static final Object LOCK = new Object();
    private static OverseaNoticePage mInstance = null;
    public int currPage = 0;

    public static OverseaNoticePage getInstance() {
        synchronized (LOCK) {
            if (mInstance == null) {
                mInstance = new OverseaNoticePage();
            }
            return mInstance;
        }
    }

    public void clearCurPage() {
        currPage = 0;
    }
}
