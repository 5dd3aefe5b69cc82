/*
 * Contract for showing and dismissing the protocol prompt on an activity.
 */
package com.huawei.appgallery.agreement.protocolImpl.bridge;

import android.app.Activity;

public interface IProtocol {
    void show(Activity activity, IProtocolResult result);

    void dismiss(Activity activity);
}
