/*
 * Abstract request bean for sensitive data. When values are set, it fills authorization_ with a
 * JSON string built from the logged-in user's session id, device type and device id. The body bean
 * is supplied separately by callers through setBodyBean. Both fields carry the PRIVACY security
 * level.
 */
package com.huawei.appgallery.serverreqkit.api.bean;

import com.huawei.appgallery.foundation.account.bean.AccountReqBodyBean;
import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;
import com.huawei.appmarket.sdk.log.AppLogger;

/**
 *  Base class for the request of sensitive 
 *  data.
 *  <p>
 *  Include: authorization field, and body 
 *  field.
 */
public abstract class BaseSecretRequest extends BaseRequestBean
{
    public static final String TAG = "BaseSecretRequest";

    /**
     * Authorization info, user related info.
     */
    @ FieldSecurity (security = SecurityLevel.PRIVACY)
    private String authorization_;

    /**
     * Body field.
     */
    @ FieldSecurity (security = SecurityLevel.PRIVACY)
    private JsonBean bodyBean;

    @Override
    public void onSetValue()
    {
        // The base bean's value setup runs before authorization is added.
        super.onSetValue();

        // 设置Authorization参数
        AccountReqBodyBean accountReqBodyBean = new AccountReqBodyBean();
        UserSession session = UserSession.getInstance();
        // When no login has succeeded, authorization_ is left as it was, which is null unless it
        // was set earlier.
        if (session.isLoginSuccessful())
        {
            accountReqBodyBean.setSessionId(session.getSessionId());
            accountReqBodyBean.setDeviceType_(session.getDeviceType());
            accountReqBodyBean.setDeviceId_(session.getDeviceId());
            try
            {
                // The session values are serialized into a JSON string, and that string is what
                // the request carries as authorization_.
                authorization_ = accountReqBodyBean.toJson();
            }
            catch (Exception e1)
            {
                // On any serialization failure authorization_ keeps its previous value. The
                // message names IllegalAccessException whatever the actual exception type.
                AppLogger.e(TAG, TAG + " IllegalAccessException");
            }
        }
    }

    /**
     * Set body bean object.
     * 
     * @param bodyBean body field JSON bean object
     */
    public void setBodyBean(JsonBean bodyBean)
    {
        // The bean is only stored here; nothing in this class serializes it.
        this.bodyBean = bodyBean;
    }
}
