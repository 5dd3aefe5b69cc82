/*
 * Abstract base for protocol dialogs. It stores the click listener and a home country string, and
 * subclasses show and dismiss the dialog against an Activity.
 */
package com.huawei.appgallery.agreementimpl.impl.protocol.dialog;

import android.app.Activity;

public abstract class ProtocolDialogBase {

    public enum Type {
        TERMS, UPGRADE, ERROR
    }

    public IProtocolDlgClickListener mListener;
    public String homeCountry;

    public abstract void show(Activity parent);

    public abstract void dismiss(Activity activity);

    public ProtocolDialogBase(IProtocolDlgClickListener listener, String homeCountry) {
        this.mListener = listener;
        this.homeCountry = homeCountry;
    }

    /**
     * Forwards the result to the listener, or does nothing when no listener was given.
     */
    public void procResult(boolean isOk) {
        if (mListener != null) {
            mListener.onClick(isOk);
        }
    }
}
