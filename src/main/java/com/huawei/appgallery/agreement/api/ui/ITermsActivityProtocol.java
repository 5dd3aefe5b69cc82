/*
 * Declares the parameter object handed to the terms screen through the module UI framework. It
 * carries a dialog id, service type, view type, mini trial-mode flag, whether signing is for the
 * user, and the sign type, each as a getter and setter pair.
 */
package com.huawei.appgallery.agreement.api.ui;

import androidx.annotation.Nullable;

import com.huawei.hmf.services.ui.PojoObject;

public interface ITermsActivityProtocol extends PojoObject {
    public static final int SIGN_TYPE_DEFAULT = 0;
    public static final int SIGN_TYPE_JUST_PRIVACY = 1;

    @Nullable
    String getDialogId();
    int getServiceType();
    int getViewType();
    boolean isNeedTrialModeByMini();
    boolean isSignForUser();
    void setDialogId(@Nullable String dialogId);
    void setNeedTrialModeByMini(boolean isNeedTrialModeByMini);
    void setServiceType(int serviceType);
    void setSignForUser(boolean isUser);
    void setViewType(int type);

    /**
     * SIGN_TYPE_DEFAULT, or SIGN_TYPE_JUST_PRIVACY when only the privacy statement is to be signed.
     */
    int getSignType();

    /**
     * Accepts any int. Only SIGN_TYPE_DEFAULT (0) and SIGN_TYPE_JUST_PRIVACY (1) are declared
     * here.
     */
    void setSignType(int signType);
}
