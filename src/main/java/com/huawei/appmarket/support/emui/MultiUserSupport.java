package com.huawei.appmarket.support.emui;

import android.content.Context;
import android.os.UserManager;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

/**
 * Whether the store runs for a single user. ParentControlSupportTask skips the parent-control
 * query when more than one user (profile) is visible to this app: the user manager lists more
 * than one profile for the calling user.
 */
public final class MultiUserSupport {
    private static final MultiUserSupport INSTANCE = new MultiUserSupport();

    private MultiUserSupport() {
    }

    public static MultiUserSupport getInstance() {
        return INSTANCE;
    }

    public boolean isSingleUser() {
        ApplicationWrapper wrapper = ApplicationWrapper.getInstance();
        Context context = wrapper == null ? null : wrapper.getContext();
        UserManager userManager = context == null ? null : (UserManager) context.getSystemService(Context.USER_SERVICE);
        return userManager == null || userManager.getUserProfiles().size() <= 1;
    }
}
