/*
 * Static accessors for runtime facts: the user agent from UserAgentHelper, an activity's service
 * type from ServiceTypeResolver, and the agreement-signed flag from SettingsManager, the same flag
 * that Agreement.isSigned() reads.
 */
package com.huawei.appgallery.foundation.application;

import android.app.Activity;

import com.huawei.fastapp.ServiceTypeResolver;
import com.huawei.fastapp.SettingsManager;
import com.huawei.fastapp.UserAgentHelper;

public final class RuntimeState {
    private RuntimeState() {
    }

    public static String getUserAgent() {
        return UserAgentHelper.getUserAgent2();
    }

    /**
     * Despite the name, this returns the service type resolved for the activity, not an identifier
     * of the activity itself.
     */
    public static int getID(Activity activity) {
        return ServiceTypeResolver.getServiceType2(activity);
    }

    public static boolean isAgreeProtocol() {
        return SettingsManager.getInstance().isAgreementSigned();
    }
}
