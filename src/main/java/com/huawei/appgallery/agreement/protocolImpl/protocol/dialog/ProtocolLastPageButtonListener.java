/*
 * Callbacks that OverseaDialogView fires when paging reaches its last or first page.
 */
package com.huawei.appgallery.agreement.protocolImpl.protocol.dialog;

public interface ProtocolLastPageButtonListener {
    void onLastPage();
    void onFirstPage();
}
