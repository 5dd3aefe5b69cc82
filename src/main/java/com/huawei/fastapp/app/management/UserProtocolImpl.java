/*
 * Reports whether the user agreement still needs to be shown, checked against the application
 * context captured at construction.
 */
package com.huawei.fastapp.app.management;

import android.content.Context;

import com.huawei.fastapp.AgreementUtils;
import com.huawei.fastapp.UserProtocol;

public class UserProtocolImpl implements UserProtocol {
    public Context appContext;

    public UserProtocolImpl(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    @Override
    public boolean isNeedShowProtocol() {
        // A null context given to the constructor leaves this unset, so no prompt is requested.
        if (appContext == null) {
            return false;
        }
        return AgreementUtils.isProtocolNotAgreed(appContext);
    }
}
