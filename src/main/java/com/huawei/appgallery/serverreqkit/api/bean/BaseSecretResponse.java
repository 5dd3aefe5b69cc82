/*
 * Abstract response bean whose fromJson first runs the base parse and then decodes the body_
 * string as JSON into a caller-supplied bodyBean. setBodyBean must be called before fromJson, or
 * the body is never decoded into a bean.
 */
package com.huawei.appgallery.serverreqkit.api.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for the response of sensitive 
 * data.
 * <p>
 * Include: key field, and body field.
 */
public abstract class BaseSecretResponse extends BaseResponseBean
{
    /**
     * key field
     */
    @ FieldSecurity (security = SecurityLevel.PRIVACY)
    private int key_;

    /**
     * body field.
     */
    @ FieldSecurity (security = SecurityLevel.PRIVACY)
    private String body_;
    /**
     * Target for the decoded body. It is set only through setBodyBean and has no security
     * annotation.
     */
    private JsonBean bodyBean;

    @Override
    public void fromJson(JSONObject json) throws IllegalArgumentException, IllegalAccessException,
            InstantiationException, ClassNotFoundException, JSONException
    {
        super.fromJson(json);

        // 解析body
        if (getBody_( ) == null)
        {
            // A null body_ ends parsing with no error, and bodyBean is left untouched.
            return;
        }
        // The body string is parsed before the bodyBean check, so a malformed body throws
        // JSONException even when no bean was set.
        JSONObject bodyJson = new JSONObject(getBody_());
        if (bodyBean == null)
        {
            return;
        }
        getBodyBean().fromJson(bodyJson);
    }

    public String getBody_()
    {
        return body_;
    }

    public void setBody_(String body_)
    {
        this.body_ = body_;
    }

    public JsonBean getBodyBean()
    {
        return bodyBean;
    }

    public void setBodyBean(JsonBean bodyBean)
    {
        this.bodyBean = bodyBean;
    }
}
