/*
 * Callback contract for protocol dialogs: it reports the sign result and accepts a key-up
 * listener.
 */
package com.huawei.appgallery.agreementimpl.impl.protocol.dialog;

import android.view.KeyEvent;

public interface IProtocolDlgClickListener {
    void onClick(boolean isSignResult);

    void setOnKeyUpListener(OnKeyUpListener onKeyUpListener);

    interface OnKeyUpListener {
        boolean onKeyUp(int i, KeyEvent keyEvent);
    }
}
