/*
 * Base for store requests that carry the signed-in account. When field values are set, the
 * session's service token, account name, device type and device ID are packed into one JSON string
 * kept in authorization_. Callers attach a separate body bean with setBodyBean.
 */
package com.huawei.appgallery.foundation.store.kit;

import com.huawei.appgallery.foundation.account.bean.AccountReqBodyBean;
import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;
import com.huawei.fastapp.AppLogger;

public abstract class BaseSecretRequest extends StoreRequestBean {

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String authorization_;

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private JsonBean bodyBean;
    public static final String TAG = "BaseSecretRequest";

    @Override
    protected void onSetValue() {
        // The parent class sets its own values first, and this class then adds the account data on
        // top.
        super.onSetValue();
        AccountReqBodyBean accountReqBean = new AccountReqBodyBean();
        UserSession session = UserSession.getInstance();

        // Without a successful login, authorization_ is left as it was and no account data is
        // added.
        if (session.isLoginSuccessful()) {
            accountReqBean.setServiceToken_(session.getServiceToken());
            accountReqBean.setAccountName_(session.getAuthAccount());
            accountReqBean.setDeviceType_(session.getDeviceType());
            accountReqBean.setDeviceId_(session.getDeviceId());
            try {
                authorization_ = accountReqBean.toJson();
            } catch (Exception ex) {
                // A serialization failure is only logged, so authorization_ keeps its earlier
                // value.
                AppLogger.e(TAG, "BaseSecretRequest IllegalAccessException");
            }
        }

    }

    public void setBodyBean(JsonBean bodyBean) {
        this.bodyBean = bodyBean;
    }

}
