/*
 * Holds one process-wide current page index shared by every overseas dialog view; clearCurPage
 * resets it to 0.
 */
package com.huawei.appgallery.agreementimpl.impl.protocol.dialog;

public class OverseaNoticePage {
    public static final OverseaNoticePage INSTANCE = new OverseaNoticePage();

    public int currPage = 0;

    public static OverseaNoticePage getInstance() {
        return INSTANCE;
    }

    public void clearCurPage() {
        currPage = 0;
    }
}
