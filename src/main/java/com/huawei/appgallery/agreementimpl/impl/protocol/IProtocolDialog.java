/*
 * Contract for presenting a protocol view: show it, dismiss it, reach its window.
 */
package com.huawei.appgallery.agreementimpl.impl.protocol;

import android.view.View;
import android.view.Window;

public interface IProtocolDialog {

    void dismiss();

    Window getWindow();

    void show(View view);
}
